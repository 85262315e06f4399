/*
 * Shows the tools screen as a navigation destination. A tool tap goes to a route built from the
 * tool id, and the guide action goes to the guide route.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class ToolsDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        QuickTransferToolsScreen(
            onToolClick = { toolId ->
                navController.navigate("tool/$toolId")
            },
            onOpenGuide = {
                navController.navigate(Routes.Guide)
            },
        )
    }
}
