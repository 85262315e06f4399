/*
 * Shows QuickHomeStatusCard as a lazy-list item, passing the profile callback through unchanged;
 * `scope` is unused.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class QuickMoveHomeStatusItem(
    private val onProfile: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        QuickHomeStatusCard(onProfile)
    }
}
