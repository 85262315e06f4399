/*
 * Draws a vertical stack of four tappable step cards, spaced 10 dp apart, for the quick-transfer
 * flow. The class holds two callbacks and is drawn by calling the instance like a function inside
 * composition. Only the first card uses onStartQuick; the other three all use onOpenProgress.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.PermDeviceInformation
import androidx.compose.material.icons.outlined.QrCode2
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

class ProgressCenterQuickToolsItem(
    private val onStartQuick: () -> Unit,
    private val onOpenProgress: () -> Unit
) {
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Connection step card. It is the only card that starts the quick-transfer connection.
            QuickToolEntryCard(
                title = "连接",
                subtitle = "新旧设备建立快迁连接",
                icon = Icons.Outlined.QrCode2,
                onClick = onStartQuick
            )
            // This card and the two below all share onOpenProgress, so tapping any of them leads
            // to the same place.
            QuickToolEntryCard(
                title = "选择",
                subtitle = "勾选图片、视频、文档等资料",
                icon = Icons.Outlined.Check,
                onClick = onOpenProgress
            )
            QuickToolEntryCard(
                title = "传输",
                subtitle = "实时查看速度和剩余时间",
                icon = Icons.Outlined.Refresh,
                onClick = onOpenProgress
            )
            QuickToolEntryCard(
                title = "完成",
                subtitle = "返回首页继续下一次迁移",
                icon = Icons.Outlined.PermDeviceInformation,
                onClick = onOpenProgress
            )
        }
    }
}
