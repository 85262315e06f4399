/*
 * Shows the category selection for the sending phone; toggles go straight to the view model, and
 * starting goes through the ad unlock and then the transfer start.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class QueueSelectRouteContent(
    private val state: PhoneCloneUiState,
    private val viewModel: PhoneCloneViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        QuickQueueSelectScreen(
            state,
            viewModel::toggleCategory,
            {
                // Progress opens only after both callbacks run, first the unlock and then
                // beginOldPhoneTransfer.
                viewModel.showAdUnlock {
                    viewModel.beginOldPhoneTransfer {
                        navController.navigate(Routes.Progress)
                    }
                }
            }
        )
    }
}
