/*
 * Builds one settings group with two entries, each pairing display text with the id "feature" or
 * "usage". It hands the onOpenDetail callback to QuickSettingGroup unchanged.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class QuickTransferProfileItem(
    private val onOpenDetail: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        QuickSettingGroup(
            title = "\u5e94\u7528\u8bf4\u660e",
            items = listOf(
                "\u529f\u80fd\u8bf4\u660e" to "feature",
                "\u4f7f\u7528\u8bf4\u660e" to "usage",
            ),
            onOpenDetail = onOpenDetail,
        )
    }
}
