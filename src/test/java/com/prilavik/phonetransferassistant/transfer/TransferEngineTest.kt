package com.prilavik.phonetransferassistant.transfer

import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import com.prilavik.phonetransferassistant.addMedia
import com.prilavik.phonetransferassistant.database.AppDatabase
import com.prilavik.phonetransferassistant.mediaFiles
import com.prilavik.phonetransferassistant.model.CloneSessionQr
import com.prilavik.phonetransferassistant.model.DataCategoryType
import com.prilavik.phonetransferassistant.model.TransferManifest
import com.prilavik.phonetransferassistant.model.TransferMessage
import com.prilavik.phonetransferassistant.model.TransferProgress
import com.prilavik.phonetransferassistant.resetDatabase
import com.prilavik.phonetransferassistant.scanner.DeviceContentScanner
import com.prilavik.phonetransferassistant.stubs.MediaStoreStandIn
import com.prilavik.phonetransferassistant.waitFor
import java.io.BufferedInputStream
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransferEngineTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * SupervisorJob keeps one failing engine coroutine from cancelling the others in the shared
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob())
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    /**
     * Random(1) is seeded, so the 2,621,440 bytes (5 MiB / 2) are the same on every run and are
     * compared byte for byte after the transfer.
     */
    private val photo = Random(1).nextBytes(5 * 1024 * 1024 / 2)
    private val pdf = "%PDF-1.4 report".toByteArray()

    @Before
    fun setUp() {
        resetDatabase()
        MediaStoreStandIn.register()
        context.addMedia(images, "photo.jpg", "image/jpeg", photo)
        // The photo goes to the default DCIM/ folder, and the PDF goes to Documents/ in the
        // general files collection.
        context.addMedia(MediaStore.Files.getContentUri("external"), "report.pdf", "application/pdf", pdf, "Documents/")
    }

    @After
    fun tearDown() = resetDatabase()

    /** One engine listens, another scans and sends to it over loopback. */
    private fun transfer(categories: Set<DataCategoryType>) {
        val receiver = TransferEngine(context, scope)
        val sender = TransferEngine(context, scope)
        val session = receiver.createReceiveSession()
        var ready = false
        val errors = mutableListOf<String>()
        // The first callback marks the listener as ready and the last collects errors; the middle
        // two are ignored.
        receiver.startReceiveSession(session, { ready = true }, {}, {}, { errors += it })
        waitFor { ready }
        // Nothing connects to the address the QR code carries: the other phone is on loopback.
        val local = session.copy(ip = "127.0.0.1")
        val scanner = DeviceContentScanner(context)
        // Narrowed to the requested categories, so the manifest and the file list describe the
        // same set.
        val manifest = runBlocking { scanner.scanManifest() }.filter { it.type in categories }
        val files = runBlocking { scanner.scanFilesFor(categories) }
        var connected = false
        // The sender connects first, and files are sent only after the connection callback. An
        // error also ends the wait, so a failed connect shows up in the assertion instead of as a
        // timeout.
        sender.prepareSendSession(local, manifest, { connected = true }, { errors += it })
        waitFor { connected || errors.isNotEmpty() }
        sender.startSendSession(local, manifest, files, categories) { errors += it }
        waitFor { errors.isNotEmpty() || (done(receiver.progress.value) && done(sender.progress.value)) }
        // Comparing against an empty list puts any collected messages into the failure output.
        assertEquals(emptyList<String>(), errors)
    }

    private fun done(progress: TransferProgress) = progress.status == "迁移完成" && progress.percent == 100

    @Test
    fun sendsImagesAndDocumentsEngineToEngineAndRecordsThem() {
        transfer(setOf(DataCategoryType.Image, DataCategoryType.Document))

        // single requires exactly one byte-identical copy under Pictures/PhoneClone/, next to the
        // source that is still in DCIM/.
        assertArrayEquals(photo, context.mediaFiles(images).single { it.first == "Pictures/PhoneClone/photo.jpg" }.second)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The PDF is expected as a plain file under Downloads/PhoneClone/, not as a media row.
        assertArrayEquals(pdf, File(downloads, "PhoneClone/report.pdf").readBytes())
        val records = runBlocking {
            listOf("image_1", "document_2").map { AppDatabase.get(context).transferDao().getRecord(it)!! }
        }
        assertTrue(records.all { it.completed && it.transferredBytes == it.size })
    }

    @Test
    fun resendOnANewQrCodeSkipsWhatTheReceiverHoldsButAnotherReceiverGetsThemAll() {
        transfer(setOf(DataCategoryType.Image))
        // Both phones are this one here: the received copy must not be offered again.
        fun takeReceived() = context.mediaFiles(images).map { it.first }.filter { it.startsWith("Pictures/PhoneClone/") }
            .also { context.contentResolver.delete(images, "${MediaStore.MediaColumns.RELATIVE_PATH} = ?", arrayOf("Pictures/PhoneClone/")) }
        // The first round's copy is deleted so it is not scanned as a source again; the returned
        // list is not needed.
        takeReceived()
        context.addMedia(images, "new.jpg", "image/jpeg", byteArrayOf(1, 2, 3))

        // As in the app, the new phone shows a new QR code, with a new session, for each round.
        transfer(setOf(DataCategoryType.Image))
        // Round two scans photo.jpg and new.jpg, but only new.jpg arrives, because round one's
        // records make the sender skip photo.jpg.
        assertEquals(listOf("Pictures/PhoneClone/new.jpg"), takeReceived())

        // Another phone holds no records.
        resetDatabase()
        // resetDatabase closes the open instance before its file is deleted. With no records left,
        // round three sends both images.
        context.deleteDatabase("phone_clone.db")
        transfer(setOf(DataCategoryType.Image))
        assertEquals(listOf("Pictures/PhoneClone/new.jpg", "Pictures/PhoneClone/photo.jpg"), takeReceived().sorted())
    }

    @Test
    fun peerErrorAndMissingListenerEndInTheMappedMessage() {
        val receiver = TransferEngine(context, scope)
        val session = receiver.createReceiveSession()
        var ready = false
        var receiveError: String? = null
        receiver.startReceiveSession(session, { ready = true }, {}, {}, { receiveError = it })
        waitFor { ready }
        Socket("127.0.0.1", session.port).use { socket ->
            val input = BufferedInputStream(socket.getInputStream())
            val output = socket.getOutputStream()
            // The receiver's first message is read and discarded before the hello is written.
            TransferProtocol.readMessage(input)
            TransferProtocol.writeMessage(output, TransferMessage.Hello(session.sessionId, "old", "sender", 1))
            TransferProtocol.writeMessage(output, TransferMessage.Manifest(session.sessionId, TransferManifest(emptyList(), 0)))
            TransferProtocol.writeMessage(output, TransferMessage.TransferError(session.sessionId, message = "旧设备已取消发送"))
            // Waiting inside use keeps the socket open until the receiver has reported the error.
            waitFor { receiveError != null }
        }
        // The peer's own error text reaches the callback unchanged, and the status switches to the
        // receive-failed text.
        assertEquals("旧设备已取消发送", receiveError)
        assertEquals("接收失败", receiver.progress.value.status)

        // A peer that does not know the QR code's session id gets no further than the hello.
        receiveError = null
        ready = false
        receiver.startReceiveSession(session, { ready = true }, {}, {}, { receiveError = it })
        waitFor { ready }
        Socket("127.0.0.1", session.port).use { socket ->
            val output = socket.getOutputStream()
            TransferProtocol.writeMessage(output, TransferMessage.Hello("other", "old", "sender", 1))
            waitFor { receiveError != null }
        }
        // A hello whose session id differs from the QR code's ends with the handshake-failure
        // message.
        assertEquals("旧设备握手失败", receiveError)

        val sender = TransferEngine(context, scope)
        // Binding port 0 takes a free port, and closing it at once leaves nothing listening there,
        // so the connect fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        var sendError: String? = null
        sender.prepareSendSession(CloneSessionQr("127.0.0.1", closedPort, "s"), emptyList(), {}, { sendError = it })
        waitFor { sendError != null }
        // A refused connection maps to the fixed cannot-connect message and the connection-failed
        // status.
        assertEquals("无法连接新设备，请确认新设备二维码页面保持打开", sendError)
        assertEquals("连接失败", sender.progress.value.status)
    }
}
