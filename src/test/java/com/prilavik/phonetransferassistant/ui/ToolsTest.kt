/*
 * Robolectric tests for the tools tab: watermark, compression, QR generation and scanning, and
 * random passwords, checked through their real outputs. Image input is fed by adding bytes to the
 * registered media provider and answering the picker launch with that uri. Saved results are read
 * back from the media store by folder and decoded. Copied text is read from the clipboard. Each
 * tool test must call open first, because it registers the media provider and sets app, which pick
 * needs.
 */
package com.prilavik.phonetransferassistant.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI as IMAGES
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.prilavik.phonetransferassistant.MainActivity
import com.prilavik.phonetransferassistant.addMedia
import com.prilavik.phonetransferassistant.launchApp
import com.prilavik.phonetransferassistant.mediaFiles
import com.prilavik.phonetransferassistant.stubs.MediaStoreStandIn
import com.prilavik.phonetransferassistant.waitFor
import java.io.ByteArrayOutputStream
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToolsTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * Application context used to add media, list saved media and read the clipboard.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Set by open or by the tools-page test; pick uses it to answer the picker.
     */
    private lateinit var app: ActivityScenario<MainActivity>

    /**
     * Registers a fresh media provider before launching, so each test starts with only the media
     * it adds.
     */
    private fun open(tool: String) {
        MediaStoreStandIn.register()
        app = rule.launchApp()
        rule.onNodeWithText("工具").performClick()
        rule.onNodeWithText(tool).performClick()
    }

    /**
     * The tool pages scroll, so the target is scrolled into view before being clicked.
     */
    private fun click(text: String) {
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        rule.onNodeWithText(text).performClick()
    }

    /**
     * Scrolling fails if no node matches, so this doubles as an assertion that the text exists;
     * substring allows partial matches.
     */
    private fun shows(text: String, substring: Boolean = false) =
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring))

    /**
     * Encodes the bitmap at quality 100 and adds it under the name "p<size>.png" with type
     * image/png whatever the format. It then clicks the button and returns the encoded bytes, so
     * callers can compare sizes.
     */
    private fun pick(button: String, bitmap: Bitmap, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): ByteArray {
        val bytes = ByteArrayOutputStream().also { bitmap.compress(format, 100, it) }.toByteArray()
        val uri = context.addMedia(IMAGES, "p${bytes.size}.png", "image/png", bytes)
        click(button)
        app.onActivity {
            val shadow = shadowOf(it)
            // Robolectric records the picker launch; returning RESULT_OK with the media uri plays
            // the user's choice back to the page.
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        rule.waitForIdle()
        return bytes
    }

    /**
     * As used here, each pair holds a relative path first and bytes second. single fails if the
     * folder holds zero files or more than one.
     */
    private fun saved(folder: String) = context.mediaFiles(IMAGES).single { it.first.startsWith(folder) }

    /**
     * Reads the first clipboard item; the non-null assertions make the test fail when nothing was
     * copied.
     */
    private fun clip() = context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun watermarkDrawsTheTextOnASavedJpegAndNeedsText() {
        open("图片水印")
        // The background's red channel is 30. Watermark text is detected below as pixels whose red
        // exceeds 120.
        val original = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(30, 60, 120)) }
        pick("点击选择图片", original)
        click("保存到相册")
        // Saving without text only shows a prompt. If it had saved a file, single in saved would
        // later fail on two files.
        shows("请输入水印文字")
        rule.onNode(hasSetTextAction()).performTextInput("PhoneClone")
        click("保存到相册")
        shows("已保存到相册 PhoneClone/Watermark")
        val (name, bytes) = saved("Pictures/PhoneClone/Watermark")
        // A JPEG begins with the bytes 0xFF 0xD8.
        assertTrue(name.endsWith(".jpg") && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte())
        val out = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(300 to 200, out.width to out.height)
        // Index it maps to x = it % 300 and y = it / 300; for example it = 301 gives (1, 1), so
        // all 60000 pixels are scanned.
        val changed = (0 until 300 * 200).count { Color.red(out.getPixel(it % 300, it / 300)) > 120 }
        // More than 100 bright pixels means text was drawn. The corner at (2, 2) staying below 60
        // shows the background survived, with room for JPEG drift around 30.
        assertTrue("changed $changed", changed > 100)
        assertTrue(Color.red(out.getPixel(2, 2)) < 60)
    }

    @Test
    fun compressSavesASmallerJpegAtTheChosenQuality() {
        open("图片压缩")
        // The seeded Random makes the noise repeatable. Forcing alpha to 0xFF keeps pixels opaque,
        // and random noise is large as PNG, so the JPEG must come out smaller.
        val random = Random(1)
        val noisy = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        for (x in 0 until 200) for (y in 0 until 200) noisy.setPixel(x, y, random.nextInt() or (0xFF shl 24))
        val png = pick("点击选择图片", noisy)
        // Drives the quality slider directly to 20; the label then reads 20%.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(20f) }
        shows("20%")
        click("开始压缩并保存")
        shows("已保存到 Pictures/PhoneClone/Compressed")
        val (name, bytes) = saved("Pictures/PhoneClone/Compressed")
        // Encoding the same bitmap at quality 20 must give exactly the saved size. This ties the
        // saved file to the chosen quality.
        val q20 = ByteArrayOutputStream().also { noisy.compress(Bitmap.CompressFormat.JPEG, 20, it) }.size()
        assertTrue(name.endsWith(".jpg") && bytes.size < png.size)
        assertEquals(q20, bytes.size)
    }

    @Test
    fun qrGenerateSavesAnImageThatDecodesBackToTheText() {
        open("二维码生成")
        click("生成二维码")
        shows("请输入二维码内容")
        // Save stays disabled until a code has been generated.
        rule.onNodeWithText("保存二维码").assertIsNotEnabled()
        // The text mixes ASCII, Chinese and URL characters, so the round trip also covers
        // non-ASCII content.
        val text = "https://example.com/快迁?id=42"
        rule.onNode(hasSetTextAction()).performTextInput(text)
        click("生成二维码")
        click("保存二维码")
        shows("已保存到相册 PhoneClone/QrCode")
        val bytes = saved("Pictures/PhoneClone/QrCode").second
        assertEquals(text, decodeQuickQrBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size)))
    }

    @Test
    fun qrScanReadsAPickedImageAndCopiesTheResult() {
        open("二维码识别")
        pick("从图片识别", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        // A blank white image yields the not-found message. The result is polled with waitFor
        // rather than asserted right after idle.
        waitFor { rule.onAllNodesWithText("未识别到二维码").fetchSemanticsNodes().isNotEmpty() }
        val text = "快迁 scan 42"
        // The code is picked as JPEG, so recognition is checked on lossy input.
        pick("从图片识别", createQuickQrBitmap(text), Bitmap.CompressFormat.JPEG)
        waitFor { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        click("复制结果")
        assertEquals(text, clip())
        shows("已复制到剪贴板")
    }

    @Test
    fun passwordFollowsLengthAndTypesAndFailsWithNoType() {
        open("随机密码")
        click("复制密码")
        val first = clip()
        // With defaults the password has 16 characters and contains all four character classes.
        assertEquals(16, first.length)
        assertTrue(first.any(Char::isUpperCase) && first.any(Char::isLowerCase) && first.any(Char::isDigit) && first.any { !it.isLetterOrDigit() })
        // Length becomes 8, and switches 0, 2 and 3 are turned off. The regex then expects only
        // lowercase letters, so switch 1 is the one left on.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(8f) }
        val switches = rule.onAllNodes(isToggleable())
        listOf(0, 2, 3).forEach { switches[it].performClick() }
        click("重新生成")
        click("复制密码")
        assertTrue(clip(), Regex("[a-z]{8}").matches(clip()))
        // Turning off the last switch leaves no type, which shows the error and disables copying.
        switches[1].performClick()
        click("重新生成")
        shows("请至少开启一种字符类型", substring = true)
        rule.onNodeWithText("复制密码").assertIsNotEnabled()
    }

    @Test
    fun toolsPageListsEveryToolAndEachOpensItsPage() {
        MediaStoreStandIn.register()
        app = rule.launchApp()
        rule.onNodeWithText("工具").performClick()
        mapOf(
            "图片水印" to "选择图片后添加文字水印",
            "图片压缩" to "选择图片后按质量压缩并保存",
            "二维码生成" to "生成二维码",
            "二维码识别" to "使用相机或图片识别二维码",
            "随机密码" to "重新生成",
            "快迁教程 / 常见问题" to "快迁教程",
        ).forEach { (card, page) ->
            click(card)
            // Each card's page shows its own text and hides the tools header; system back must
            // bring the header back before the next card.
            rule.onNodeWithText(page).assertExists()
            rule.onNodeWithText("实用工具").assertDoesNotExist()
            app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            rule.onNodeWithText("实用工具").assertExists()
        }
    }

    @Test
    fun generatedPasswordsKeepTheirRules() {
        repeat(50) {
            // The assertions expect uppercase letters and digits only, none of 0, O, 1 or I, and
            // at least one of each enabled class, over 50 tries.
            val p = generateQuickRandomPassword(40, true, false, true, false, true).getOrThrow()
            assertTrue(p, p.length == 40 && p.all { it in 'A'..'Z' || it.isDigit() } && p.none { it in "0O1I" })
            assertTrue(p.any(Char::isDigit) && p.any(Char::isUpperCase))
        }
        // With every type off, generation returns a failed Result rather than an empty password.
        assertTrue(generateQuickRandomPassword(12, false, false, false, false, false).isFailure)
        // A requested length of 1 with one type is expected to come back as 4 characters.
        assertEquals(4, generateQuickRandomPassword(1, false, true, false, false, false).getOrThrow().length)
    }
}
