package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Sets no font weight, so unlike the other button labels this one uses the default weight.
 */
internal object ComposableSingletonsQuickTransferAppKt17 {
    /** Label of the button that starts camera scanning. */
    val `lambda-24`: @Composable RowScope.() -> Unit = {
        Text(
            "开启相机识别",
            letterSpacing = 0.sp
        )
    }
}
