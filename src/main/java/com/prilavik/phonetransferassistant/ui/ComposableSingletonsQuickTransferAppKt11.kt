package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Letter spacing 0 sp overrides the style's spacing, and the object holds one lambda shared by
 * every caller.
 */
internal object ComposableSingletonsQuickTransferAppKt11 {
    /** Label of the button that creates the watermarked image. */
    val `lambda-19`: @Composable RowScope.() -> Unit = {
        Text(
            "生成水印图片",
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp
        )
    }
}
