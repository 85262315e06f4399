/*
 * Returns the content lambda for one lazy-list item: a heading, a 10dp spacer, and a column of
 * five tool cards spaced 10dp apart. Each card gets a trailing lambda that calls onOpenTool with a
 * fixed string key, so the caller decides which tool to open only from that key. No other state is
 * held or shared here.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Compress
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Password
import androidx.compose.material.icons.outlined.QrCode2
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 快捷传输工具页中的"实用工具"分组。点击条目时以工具标识调用 [onOpenTool]。
 */
internal fun QuickTransferToolsItem(
    onOpenTool: (String) -> Unit
): @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "实用工具",
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.sp
    )
    Spacer(modifier = Modifier.height(10.dp))
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Each key string here must match what the caller checks, because renaming one silently
        // changes or breaks routing.
        QuickToolEntryCard(
            title = "图片水印",
            subtitle = "给图片添加文字水印",
            icon = Icons.Outlined.Image
        ) { onOpenTool("watermark") }
        QuickToolEntryCard(
            title = "图片压缩",
            subtitle = "压缩图片体积，便于迁移和分享",
            icon = Icons.Outlined.Compress
        ) { onOpenTool("compress") }
        QuickToolEntryCard(
            title = "二维码生成",
            subtitle = "输入文字或链接生成二维码",
            icon = Icons.Outlined.QrCode2
        ) { onOpenTool("qr_generate") }
        // This card uses the same QrCode2 icon as the generator card above, so only its texts and
        // the "qr_scan" key set it apart from "qr_generate".
        QuickToolEntryCard(
            title = "二维码识别",
            subtitle = "使用相机识别二维码内容",
            icon = Icons.Outlined.QrCode2
        ) { onOpenTool("qr_scan") }
        QuickToolEntryCard(
            title = "随机密码",
            subtitle = "生成高强度随机密码",
            icon = Icons.Outlined.Password
        ) { onOpenTool("password") }
    }
}
