package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Size is fixed at 16 sp here, and letter spacing 0 sp overrides whatever the text style would
 * apply.
 */
internal object ComposableSingletonsQuickTransferAppKt2 {
    /** Label of the back-to-home button. */
    val `lambda-10`: @Composable RowScope.() -> Unit = {
        Text(
            "回到首页",
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp
        )
    }
}
