/*
 * Shared dp constants for page and nav padding, card corner radius, and nav and bottom action
 * heights.
 */
package com.prilavik.phonetransferassistant.ui.common

import androidx.compose.ui.unit.dp

val PagePadding = 18.dp
val PageContentPadding = 16.dp
val PageVerticalContentPadding = 14.dp
val NavPadding = 18.dp
val CardRadius = 8.dp
val AppNavHeight = 58.dp
val BottomActionHeight = 52.dp
val BottomActionLargeHeight = 56.dp
