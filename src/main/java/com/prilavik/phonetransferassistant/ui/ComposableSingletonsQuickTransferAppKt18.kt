package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Semi-bold label whose 0 sp letter spacing overrides the spacing of the surrounding text style.
 */
internal object ComposableSingletonsQuickTransferAppKt18 {
    /** Label of the scan-from-image button. */
    val `lambda-25`: @Composable RowScope.() -> Unit = {
        Text(
            "从图片识别",
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp
        )
    }
}
