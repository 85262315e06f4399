/*
 * Adds a lazy-list item with a full-width button that compresses the selected image at the chosen
 * quality, saves it, and writes the outcome into Compose state owned by the caller. The button
 * reads `quality` and `originalSize` and writes `compressedUriText`, `compressedSize` and
 * `status`, so any UI observing those recomposes after a click. It stays disabled until an image
 * Uri is present.
 */
package com.prilavik.phonetransferassistant.ui

import android.content.Context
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.prilavik.phonetransferassistant.ui.common.BottomActionHeight
import com.prilavik.phonetransferassistant.ui.common.appClickHook

internal class QuickImageCompressButtonItem(
    private val imageUri: Uri?,
    private val context: Context,
    private val quality: MutableState<Float>,
    private val compressedUriText: MutableState<String>,
    private val compressedSize: MutableState<Long>,
    private val status: MutableState<String>,
    private val originalSize: MutableState<Long>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Button(
            onClick = remember(imageUri, context, quality, compressedUriText, compressedSize, status, originalSize) {
                {
                    appClickHook()
                    // A null Uri does nothing here, matching the disabled button. Quality is
                    // truncated to Int, so 79.9 becomes 79.
                    imageUri?.let { uri ->
                        compressQuickImageToGalleryResult(context, uri, quality.value.toInt())
                            .onSuccess {
                                // The saved Uri and size are published before the status. For
                                // example, a saved size of 500 against an original of 400 gives
                                // the limited-space message, while an original size of 0 is
                                // treated as unknown and gives the plain saved message.
                                compressedUriText.value = it.uri.toString()
                                compressedSize.value = it.size
                                // Saved copy is not smaller than the original
                                status.value =
                                    if (it.size >= originalSize.value && originalSize.value > 0L) {
                                        "已保存到 Pictures/PhoneClone/Compressed，当前图片压缩空间有限"
                                    } else {
                                        "已保存到 Pictures/PhoneClone/Compressed"
                                    }
                            }
                            .onFailure {
                                // All three outputs are reset, so no Uri or size from an earlier
                                // run stays beside the error status.
                                compressedUriText.value = ""
                                compressedSize.value = 0L
                                status.value = "压缩失败，请重新选择图片后再试"
                            }
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(BottomActionHeight),
            enabled = imageUri != null,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = Color.White,
                disabledContainerColor = Color(0xFFD7E2EF),
                disabledContentColor = Color(0xFF8A96A6)
            )
        ) {
            Text(
                "开始压缩并保存",
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold)
            )
        }
    }
}
