/*
 * Robolectric Compose tests for the profile tab's info pages and the tutorial reached from the
 * tools tab. One test opens each profile row, checks text found only on that row's page, then
 * returns with the back icon. The other opens the tutorial and scrolls its list to every step and
 * FAQ title in turn.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.prilavik.phonetransferassistant.launchApp
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun profileGroupsOpenTheirPagesAndBackReturns() {
        rule.launchApp()
        rule.onNodeWithText("我的").performClick()
        rule.onNodeWithText("应用说明").assertIsDisplayed()
        rule.onNodeWithText("关于").assertIsDisplayed()
        // Each pair maps a row label to text unique to its page.
        listOf(
            "功能说明" to "两台手机在本地网络下直接迁移资料",
            "使用说明" to "按以下步骤完成一次迁移",
            "关于应用" to "数据只在两台设备之间的本地网络传输",
            "隐私协议" to LegalLinks.Privacy,
            "用户协议" to LegalLinks.UserAgreement,
        ).forEach { (row, text) ->
            rule.onNodeWithText(row).performClick()
            // After back, the page text must be gone and the group header visible again, so every
            // row is checked to return to the same profile list.
            rule.onNodeWithText(text).assertIsDisplayed()
            rule.onNodeWithContentDescription("返回").performClick()
            rule.onNodeWithText(text).assertDoesNotExist()
            rule.onNodeWithText("应用说明").assertIsDisplayed()
        }
    }

    @Test
    fun toolsTutorialEntryShowsStepsAndFaq() {
        rule.launchApp()
        rule.onNodeWithText("工具").performClick()
        rule.onNodeWithText("快迁教程 / 常见问题").performClick()
        // A single scrollable node is expected. Items further down may be off screen, so each one
        // is scrolled into view before assertIsDisplayed.
        val list = rule.onNode(hasScrollAction())
        listOf(
            "新机生成快迁码", "旧机扫码连接", "快选要发送的资料", "查看速度直到完成",
            "快迁码扫不上怎么办？", "快迁中断怎么办？", "APK 接收后怎么安装？", "文件保存到哪里？",
        ).forEach {
            list.performScrollToNode(hasText(it))
            rule.onNodeWithText(it).assertIsDisplayed()
        }
    }
}
