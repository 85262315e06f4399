package com.prilavik.phonetransferassistant.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * A missing bundle or "type" key passes an empty string, never null, to the screen.
 */
internal object ComposableSingletonsQuickTransferAppKt12 {
    /** Content of the tool detail destination; the tool comes from the "type" argument. */
    val `lambda-2`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val type = entry.arguments?.getString("type")
        QuickTransferToolDetailScreen(
            type ?: ""
        )
    }
}
