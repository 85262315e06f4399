/*
 * Shows QuickTransferHero as a lazy-list item, passing the send and receive callbacks through
 * unchanged; `scope` is unused.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class QuickMoveHomeHeroItem(
    private val onSend: () -> Unit,
    private val onReceive: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        QuickTransferHero(onSend, onReceive)
    }
}
