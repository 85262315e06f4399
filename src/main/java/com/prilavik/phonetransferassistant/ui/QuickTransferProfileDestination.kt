/*
 * Shows the profile screen as a navigation destination. Each of its three callbacks becomes a
 * navigate call on the held controller: app details, privacy policy and user agreement.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class QuickTransferProfileDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        QuickTransferProfileScreen(
            onAppDetailClick = { appId ->
                navController.navigate("detail/$appId")
            },
            onOpenPrivacy = {
                navController.navigate(Routes.Privacy)
            },
            onOpenUserAgreement = {
                navController.navigate(Routes.UserAgreement)
            },
        )
    }
}
