package com.prilavik.phonetransferassistant.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

/**
 * Wraps the preview in an elevated rounded card for use as a lazy-list item.
 */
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
            // A new content instance is built on each recomposition and invoked at once. It is
            // handed the same state holders, so edits reach the caller.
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
