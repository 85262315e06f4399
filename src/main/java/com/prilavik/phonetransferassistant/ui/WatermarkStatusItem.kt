/*
 * Shows the current status message in a titled info row.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * 水印状态提示项
 */
internal class WatermarkStatusItem(
    private val status: MutableState<String>
) {
    @Composable
    internal operator fun invoke(scope: LazyItemScope) {
        // Reading status.value here makes this row recompose when the message changes.
        QuickToolInfoRow(title = "状态", message = status.value)
    }
}
