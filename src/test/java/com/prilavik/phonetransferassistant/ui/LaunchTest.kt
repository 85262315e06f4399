/*
 * Robolectric Compose tests for the first-run consent screen, the home guide and the back-to-exit
 * prompt, all driven through shared launch helpers. The consent and guide tests each launch the
 * app twice and check that the choice made in the first launch still holds in the second. That
 * means the second launch depends on state that outlives the first activity scenario within the
 * same test. The back test instead checks both ways of leaving home: dismissing the prompt, and
 * confirming it.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.prilavik.phonetransferassistant.launchApp
import com.prilavik.phonetransferassistant.launchMain
import com.prilavik.phonetransferassistant.passSplash
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * An empty compose rule starts no activity of its own; each test launches its scenarios, and
     * the rule only finds nodes in whatever is on screen.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun splashThenConsentWhoseLinkOpensTheAgreementAndAcceptLeadsHomeOnce() {
        // The scenario is kept so it can be closed before the relaunch, making the second launch
        // start a fresh activity.
        val first = launchMain()
        rule.onNodeWithText(QuickTransferEntryProfile.appName).assertIsDisplayed()
        rule.passSplash()
        // The agreement link must open the page showing LegalLinks.Privacy, and back must return
        // to the consent screen, where accepting still works.
        rule.onNodeWithText("《隐私协议》").performClick()
        rule.onNodeWithText(LegalLinks.Privacy).assertIsDisplayed()
        rule.onNodeWithContentDescription("返回").performClick()
        rule.onNodeWithText("同意并继续").performClick()
        rule.onNodeWithText("开始一次快迁").assertIsDisplayed()
        first.close()

        // On the relaunch consent must be skipped: the home text appears and the accept button is
        // absent.
        launchMain()
        rule.passSplash()
        rule.onNodeWithText("开始一次快迁").assertIsDisplayed()
        rule.onNodeWithText("同意并继续").assertDoesNotExist()
    }

    @Test
    fun homeGuideShowsUntilCompleted() {
        // Launching with guideDone = false shows the guide, and dismissing it must persist,
        // because the relaunch below expects no guide.
        val first = rule.launchApp(guideDone = false)
        rule.onNodeWithText("快迁指引").assertIsDisplayed()
        rule.onNodeWithText("我知道了").performClick()
        rule.onNodeWithText("快迁指引").assertDoesNotExist()
        first.close()
        launchMain().use {
            rule.passSplash()
            rule.onNodeWithText("快迁指引").assertDoesNotExist()
        }
    }

    @Test
    fun backOnHomeAsksOnceThenExits() {
        val scenario = rule.launchApp()
        // Back is dispatched on the activity's thread, then the rule waits for idle so the
        // following assertions see the dialog state.
        val back = { scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }; rule.waitForIdle() }
        back()
        rule.onNodeWithText("确定要退出吗？").assertIsDisplayed()
        rule.onNodeWithText("继续使用").performClick()
        rule.onNodeWithText("确定要退出吗？").assertDoesNotExist()
        // After the prompt has been dismissed once, a second back finishes the activity without
        // showing the prompt again.
        back()
        rule.onNodeWithText("确定要退出吗？").assertDoesNotExist()
        scenario.onActivity { assertTrue(it.isFinishing) }
        scenario.close()

        // A new launch covers the other branch: pressing back and confirming in the dialog also
        // finishes the activity.
        val again = rule.launchApp()
        again.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("退出").performClick()
        again.onActivity { assertTrue(it.isFinishing) }
        again.close()
    }
}
