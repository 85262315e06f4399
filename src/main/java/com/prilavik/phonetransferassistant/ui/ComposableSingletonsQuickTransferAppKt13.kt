package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * One shared instance of the header lambda, reused wherever it is referenced.
 */
internal object ComposableSingletonsQuickTransferAppKt13 {
    /** Header item of the image compression tool. */
    val `lambda-20`: @Composable LazyItemScope.() -> Unit = {
        QuickToolPageHeader(
            "图片压缩",
            "选择图片后按质量压缩并保存"
        )
    }
}
