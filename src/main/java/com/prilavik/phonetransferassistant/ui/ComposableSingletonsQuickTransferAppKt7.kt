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
 * The whole flow section is one list item, so the title and four steps scroll together.
 */
internal val `lambda-15`: @Composable LazyItemScope.() -> Unit = {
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
