/*
 * Shows the send screen and hands each scanned value to the view model's parseQrPayload, moving to
 * Select only from its callback.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class SendRouteContent(
    private val state: PhoneCloneUiState,
    private val viewModel: PhoneCloneViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Navigation uses launchSingleTop, so a repeated parse callback reuses a Select entry
        // already on top.
        QuickMoveSendScreen(
            state,
            { value ->
                viewModel.parseQrPayload(value) { navController.navigate(Routes.Select) { launchSingleTop = true } }
            }
        )
    }
}
