package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Zero letter spacing replaces the style's spacing, and the object keeps a single lambda instance.
 */
internal object ComposableSingletonsQuickTransferAppKt16 {
    /** Label of the save-QR-code button. */
    val `lambda-23`: @Composable RowScope.() -> Unit = {
        Text(
            "保存二维码",
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp
        )
    }
}
