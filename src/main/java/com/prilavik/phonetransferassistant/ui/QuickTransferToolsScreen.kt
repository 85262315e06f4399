/*
 * Builds the tools tab as one scrolling lazy list of three items: a header, the tool cards and the
 * tutorial entry. Taps leave this screen only through the two callbacks.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.prilavik.phonetransferassistant.ui.common.PagePadding

/**
 * Tools tab: the page header, the tool cards (each passes its tool id to [onToolClick]) and the
 * tutorial entry.
 */
@Composable
internal fun QuickTransferToolsScreen(
    onToolClick: (String) -> Unit,
    onOpenGuide: () -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = PagePadding, vertical = PagePadding),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item { QuickToolPageHeader("工具", "迁移之外的常用小工具") }
        // QuickTransferToolsItem is called here with onToolClick, and the lambda it returns
        // becomes the item's content.
        item(content = QuickTransferToolsItem(onToolClick))
        // The tutorial entry's returned lambda is invoked directly with this item's scope.
        item { TutorialEntryItem(onOpenGuide)(this) }
    }
}
