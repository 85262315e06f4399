/*
 * An end-to-end Robolectric test of one transfer inside a single process. The new-phone activity
 * shows a session QR code and starts the foreground service. The old-phone activity then reads
 * that code through a fake camera frame handed straight to the scanner's analyzer. Selection,
 * sending, receiving and saving are checked through the UI, both view models' progress, the
 * service lifecycle and the received media. setUp and tearDown reset the database and register the
 * media provider, so each run starts empty.
 */
package com.prilavik.phonetransferassistant.ui

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.prilavik.phonetransferassistant.MainActivity
import com.prilavik.phonetransferassistant.addMedia
import com.prilavik.phonetransferassistant.launchApp
import com.prilavik.phonetransferassistant.mediaFiles
import com.prilavik.phonetransferassistant.model.CloneSessionQr
import com.prilavik.phonetransferassistant.resetDatabase
import com.prilavik.phonetransferassistant.scanner.QrCodeFrameAnalyzer
import com.prilavik.phonetransferassistant.service.TransferForegroundService
import com.prilavik.phonetransferassistant.stubs.MediaStoreStandIn
import com.prilavik.phonetransferassistant.transfer.TransferProtocol
import com.prilavik.phonetransferassistant.waitFor
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TransferFlowTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        resetDatabase()
        MediaStoreStandIn.register()
        // Camera and media permissions are granted ahead of time, so no permission prompt blocks
        // scanning or media listing.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
    }

    @After
    fun tearDown() = resetDatabase()

    /**
     * Returns the activity's PhoneCloneViewModel; onActivity runs synchronously, so model is set
     * before the return.
     */
    private fun model(scenario: ActivityScenario<MainActivity>): PhoneCloneViewModel {
        var model: PhoneCloneViewModel? = null
        scenario.onActivity { model = ViewModelProvider(it)[PhoneCloneViewModel::class.java] }
        return model!!
    }

    /** The camera is the device: the test hands the scanner's analyzer a frame showing the code. */
    private fun showToCamera(scenario: ActivityScenario<MainActivity>, text: String) {
        // Each pixel becomes one luminance byte from its low (blue) byte, which matches the other
        // channels in a black-and-white code. Index i maps to x = i % 400 and y = i / 400,
        // matching the row stride of 400 and pixel stride of 1.
        val qr = createQuickQrBitmap(text, 400)
        val luminance = ByteArray(400 * 400) { i -> (qr.getPixel(i % 400, i / 400) and 0xFF).toByte() }
        // Proxies answer only the named getters; every other method gets null from the map lookup.
        val plane = proxy<ImageProxy.PlaneProxy> { name -> mapOf("getBuffer" to ByteBuffer.wrap(luminance), "getPixelStride" to 1, "getRowStride" to 400)[name] }
        val frame = proxy<ImageProxy> { name -> mapOf("getWidth" to 400, "getHeight" to 400, "getPlanes" to arrayOf(plane))[name] }
        var camera: View? = null
        // Polls until the scanner page has put a PreviewView in the window, since the analyzer is
        // read from that view's tag.
        waitFor { rule.waitForIdle(); scenario.onActivity { camera = find(it.window.decorView) }; camera != null }
        scenario.onActivity { (camera!!.tag as QrCodeFrameAnalyzer).analyze(frame) }
        rule.waitForIdle()
    }

    /**
     * Builds a java.lang.reflect.Proxy whose answer depends only on the called method's name;
     * arguments are ignored.
     */
    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    /**
     * Depth-first search returning the first PreviewView in the view tree, or null.
     */
    private fun find(view: View): View? = if (view is PreviewView) view else
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    @Test
    fun newPhoneShowsTheCodeAndOldPhoneScansSelectsAndSendsToIt() {
        // 300000 bytes / 1024 = 292.97, which the UI shows as 293.0 KB below.
        val photo = Random(3).nextBytes(300_000)
        app.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "photo.jpg", "image/jpeg", photo)
        // A 1000-byte PDF in the files collection gives the document category one entry to
        // deselect.
        app.addMedia(MediaStore.Files.getContentUri("external"), "plan.pdf", "application/pdf", ByteArray(1000))

        val newPhone = rule.launchApp()
        rule.onNodeWithText("我是新设备，接收资料").performScrollTo().performClick()
        rule.onNodeWithContentDescription("连接二维码").assertExists()
        // Robolectric only records started services. Building the recorded intent and calling
        // create runs the service, so its notification can be checked.
        val started = shadowOf(app).nextStartedService
        assertEquals(TransferForegroundService::class.java.name, started.component!!.className)
        Robolectric.buildService(TransferForegroundService::class.java, started).create()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals("资料迁移服务运行中", shadowOf(notifications.single()).contentText)
        // The session is taken from the new phone's state before it is moved to CREATED, so the
        // old phone can be launched in front while the new phone's model stays alive.
        val session = model(newPhone).uiState.value.receiveSession!!
        newPhone.moveToState(androidx.lifecycle.Lifecycle.State.CREATED)

        val oldPhone = rule.launchApp()
        rule.onNodeWithText("我是旧设备，发送资料").performScrollTo().performClick()
        showToCamera(oldPhone, "not a session")
        rule.onNodeWithText("二维码无效，请扫描新设备页面上的连接二维码").assertExists()
        val payload = TransferProtocol.json.encodeToString(CloneSessionQr.serializer(), session.copy(ip = "127.0.0.1"))
        // The valid code is shown twice, then exactly one start button is required, so a repeated
        // scan must not open a second selection.
        repeat(2) { showToCamera(oldPhone, payload) }
        waitFor { rule.onAllNodesWithTextCount("开始快迁") == 1 }
        // Only the photo is in the image row. Three items start selected, and deselecting
        // documents and APK leaves the photo's 293.0 KB.
        rule.onNodeWithText("1 项 · 293.0 KB").assertExists()
        rule.onNodeWithText("已选 3 项").assertExists()
        rule.onNodeWithText("文档").performClick()
        rule.onNodeWithText("APK").performClick()
        rule.onNodeWithText("已选 1 项").assertExists()
        rule.onNodeWithText("共 293.0 KB").assertExists()
        rule.onNodeWithText("开始快迁").performClick()
        // Both sides must reach the done status, so the wait covers sending and receiving alike.
        waitFor { model(oldPhone).progress.value.status == "迁移完成" && model(newPhone).progress.value.status == "迁移完成" }
        rule.onNodeWithText("快迁已发送").assertExists()
        // Completion must stop the foreground service started earlier.
        assertEquals(TransferForegroundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        rule.onNodeWithText("100%").assertExists()
        // The received file must match the original photo byte for byte under Pictures/PhoneClone.
        assertArrayEquals(photo, app.mediaFiles(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).single { it.first == "Pictures/PhoneClone/photo.jpg" }.second)
        rule.onNodeWithText("回到首页").performClick()
        rule.onNodeWithText("开始一次快迁").assertExists()
    }
}

/**
 * Waits for idle before counting, so each poll inside waitFor reads the current tree; the result
 * is 0 when nothing matches.
 */
private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String): Int {
    waitForIdle()
    return onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
}
