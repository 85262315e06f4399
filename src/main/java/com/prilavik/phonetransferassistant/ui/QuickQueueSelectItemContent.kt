/*
 * Renders QuickSelectionConsole as a lazy-list item, passing through the selected item count and
 * total size given at construction.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class QuickQueueSelectItemContent(
    private val selectedCount: Int,
    private val selectedSize: Long
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        QuickSelectionConsole(selectedCount, selectedSize)
    }
}
