/*
 * Wraps the watermark preview in an elevated rounded card for a lazy list, and adds a second card
 * with labelled sliders for font size, opacity and rotation. Both classes receive the same
 * MutableState objects from the caller. The sliders write to those states and the preview reads
 * them, so changing a slider redraws the preview. Neither class keeps any state of its own.
 */
package com.prilavik.phonetransferassistant.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.prilavik.phonetransferassistant.ui.common.PageContentPadding

class WatermarkPreviewItem(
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
    operator fun LazyItemScope.invoke() {
        Surface(
            shape = RoundedCornerShape(18.dp),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 4.dp
        ) {
            // A new WatermarkPreviewContent is built on every recomposition with all arguments
            // passed through unchanged. The trailing () calls its invoke straight away.
            WatermarkPreviewContent(
                imagePicker,
                imageUri,
                offsetX,
                offsetY,
                opacity,
                rotation,
                watermarkText,
                fontSize
            )()
        }
    }
}

/**
 * 水印字号、透明度、旋转调节卡片项
 */
internal class WatermarkSlidersItem(
    private val fontSize: MutableState<Float>,
    private val opacity: MutableState<Float>,
    private val rotation: MutableState<Float>
) {
    @Composable
    internal operator fun invoke(scope: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 0.dp,
            shadowElevation = 4.dp
        ) {
            Column(
                modifier = Modifier.padding(PageContentPadding),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The labels use toInt, which drops the fraction toward zero, so 23.8 shows "23"
                // and a rotation of -12.7 shows "-12°". Reading .value here lets each label update
                // as its slider moves.
                QuickToolSliderRow("字号", "${fontSize.value.toInt()}") {
                    WatermarkFontSizeSlider(fontSize = fontSize)
                }
                // The label shows the raw opacity, while the preview divides by 100 and clamps to
                // at least 0.3. A label of "10%" therefore draws at 30% alpha.
                QuickToolSliderRow("透明度", "${opacity.value.toInt()}%") {
                    WatermarkOpacitySlider(opacity = opacity)
                }
                QuickToolSliderRow("旋转", "${rotation.value.toInt()}°") {
                    WatermarkRotationSlider(rotation = rotation)
                }
            }
        }
    }
}
