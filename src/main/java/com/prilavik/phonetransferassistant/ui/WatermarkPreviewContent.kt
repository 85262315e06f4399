package com.prilavik.phonetransferassistant.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.prilavik.phonetransferassistant.ui.common.appClickable
import kotlin.math.roundToInt

class WatermarkPreviewContent(
    private val imagePicker: ManagedActivityResultLauncher<String, Uri?>,
    private val imageUri: Uri?,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>,
    private val opacity: MutableState<Float>,
    private val rotation: MutableState<Float>,
    private val watermarkText: MutableState<String>,
    private val fontSize: MutableState<Float>
) {
    @Composable
    operator fun invoke() {
        // With aspectRatio 1.18, the height is the width divided by 1.18, so a box 354dp wide is
        // 300dp tall. The click lambda is remembered per imagePicker, so the same lambda is reused
        // across recompositions until the launcher changes.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.18f)
                .appClickable(
                    remember(imagePicker) {
                        { imagePicker.launch("image/*") }
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            // imageUri is fixed for this instance, so this branch can change only when a new
            // instance is composed.
            if (imageUri != null) {
                AsyncImage(
                    model = imageUri,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
                // The Text comes after AsyncImage inside the Box, so it is drawn on top. It starts
                // centred, then the offset shifts it.
                Text(
                    text = watermarkText.value.ifBlank { "水印文字" },
                    modifier = Modifier
                        .offset { IntOffset(offsetX.value.roundToInt(), offsetY.value.roundToInt()) }
                        .graphicsLayer {
                            // Opacity is treated as a percentage and clamped. A value of 50 gives
                            // alpha 0.5, 10 gives 0.3, and anything above 100 gives 1.
                            alpha = (opacity.value / 100f).coerceIn(0.3f, 1f)
                            // rotationZ is in degrees around the layer's centre. The background
                            // and padding come later in the chain, so the dark pill rotates
                            // together with the text.
                            rotationZ = rotation.value
                        }
                        .background(Color(0x99000000), RoundedCornerShape(14.dp))
                        .padding(horizontal = 12.dp, vertical = 7.dp)
                        .pointerInput(Unit) {
                            // Each drag delta is added to the shared offsets, so the moves add up.
                            // Two moves of (5, -3) leave the offset at (10, -6) relative to where
                            // it started.
                            detectDragGestures { change, dragAmount ->
                                offsetX.value += dragAmount.x
                                offsetY.value += dragAmount.y
                            }
                        },
                    color = Color.White,
                    fontSize = fontSize.value.sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.sp
                )
            } else {
                // Shown when no image has been chosen. Tapping anywhere in the surrounding box
                // still opens the picker.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Image,
                        contentDescription = null,
                        modifier = Modifier.size(54.dp),
                        tint = Color(0xFF4F9EFF)
                    )
                    Text("点击选择图片", color = Color(0xFF252B33), fontSize = 17.sp, fontWeight = FontWeight.Medium, letterSpacing = 0.sp)
                    Text("支持从相册或文件管理器选择", color = Color(0xFF7A8490), fontSize = 13.sp, letterSpacing = 0.sp)
                }
            }
        }
    }
}
