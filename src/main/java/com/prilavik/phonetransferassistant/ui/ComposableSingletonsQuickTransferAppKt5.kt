package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress(
    "ObjectPropertyName",
    "UnusedPrivateMember",
    "FunctionName",
    "CyclomaticComplexMethod",
    "LongMethod",
    "MagicNumber"
)
/**
 * Shared button label content. The key identifies this composable group, so keep it stable and
 * unique.
 */
internal val `lambda-13` = composableLambdaInstance(
    key = 172587290,
    tracked = false
) @Composable { appButton: RowScope ->
    Text(
        text = "开始一次快迁"
    )
}
