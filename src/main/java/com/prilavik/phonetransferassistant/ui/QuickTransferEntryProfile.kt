/*
 * Holds the app's name and entry scene constants, and a composable that starts QuickTransferApp,
 * passing the exit callback through unchanged.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.runtime.Composable

object QuickTransferEntryProfile {
    const val appName = "数据快迁助手"
    const val entryScene = "quick_transfer_entry"

    @Composable
    fun StartApp(onExitApp: () -> Unit) {
        QuickTransferApp(onExitApp = onExitApp)
    }
}
