/*
 * Builds a read-only information page from a type key. quickDetailPage maps the key to a title, a
 * subtitle and label/value rows, and the screen lays them out in a lazy list under a back button.
 * An unknown key, including the empty string passed when the route has no argument, yields a
 * not-found page with no rows.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.prilavik.phonetransferassistant.ui.common.AppArrowButton
import com.prilavik.phonetransferassistant.ui.common.ArrowDirection
import com.prilavik.phonetransferassistant.ui.common.PageContentPadding
import com.prilavik.phonetransferassistant.ui.common.PagePadding

/**
 * Static text page for the route detail/{type}: "feature", "usage" or "about".
 */
@Composable
fun QuickTransferDetailScreen(type: String, onBack: () -> Unit) {
    // Keyed on type, so the page is rebuilt only when the key changes, not on each recomposition.
    val page = remember(type) { quickDetailPage(type) }
    val rows = page.rows
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = PagePadding, vertical = PageContentPadding),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppArrowButton(ArrowDirection.Left, "返回", onClick = onBack)
            }
        }
        item { with(QuickStaticToolItem(page.title, page.subtitle)) { Content() } }
        // One list item per row, and the index selects the pair to draw; with no rows, nothing
        // follows the header.
        items(rows.size) { with(QuickStaticToolInfoRowItem(rows)) { Content(it) } }
    }
}

/**
 * Rows are label/value pairs, kept in display order.
 */
private class QuickDetailPage(
    val title: String,
    val subtitle: String,
    val rows: List<Pair<String, String>>,
)

/**
 * Keys match exactly and are case-sensitive, so "Feature" reaches the not-found page.
 */
private fun quickDetailPage(type: String): QuickDetailPage = when (type) {
    "feature" -> QuickDetailPage(
        title = "功能说明",
        subtitle = "两台手机在本地网络下直接迁移资料",
        rows = listOf(
            "新机接收" to "新机生成二维码，并监听本地连接",
            "旧机发送" to "旧机扫码后扫描图片、视频、音频、文档和 APK",
            "分类传输" to "按类别分块发送，进度页显示速度和剩余时间",
            "断点续传" to "本地记录已完成文件，重新连接后自动跳过",
            "实用工具" to "图片水印、图片压缩、二维码生成、二维码识别、随机密码",
        )
    )
    "usage" -> QuickDetailPage(
        title = "使用说明",
        subtitle = "按以下步骤完成一次迁移",
        rows = listOf(
            "第一步" to "新机点“我是新设备”，显示二维码",
            "第二步" to "旧机点“我是旧设备”，扫描新机二维码",
            "第三步" to "勾选要迁移的类别，点击开始",
            "第四步" to "在进度页查看传输速度和进度",
            "网络要求" to "两台设备连接同一 WiFi，或一台开热点另一台接入",
        )
    )
    "about" -> QuickDetailPage(
        title = "关于应用",
        subtitle = QuickTransferEntryProfile.appName,
        rows = listOf(
            "名称" to QuickTransferEntryProfile.appName,
            "版本" to "1.0",
            "说明" to "数据只在两台设备之间的本地网络传输",
        )
    )
    else -> QuickDetailPage(
        title = "未找到页面",
        subtitle = "该页面不存在",
        rows = emptyList()
    )
}
