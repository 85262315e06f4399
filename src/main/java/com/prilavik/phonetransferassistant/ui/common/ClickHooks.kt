package com.prilavik.phonetransferassistant.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

/**
 * Runs the shared hook before the caller's handler on every click.
 */
fun Modifier.appClickable(onClick: () -> Unit): Modifier = this.clickable(
    onClick = {
        appClickHook()
        onClick()
    }
)

// Hook run before every app click; does nothing.
fun appClickHook() = Unit
