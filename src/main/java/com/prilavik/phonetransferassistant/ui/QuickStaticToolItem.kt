/*
 * Shows a fixed page header built from the title and subtitle given at construction.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class QuickStaticToolItem(
    private val title: String,
    private val subtitle: String,
) {
    @Composable
    fun LazyItemScope.Content() {
        QuickToolPageHeader(title, subtitle)
    }
}
