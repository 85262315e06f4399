package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress(
    "ObjectPropertyName",
    "UnusedPrivateMember",
    "FunctionName",
    "CyclomaticComplexMethod",
    "LongMethod",
    "MagicNumber"
)
/**
 * Shared button label content, one lambda instance for every caller.
 */
internal val `lambda-13`: @Composable RowScope.() -> Unit = {
    Text(
        text = "开始一次快迁"
    )
}
