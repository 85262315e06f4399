/*
 * Renders one label-value pair from a fixed list as an info row, chosen by index.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class QuickStaticToolInfoRowItem(
    private val items: List<Pair<String, String>>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must lie within items, or the lookup throws.
        val row = items[index]
        QuickToolInfoRow(row.first, row.second)
    }
}
