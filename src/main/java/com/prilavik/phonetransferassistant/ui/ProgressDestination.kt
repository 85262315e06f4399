/*
 * Shows the transfer progress screen as a navigation destination and routes its two actions
 * through the held view model and nav controller. Cancelling first goes through the view model's
 * ad unlock. Only from that callback does it open the new-phone receive flow, which goes to the
 * receive route when ready and to the progress route once a transfer starts.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.prilavik.phonetransferassistant.model.TransferProgress

private class ProgressDestination(
    private val progress: TransferProgress?,
    private val viewModel: PhoneCloneViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        ProgressCenterScreen(
            progress = progress,
            onCancelTransfer = {
                viewModel.showAdUnlock {
                    // This runs only if showAdUnlock invokes the callback, so the receive flow
                    // depends on the unlock completing.
                    showNewPhoneReceive(viewModel, navController)
                }
            },
            onGoSend = {
                navController.navigate(Routes.Progress)
            },
        )
    }

    private fun showNewPhoneReceive(
        viewModel: PhoneCloneViewModel,
        navController: NavHostController,
    ) {
        viewModel.openNewPhoneReceive(
            onReceiveReady = {
                navController.navigate(Routes.Receive)
            },
            onTransferStarted = {
                navController.navigate(Routes.Progress) {
                    // Reuses a progress entry already on top of the back stack instead of pushing
                    // a duplicate.
                    launchSingleTop = true
                }
            },
        )
    }
}
