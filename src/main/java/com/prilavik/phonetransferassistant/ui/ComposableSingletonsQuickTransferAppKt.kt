package com.prilavik.phonetransferassistant.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SyncAlt
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavBackStackEntry

/**
 * Content lambdas that capture no state, kept in an object so every use passes the same lambda
 * instance. The tool and back-home button labels set letter spacing 0 sp, which overrides the
 * spacing of the surrounding text style.
 */
internal object ComposableSingletonsQuickTransferAppKt {
    /** Content of the tutorial navigation destination. */
    val tutorialDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        QuickTransferTutorialScreen()
    }

    /**
     * Content of the tool detail destination; the tool comes from the "type" argument.
     * A missing bundle or "type" key passes an empty string, never null, to the screen.
     */
    val toolDetailDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val type = entry.arguments?.getString("type")
        QuickTransferToolDetailScreen(
            type ?: ""
        )
    }

    /**
     * Label of the back-to-home button.
     * Size is fixed at 16 sp here, and letter spacing 0 sp overrides whatever the text style would
     * apply.
     */
    val backHomeLabel: @Composable RowScope.() -> Unit = {
        Text(
            "回到首页",
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp
        )
    }

    /**
     * Shared button label content, one lambda instance for every caller.
     */
    val startTransferLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "开始一次快迁"
        )
    }

    /**
     * One list item holding only the hero card; it captures no state, so one instance is reused.
     */
    val tutorialHeroItem: @Composable LazyItemScope.() -> Unit = {
        QuickTutorialHeroCard()
    }

    /**
     * The whole flow section is one list item, so the title and four steps scroll together.
     */
    val tutorialFlowItem: @Composable LazyItemScope.() -> Unit = {
        QuickTutorialSectionTitle(
            title = "快迁流程"
        )
        // Every gap here is 10.dp; change them together to keep the spacing even.
        Spacer(
            modifier = Modifier
                .height(10.dp)
        )
        // Step numbers are literal strings, so reordering the steps means renumbering them by hand.
        QuickTutorialStepItem(
            number = "1",
            title = "新机生成快迁码",
            description = "在新机上打开快速接收入口"
        )
        Spacer(
            modifier = Modifier
                .height(10.dp)
        )
        QuickTutorialStepItem(
            number = "2",
            title = "旧机扫码连接",
            description = "扫码后快速建立本地传输连接"
        )
        Spacer(
            modifier = Modifier
                .height(10.dp)
        )
        QuickTutorialStepItem(
            number = "3",
            title = "快选要发送的资料",
            description = "勾选常用资料后加入快迁队列"
        )
        Spacer(
            modifier = Modifier
                .height(10.dp)
        )
        QuickTutorialStepItem(
            number = "4",
            title = "查看速度直到完成",
            description = "进度页实时展示速度、百分比和剩余时间"
        )
    }

    /**
     * The connection guide is one list item: a section title, a 10.dp gap, then a single info block.
     */
    val tutorialConnectionItem: @Composable LazyItemScope.() -> Unit = {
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

    /**
     * The FAQ is one list item. Dividers go only between entries, so none follows the last answer.
     */
    val tutorialFaqItem: @Composable LazyItemScope.() -> Unit = {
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

    /** Header item of the image watermark tool. */
    val watermarkHeaderItem: @Composable LazyItemScope.() -> Unit = {
        QuickToolPageHeader(
            "图片水印",
            "选择图片后添加文字水印"
        )
    }

    /** Label of the button that creates the watermarked image. */
    val createWatermarkLabel: @Composable RowScope.() -> Unit = {
        Text(
            "生成水印图片",
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp
        )
    }

    /** Header item of the image compression tool. */
    val compressHeaderItem: @Composable LazyItemScope.() -> Unit = {
        QuickToolPageHeader(
            "图片压缩",
            "选择图片后按质量压缩并保存"
        )
    }

    /** Label of the compress-and-save button. */
    val compressAndSaveLabel: @Composable RowScope.() -> Unit = {
        Text(
            "压缩并保存",
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp
        )
    }

    /** Label of the generate-QR-code button. */
    val generateQrCodeLabel: @Composable RowScope.() -> Unit = {
        Text(
            "生成二维码",
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp
        )
    }

    /** Label of the save-QR-code button. */
    val saveQrCodeLabel: @Composable RowScope.() -> Unit = {
        Text(
            "保存二维码",
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp
        )
    }

    /**
     * Label of the button that starts camera scanning.
     * Sets no font weight, so unlike the other button labels this one uses the default weight.
     */
    val startCameraScanLabel: @Composable RowScope.() -> Unit = {
        Text(
            "开启相机识别",
            letterSpacing = 0.sp
        )
    }

    /** Label of the scan-from-image button. */
    val scanFromImageLabel: @Composable RowScope.() -> Unit = {
        Text(
            "从图片识别",
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp
        )
    }

    /** Label of the copy-result button. */
    val copyResultLabel: @Composable RowScope.() -> Unit = {
        Text(
            "复制结果",
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp
        )
    }
}
