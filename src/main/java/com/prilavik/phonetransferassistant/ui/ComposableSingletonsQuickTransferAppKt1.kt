package com.prilavik.phonetransferassistant.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Kept in an object so the destination content is one shared lambda instance.
 */
internal object ComposableSingletonsQuickTransferAppKt1 {
    /** Content of the tutorial navigation destination. */
    val `lambda-1`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        QuickTransferTutorialScreen()
    }
}
