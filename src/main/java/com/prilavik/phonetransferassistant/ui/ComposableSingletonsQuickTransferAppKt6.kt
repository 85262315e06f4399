package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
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
 * One list item holding only the hero card; it captures no state, so one instance is reused.
 */
internal val `lambda-14` = composableLambdaInstance(
    key = 668236269,
    tracked = false
) @Composable { item: LazyItemScope ->
    QuickTutorialHeroCard()
}
