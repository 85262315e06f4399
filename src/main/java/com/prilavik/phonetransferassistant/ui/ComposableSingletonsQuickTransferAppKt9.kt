package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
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
 * The FAQ is one list item. Dividers go only between entries, so none follows the last answer.
 */
internal val `lambda-17`: @Composable LazyItemScope.() -> Unit = {
    QuickTutorialSectionTitle(
        title = "常见问题"
    )
    Spacer(
        modifier = Modifier
            .height(10.dp)
    )
    QuickTutorialFaqItem(
        question = "快迁码扫不上怎么办？",
        answer = "确认新机停留在快迁码页面，两台设备连接同一 WiFi 或热点后重新扫描。"
    )
    QuickTutorialFaqDivider()
    // This answer promises to skip finished files after reconnecting; keep the wording in step
    // with how resuming really works.
    QuickTutorialFaqItem(
        question = "快迁中断怎么办？",
        answer = "重新连接后会根据本地记录跳过已完成文件，并继续未完成内容。"
    )
    QuickTutorialFaqDivider()
    QuickTutorialFaqItem(
        question = "APK 接收后怎么安装？",
        answer = "新设备接收到 APK 后，可通过系统安装器打开安装包并确认安装。"
    )
    QuickTutorialFaqDivider()
    QuickTutorialFaqItem(
        question = "文件保存到哪里？",
        answer = "图片、视频、音频、文档和 APK 会按类型保存到应用相关目录或系统媒体库。"
    )
}
