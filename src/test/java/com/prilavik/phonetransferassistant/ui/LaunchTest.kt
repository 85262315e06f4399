package com.prilavik.phonetransferassistant.ui

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.prilavik.phonetransferassistant.MainActivity
import com.prilavik.phonetransferassistant.launchApp
import com.prilavik.phonetransferassistant.passSplash
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun splashThenConsentWhoseLinkOpensTheAgreementAndAcceptLeadsHomeOnce() {
        val first = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText(QuickTransferEntryProfile.appName).assertIsDisplayed()
        rule.passSplash()
        rule.onNodeWithText("《隐私协议》").performClick()
        rule.onNodeWithText(LegalLinks.Privacy).assertIsDisplayed()
        rule.onNodeWithContentDescription("返回").performClick()
        rule.onNodeWithText("同意并继续").performClick()
        rule.onNodeWithText("开始一次快迁").assertIsDisplayed()
        first.close()

        ActivityScenario.launch(MainActivity::class.java)
        rule.passSplash()
        rule.onNodeWithText("开始一次快迁").assertIsDisplayed()
        rule.onNodeWithText("同意并继续").assertDoesNotExist()
    }
}
