/*
 * Builds a full-width save button for a lazy list. On click it checks that an image and non-blank
 * watermark text are present, then draws the watermark onto a bitmap using the current size,
 * opacity, rotation and offset values. It then saves the bitmap as a JPEG at quality 95 under
 * Pictures/PhoneClone/Watermark. Each outcome is reported by writing a message into status. The
 * state values are read inside the click handler, so each save uses the settings as they are at
 * that moment.
 */
package com.prilavik.phonetransferassistant.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.prilavik.phonetransferassistant.ui.common.BottomActionHeight
import com.prilavik.phonetransferassistant.ui.common.appClickHook

/**
 * 保存按钮项
 */
internal class WatermarkSaveButtonItem(
    private val imageUri: Uri?,
    private val status: MutableState<String>,
    private val watermarkText: MutableState<String>,
    private val context: Context,
    private val fontSize: MutableState<Float>,
    private val opacity: MutableState<Float>,
    private val rotation: MutableState<Float>,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>
) {
    @Composable
    internal operator fun invoke(scope: LazyItemScope) {
        // The button is disabled while imageUri is null, so the null branch below only runs if a
        // click arrives regardless.
        Button(
            onClick = {
                appClickHook()
                val currentImageUri = imageUri ?: run {
                    status.value = "请先选择图片"
                    // The labelled return leaves only the click lambda, so nothing is rendered or
                    // saved.
                    return@Button
                }

                val currentWatermarkText = watermarkText.value
                if (currentWatermarkText.isBlank()) {
                    status.value = "请输入水印文字"
                    // Text that is only whitespace, such as "  ", also stops here, before any
                    // image is decoded.
                    return@Button
                }

                // 创建带水印的图片
                val result = createQuickWatermarkBitmap(
                    context = context,
                    imageUri = currentImageUri,
                    watermarkText = currentWatermarkText,
                    fontSizeRatio = fontSize.value,
                    opacity = opacity.value,
                    rotationDegrees = rotation.value,
                    offsetX = offsetX.value,
                    offsetY = offsetY.value
                )

                result.onSuccess { resultBitmap ->
                    // 保存到图库
                    val savedUri = saveQuickBitmapToGallery(
                        context,
                        resultBitmap,
                        fileName = "watermark_${System.currentTimeMillis()}.jpg",
                        relativePath = "Pictures/PhoneClone/Watermark",
                        format = Bitmap.CompressFormat.JPEG,
                        quality = 95,
                        mimeType = "image/jpeg"
                    )
                    // The file name embeds the current millisecond time, so saves made in
                    // different milliseconds get distinct names.
                    savedUri.onSuccess {
                        status.value = "已保存到相册 PhoneClone/Watermark"
                    }.onFailure {
                        status.value = "保存失败，请检查存储空间后重试"
                    }
                    // The bitmap is recycled whether or not the save succeeded, so it must not be
                    // touched after this.
                    resultBitmap.recycle()
                }.onFailure {
                    // Every render failure maps to this single message, and the underlying error
                    // is not shown.
                    status.value = "图片读取失败，请重新选择"
                }
            },
            modifier = Modifier.fillMaxWidth().height(BottomActionHeight),
            enabled = imageUri != null,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = Color.White,
                disabledContainerColor = Color(0xFFD7E2EF),
                disabledContentColor = Color(0xFF8A96A6)
            )
        ) {
            Text("保存到相册")
        }
    }
}
