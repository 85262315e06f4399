package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Same semi-bold, zero-spacing styling as the other tool button labels, held as one shared lambda.
 */
internal object ComposableSingletonsQuickTransferAppKt15 {
    /** Label of the generate-QR-code button. */
    val `lambda-22`: @Composable RowScope.() -> Unit = {
        Text(
            "生成二维码",
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp
        )
    }
}
