package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Semi-bold with zero letter spacing, which overrides any spacing from the current text style.
 */
internal object ComposableSingletonsQuickTransferAppKt14 {
    /** Label of the compress-and-save button. */
    val `lambda-21`: @Composable RowScope.() -> Unit = {
        Text(
            "压缩并保存",
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp
        )
    }
}
