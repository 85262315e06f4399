package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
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
 * One list item holding only the hero card; it captures no state, so one instance is reused.
 */
internal val `lambda-14`: @Composable LazyItemScope.() -> Unit = {
    QuickTutorialHeroCard()
}
