/*
 * Shows transfer progress for the current transfer role and, on exit, returns to the Home entry
 * already on the back stack.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.prilavik.phonetransferassistant.model.TransferProgress

class ProgressRouteContent(
    private val progress: TransferProgress,
    private val state: PhoneCloneUiState,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        QuickSpeedProgressScreen(progress, state.transferRole) {
            // Pops everything above Home while keeping Home, and launchSingleTop reuses it instead
            // of pushing a second copy.
            navController.navigate(Routes.Home) {
                popUpTo(Routes.Home) { inclusive = false }
                launchSingleTop = true
            }
        }
    }
}
