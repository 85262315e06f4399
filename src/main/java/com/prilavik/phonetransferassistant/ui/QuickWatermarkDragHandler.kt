/*
 * Adds each drag delta to the two offset states the caller owns, clamping both at zero.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import kotlin.ranges.coerceAtLeast

/**
 * 水印工具页中拖动水印位置的手势处理。拖动量累加到调用方持有的两个偏移状态上，
 * 偏移量不小于 0。
 */
internal class QuickWatermarkDragHandler(
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() = detectDragGestures { change, drag ->
        change.consume()
        // For example, an x of 5f plus a drag of -8f gives -3f, which is stored as 0f; no upper
        // bound is applied.
        offsetX.value = (offsetX.value + drag.x).coerceAtLeast(0f)
        offsetY.value = (offsetY.value + drag.y).coerceAtLeast(0f)
    }
}
