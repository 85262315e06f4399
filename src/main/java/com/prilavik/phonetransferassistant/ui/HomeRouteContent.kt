/*
 * Shows the home screen with three actions: send and receive are gated by the view model's ad
 * unlock, and profile navigates at once.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class HomeRouteContent(
    private val viewModel: PhoneCloneViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        QuickMoveHomeScreen(
            {
                // Send is opened only from the unlock callback.
                viewModel.showAdUnlock {
                    navController.navigate(Routes.Send)
                }
            },
            {
                viewModel.showAdUnlock {
                    // Gets two destinations: Receive, or a single-top Progress that reuses a
                    // Progress entry already on top.
                    viewModel.openNewPhoneReceive(
                        { navController.navigate(Routes.Receive) },
                        { navController.navigate(Routes.Progress) { launchSingleTop = true } }
                    )
                }
            },
            { navigateSingleTop(navController, Routes.Profile) }
        )
    }
}
