package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Held in an object so each use passes the same lambda instance.
 */
internal object ComposableSingletonsQuickTransferAppKt10 {
    /** Header item of the image watermark tool. */
    val `lambda-18`: @Composable LazyItemScope.() -> Unit = {
        QuickToolPageHeader(
            "图片水印",
            "选择图片后添加文字水印"
        )
    }
}
