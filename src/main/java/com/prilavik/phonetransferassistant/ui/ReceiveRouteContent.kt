/*
 * Shows the receive screen from the current UI state; it has no callbacks or navigation.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class ReceiveRouteContent(
    private val state: PhoneCloneUiState
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        QuickMoveReceiveScreen(state)
    }
}
