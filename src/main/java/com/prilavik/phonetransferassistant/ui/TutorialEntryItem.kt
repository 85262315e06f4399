/*
 * Renders a lazy-list item as an info card with fixed title and subtitle text and a school icon. A
 * tap on the card is handed straight to the onOpenTutorial callback passed in at construction.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.School
import androidx.compose.runtime.Composable

internal class TutorialEntryItem(
    private val onOpenTutorial: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        QuickInfoEntryCard(
            title = "快迁教程 / 常见问题",
            subtitle = "查看连接、传输中断、APK 安装和保存位置说明",
            icon = Icons.Outlined.School,
            onClick = onOpenTutorial,
        )
    }
}
