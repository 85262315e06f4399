package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Held once in an object, and its 0 sp letter spacing overrides any inherited text style spacing.
 */
internal object ComposableSingletonsQuickTransferAppKt19 {
    /** Label of the copy-result button. */
    val `lambda-26`: @Composable RowScope.() -> Unit = {
        Text(
            "复制结果",
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp
        )
    }
}
