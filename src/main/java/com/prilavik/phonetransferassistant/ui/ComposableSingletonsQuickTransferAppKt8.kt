package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SyncAlt
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress(
    "ObjectPropertyName",
    "UnusedPrivateMember",
    "FunctionName",
    "CyclomaticComplexMethod",
    "LongMethod",
    "MagicNumber"
)
/**
 * The connection guide is one list item: a section title, a 10.dp gap, then a single info block.
 */
internal val `lambda-16`: @Composable LazyItemScope.() -> Unit = {
    QuickTutorialSectionTitle(
        title = "连接教程"
    )
    Spacer(
        modifier = Modifier
            .height(10.dp)
    )
    // The text asks for one shared WiFi or hotspot, devices kept near and the screen on.
    QuickTutorialInfoBlock(
        icon = Icons.Outlined.SyncAlt,
        title = "使用同一 WiFi 或热点",
        description = "两台设备连接同一 WiFi，或一台设备开启热点后另一台设备接入该热点。传输时保持设备靠近，尽量保持页面常亮。"
    )
}
