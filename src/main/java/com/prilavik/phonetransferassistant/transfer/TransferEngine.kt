/*
 * Copies selected files from one phone to another over a single TCP socket. The new phone listens
 * on the port named in a session QR, and the old phone connects. The two sides exchange hello
 * messages, and the old phone sends its manifest and then its category selection. It asks which
 * files the new phone already holds complete, then streams each remaining file as a start message,
 * chunk messages and an end message. Both sides record per-file progress through the DAO and
 * publish percent, speed and ETA through one shared state flow. On the old phone,
 * prepareSendSession may open the connection early so that startSendSession can reuse it.
 */
package com.prilavik.phonetransferassistant.transfer

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import com.prilavik.phonetransferassistant.database.AppDatabase
import com.prilavik.phonetransferassistant.database.TransferRecordEntity
import com.prilavik.phonetransferassistant.model.CategoryManifest
import com.prilavik.phonetransferassistant.model.ChunkDescriptor
import com.prilavik.phonetransferassistant.model.CloneSessionQr
import com.prilavik.phonetransferassistant.model.DataCategoryType
import com.prilavik.phonetransferassistant.model.MediaStoreType
import com.prilavik.phonetransferassistant.model.mediaStoreType
import com.prilavik.phonetransferassistant.model.TransferFileItem
import com.prilavik.phonetransferassistant.model.TransferManifest
import com.prilavik.phonetransferassistant.model.TransferMessage
import com.prilavik.phonetransferassistant.model.TransferProgress
import com.prilavik.phonetransferassistant.model.sizeFor
import com.prilavik.phonetransferassistant.model.toManifest
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.BindException
import java.net.ConnectException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.UUID
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every public entry point launches its work on the given scope with Dispatchers.IO, so all
 * callbacks passed in are invoked from an IO thread, not the main thread.
 */
class TransferEngine(
    private val context: Context,
    private val scope: CoroutineScope
) {
    /**
     * Holds per-file transfer records on both roles; the receiver's resume answer is built from
     * the completed ids it returns.
     */
    private val dao = AppDatabase.get(context).transferDao()
    /**
     * updateStatus changes only the status text here, while updateProgress replaces the whole
     * value, percent and ETA included.
     */
    private val _progress = MutableStateFlow(TransferProgress())
    val progress: StateFlow<TransferProgress> = _progress.asStateFlow()
    /**
     * Set by prepareSendSession and consumed by startSendSession when the session ids match;
     * closePreparedSender both closes its socket and clears it.
     */
    private var preparedSender: SenderConnection? = null

    /**
     * A fresh random UUID per call serves as the session secret that the sender must echo in its
     * hello, which receiveSelectedFiles checks.
     */
    fun createReceiveSession(): CloneSessionQr = CloneSessionQr(
        ip = resolveLocalIpv4Address(),
        port = TransferProtocol.DEFAULT_PORT,
        sessionId = UUID.randomUUID().toString(),
        protocolVersion = TransferProtocol.VERSION
    )

    /**
     * Serves exactly one connection: after the first accepted socket finishes or fails, the server
     * socket is closed in finally, so a new session needs a new call.
     */
    fun startReceiveSession(
        session: CloneSessionQr,
        onReady: (CloneSessionQr) -> Unit,
        onManifestReceived: (List<CategoryManifest>) -> Unit,
        onTransferStarted: () -> Unit,
        onError: (String) -> Unit
    ) {
        scope.launch(Dispatchers.IO) {
            var server: ServerSocket? = null
            try {
                server = ServerSocket().apply {
                    // Lets the port be bound again right after an earlier session's socket closed,
                    // instead of failing with a BindException while the old address lingers.
                    reuseAddress = true
                    bind(InetSocketAddress(session.port))
                }
                // Called only after bind succeeds, so the QR is presented only once the port is
                // actually listening.
                onReady(session)
                // Blocks until the old phone connects; use closes the accepted socket when
                // receiving ends or throws.
                server.accept().use { socket ->
                    updateStatus("旧设备已连接，等待选择资料")
                    receiveSelectedFiles(socket, session, onManifestReceived, onTransferStarted)
                }
            } catch (throwable: Throwable) {
                updateStatus("接收失败")
                // Handshake and protocol failures raised with error() carry Chinese text with no
                // Latin letters, so toUserMessage passes them through unchanged.
                onError(throwable.toUserMessage("接收准备失败，请返回首页后重新打开扫码接收页"))
            } finally {
                try {
                    server?.close()
                } catch (_: IOException) {
                }
            }
        }
    }

    /**
     * Any earlier prepared connection is closed first, so at most one is held. On failure the
     * field is cleared again so that startSendSession will not pick up a half-open socket.
     */
    fun prepareSendSession(
        session: CloneSessionQr,
        manifest: List<CategoryManifest>,
        onConnected: () -> Unit,
        onError: (String) -> Unit
    ) {
        scope.launch(Dispatchers.IO) {
            try {
                closePreparedSender()
                preparedSender = openSenderConnection(session, manifest)
                updateStatus("旧设备已连接，等待选择资料")
                onConnected()
            } catch (throwable: Throwable) {
                closePreparedSender()
                updateStatus("连接失败")
                onError(throwable.toUserMessage("连接新设备失败，请确认两台设备在同一 WiFi 或热点下"))
            }
        }
    }

    fun startSendSession(
        session: CloneSessionQr,
        manifest: List<CategoryManifest>,
        files: List<TransferFileItem>,
        selectedCategories: Set<DataCategoryType>,
        onError: (String) -> Unit
    ) {
        scope.launch(Dispatchers.IO) {
            try {
                // Reuse the connection opened by prepareSendSession when it belongs to this session
                val sender = preparedSender?.takeIf { it.sessionId == session.sessionId }
                    ?: openSenderConnection(session, manifest)
                try {
                    // The progress total is the sum of the selected categories' manifest sizes,
                    // not of the file list, so both sides size the bar from the same manifest
                    // data.
                    val selectedManifest = manifest.filter { it.type in selectedCategories }
                    val selectedFiles = files.filter { it.category in selectedCategories }
                    // Order matters: the receiver's loop resets its totals on Selection and only
                    // then answers ResumeQuery, which is the one message the sender waits for
                    // here.
                    TransferProtocol.writeMessage(sender.output, TransferMessage.Selection(session.sessionId, selectedCategories.toList()))
                    // The new phone answers with the files it already holds completely, so a resend skips them.
                    TransferProtocol.writeMessage(sender.output, TransferMessage.ResumeQuery(session.sessionId))
                    val resume = TransferProtocol.readMessage(sender.input) as? TransferMessage.ResumeState ?: error("未收到新设备续传状态")
                    sendFiles(sender.output, session.sessionId, selectedFiles, selectedManifest.sumOf { it.size }, resume.completedFileIds.toSet())
                } finally {
                    // Identity check: if the prepared connection was used, the field is closed and
                    // cleared too; a connection opened just for this call is only closed.
                    if (preparedSender === sender) {
                        closePreparedSender()
                    } else {
                        sender.socket.close()
                    }
                }
            } catch (throwable: Throwable) {
                updateStatus("发送失败")
                onError(throwable.toUserMessage("发送失败，请保持两台设备在同一 WiFi 或热点下后重试"))
            }
        }
    }

    /**
     * The receiver speaks first, with an empty session id. Anything other than a Hello carrying
     * this session's id ends the session before any manifest is read, and so does a different
     * protocol version.
     */
    internal suspend fun receiveSelectedFiles(
        socket: Socket,
        session: CloneSessionQr,
        onManifestReceived: (List<CategoryManifest>) -> Unit,
        onTransferStarted: () -> Unit
    ) {
        val input = BufferedInputStream(socket.getInputStream())
        val output = BufferedOutputStream(socket.getOutputStream())
        // The session id is the QR code's secret: it is checked in the sender's hello and not sent first.
        TransferProtocol.writeMessage(output, TransferMessage.Hello("", Build.MODEL.orEmpty(), ROLE_RECEIVER, TransferProtocol.VERSION))
        val hello = (TransferProtocol.readMessage(input) as? TransferMessage.Hello)
            ?.takeIf { it.sessionId == session.sessionId } ?: error("旧设备握手失败")
        if (hello.protocolVersion != TransferProtocol.VERSION) error("协议版本不一致")
        val manifestMessage = TransferProtocol.readMessage(input) as? TransferMessage.Manifest ?: error("未收到旧设备资料清单")
        onManifestReceived(manifestMessage.manifest.categories)
        receiveFiles(input, output, session.sessionId, manifestMessage.manifest, onTransferStarted)
    }

    /**
     * Sends the files in list order. Files in completedFileIds add their size to the progress
     * without being sent. A file whose stream cannot be opened is dropped with no FileStart, so
     * the receiver never hears of it.
     */
    private suspend fun sendFiles(
        output: BufferedOutputStream,
        sessionId: String,
        files: List<TransferFileItem>,
        totalBytes: Long,
        completedFileIds: Set<String>
    ) {
        // An empty selection still sends TransferComplete with count 0, so the receiver's loop
        // ends; progress shows 0 of a total forced to 1.
        if (files.isEmpty()) {
            updateProgress(0, 1, 0, "未选择可发送文件")
            TransferProtocol.writeMessage(output, TransferMessage.TransferComplete(sessionId, 0))
            return
        }
        var transferredBytes = 0L
        var speedBytes = 0L
        var speedStartedAt = SystemClock.elapsedRealtime()
        for (file in files) {
            if (file.id in completedFileIds) {
                transferredBytes += file.size
                continue
            }
            val input = openFileInputStream(file) ?: continue
            TransferProtocol.writeMessage(output, TransferMessage.FileStart(sessionId, file))
            // The sender's own record for the file restarts at 0 bytes and not completed, even if
            // an earlier attempt got partway.
            dao.upsert(file.toEntity(sessionId, transferredBytes = 0, completed = false))
            var chunkIndex = 0L
            var fileBytes = 0L
            input.use { source ->
                val buffered = BufferedInputStream(source)
                val buffer = ByteArray(TransferProtocol.MAX_CHUNK_SIZE)
                while (true) {
                    val read = buffered.read(buffer)
                    if (read == -1) break
                    // Each chunk is a FileChunk header and then the raw bytes. The descriptor's
                    // offset is the bytes sent before this chunk: if reads return 4096 and then
                    // 1000, the chunks carry index 0 offset 0 and index 1 offset 4096.
                    TransferProtocol.writeMessage(output, TransferMessage.FileChunk(sessionId, ChunkDescriptor(file.id, chunkIndex, fileBytes), read))
                    TransferProtocol.writeChunk(output, buffer, read)
                    transferredBytes += read
                    fileBytes += read
                    speedBytes += read
                    chunkIndex++
                    dao.updateProgress(file.id, minOf(file.size, fileBytes), completed = false)
                    val now = SystemClock.elapsedRealtime()
                    // Progress is published at most every 400 ms. For example, 3,000,000 bytes
                    // over 500 ms gives 6,000,000 B/s. The divisor is held at least 1, and the
                    // speed is kept at least 1 so that updateProgress computes an ETA.
                    if (now - speedStartedAt >= 400) {
                        val speed = (speedBytes * 1000 / (now - speedStartedAt).coerceAtLeast(1)).coerceAtLeast(1L)
                        updateProgress(transferredBytes, totalBytes, speed, "正在发送 ${file.displayName}")
                        speedBytes = 0
                        speedStartedAt = now
                    }
                }
            }
            TransferProtocol.writeMessage(output, TransferMessage.FileEnd(sessionId, file.id))
            dao.updateProgress(file.id, file.size, completed = true)
        }
        // The count is the size of the list passed in, so skipped and unopenable files are
        // included.
        TransferProtocol.writeMessage(output, TransferMessage.TransferComplete(sessionId, files.size))
        updateProgress(totalBytes, totalBytes, 0, "迁移完成")
    }

    /**
     * Loops until TransferComplete. A TransferError throws with the sender's text, and any other
     * message type is ignored. onTransferStarted fires once, on whichever comes first of Selection
     * and FileStart.
     */
    private suspend fun receiveFiles(
        input: BufferedInputStream,
        output: BufferedOutputStream,
        sessionId: String,
        manifest: TransferManifest,
        onTransferStarted: () -> Unit
    ) {
        var totalBytes = manifest.totalSize
        var transferredBytes = 0L
        var speedBytes = 0L
        var speedStartedAt = SystemClock.elapsedRealtime()
        var firstFileStarted = false
        while (true) {
            when (val message = TransferProtocol.readMessage(input)) {
                is TransferMessage.Selection -> {
                    // Replaces the whole-manifest total with the size of just the chosen
                    // categories and restarts the counters, so the bar starts from zero.
                    totalBytes = manifest.sizeFor(message.categories)
                    transferredBytes = 0
                    speedBytes = 0
                    if (!firstFileStarted) {
                        onTransferStarted()
                        firstFileStarted = true
                    }
                    updateProgress(0, totalBytes, 0, "旧设备已连接，准备接收")
                }

                is TransferMessage.FileStart -> {
                    if (!firstFileStarted) {
                        onTransferStarted()
                        firstFileStarted = true
                    }
                    dao.upsert(message.file.toEntity(sessionId, transferredBytes = 0, completed = false))
                    // receiveSingleFile reads this file's chunk and end messages itself; the
                    // lambda only feeds byte counts back into this loop's counters and throttled
                    // progress.
                    receiveSingleFile(input, message.file) { chunkBytes ->
                        transferredBytes += chunkBytes
                        speedBytes += chunkBytes
                        val now = SystemClock.elapsedRealtime()
                        if (now - speedStartedAt >= 400) {
                            val speed = (speedBytes * 1000 / (now - speedStartedAt).coerceAtLeast(1)).coerceAtLeast(1L)
                            updateProgress(transferredBytes, totalBytes, speed, "正在接收 ${message.file.displayName}")
                            speedBytes = 0
                            speedStartedAt = now
                        }
                    }
                }

                is TransferMessage.ResumeQuery -> {
                    // Reports completed ids from dao.getCompletedFileIds() as this call returns
                    // them; the sender then skips those files.
                    TransferProtocol.writeMessage(output, TransferMessage.ResumeState(sessionId, dao.getCompletedFileIds()))
                }

                is TransferMessage.TransferComplete -> {
                    updateProgress(totalBytes, totalBytes, 0, "迁移完成")
                    return
                }

                is TransferMessage.TransferError -> error(message.message)
                else -> Unit
            }
        }
    }

    /**
     * The target is created before any chunk is read. Only chunks for this file and then its
     * FileEnd are accepted; any other message throws. target.onComplete runs only after a matching
     * FileEnd, so an error closes the stream without it.
     */
    private suspend fun receiveSingleFile(
        input: BufferedInputStream,
        file: TransferFileItem,
        onChunk: (Int) -> Unit
    ) {
        val target = openReceiveOutput(file)
        target.output.use { output ->
            while (true) {
                when (val message = TransferProtocol.readMessage(input)) {
                    is TransferMessage.FileChunk -> {
                        if (message.descriptor.fileId != file.id) error("文件分片与目标文件不匹配")
                        // The payload bytes directly follow the header on the stream, so they must
                        // be consumed here to keep the next readMessage aligned.
                        val bytes = TransferProtocol.readChunk(input, message.byteCount)
                        output.write(bytes)
                        onChunk(message.byteCount)
                    }

                    is TransferMessage.FileEnd -> {
                        if (message.fileId != file.id) error("文件结束标记不匹配")
                        output.flush()
                        dao.updateProgress(file.id, file.size, completed = true)
                        break
                    }

                    else -> error("接收文件时消息顺序异常")
                }
            }
            target.onComplete()
        }
    }

    /**
     * Plain file URIs are opened as files. Other URIs go through the content resolver, whose
     * openInputStream may return null; sendFiles then skips the file.
     */
    private fun openFileInputStream(file: TransferFileItem) = if (file.uri.startsWith("file://")) {
        FileInputStream(File(Uri.parse(file.uri).path.orEmpty()))
    } else {
        context.contentResolver.openInputStream(Uri.parse(file.uri))
    }

    /**
     * Connects with a 10 s timeout and waits for the receiver's hello first. It answers with a
     * hello carrying the session id, then the manifest. Any failure closes the socket before
     * rethrowing. Selection is not yet sent on the returned connection.
     */
    private fun openSenderConnection(
        session: CloneSessionQr,
        manifest: List<CategoryManifest>
    ): SenderConnection {
        val socket = Socket()
        try {
            socket.connect(InetSocketAddress(session.ip, session.port), CONNECT_TIMEOUT_MS)
            val input = BufferedInputStream(socket.getInputStream())
            val output = BufferedOutputStream(socket.getOutputStream())
            val hello = TransferProtocol.readMessage(input) as? TransferMessage.Hello ?: error("新设备握手失败")
            if (hello.protocolVersion != TransferProtocol.VERSION) error("协议版本不一致")
            TransferProtocol.writeMessage(output, TransferMessage.Hello(session.sessionId, Build.MODEL.orEmpty(), ROLE_SENDER, TransferProtocol.VERSION))
            TransferProtocol.writeMessage(output, TransferMessage.Manifest(session.sessionId, manifest.toManifest()))
            return SenderConnection(session.sessionId, socket, input, output)
        } catch (throwable: Throwable) {
            socket.close()
            throw throwable
        }
    }

    private fun closePreparedSender() {
        preparedSender?.socket?.close()
        preparedSender = null
    }

    /**
     * Keeps the buffered streams with the socket, so bytes already read ahead into the input
     * buffer are not lost when startSendSession reuses the connection.
     */
    private data class SenderConnection(
        val sessionId: String,
        val socket: Socket,
        val input: BufferedInputStream,
        val output: BufferedOutputStream
    )

    /**
     * On Android Q and above, image, video and audio categories go into their MediaStore
     * collection. Download and uncategorized files, and all files on older versions, go to a file
     * under public Downloads.
     */
    private suspend fun openReceiveOutput(file: TransferFileItem) = withContext(Dispatchers.IO) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val collection = when (file.category.mediaStoreType) {
                MediaStoreType.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                MediaStoreType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                MediaStoreType.AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                MediaStoreType.DOWNLOAD,
                MediaStoreType.NONE -> null
            }
            if (collection != null) openMediaStoreOutput(file, collection, "application/octet-stream")
            else openDownloadOutput(file)
        } else {
            openDownloadOutput(file)
        }
    }

    /**
     * The row is inserted with IS_PENDING set to 1, so other apps do not see a partial file. The
     * returned onComplete sets it to 0, and RELATIVE_PATH places the item in the category's save
     * folder.
     */
    internal fun openMediaStoreOutput(file: TransferFileItem, collection: Uri, defaultMime: String): ReceiveOutput {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, file.mimeType ?: defaultMime)
            put(MediaStore.MediaColumns.RELATIVE_PATH, file.category.saveFolder)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        // Failing to insert the row or to open its stream throws, and receiveSingleFile then fails
        // before reading any chunk.
        val uri = context.contentResolver.insert(collection, values)
            ?: error("无法创建 ${file.displayName} 的目标文件")
        val output = context.contentResolver.openOutputStream(uri)
            ?: error("无法打开 ${file.displayName} 的输出流")
        return ReceiveOutput(output) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val done = ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }
                context.contentResolver.update(uri, done, null, null)
            }
        }
    }

    /**
     * Uses the sender's relative path, or else the category folder, under public Downloads. A
     * leading "Download/" is stripped, then a leading "Documents/". So "Download/Chats" becomes
     * Downloads/Chats and "Download/Documents/Notes" becomes Downloads/Notes. An existing file
     * with the same name is overwritten, and completion needs no extra step.
     */
    internal fun openDownloadOutput(file: TransferFileItem): ReceiveOutput {
        val baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val relative = file.relativePath ?: file.category.saveFolder
        val targetDir = File(baseDir, relative.removePrefix("Download/").removePrefix("Documents/"))
        val targetFile = File(targetDir, file.displayName)
        // Both the folder and the file must resolve inside Downloads. A folder equal to Downloads
        // is allowed, a file equal to it is not. A name such as "../../x" that resolves outside
        // throws.
        if (!targetDir.isWithin(baseDir, allowSame = true) || !targetFile.isWithin(baseDir, allowSame = false)) {
            error("无法创建 ${file.displayName} 的目标文件")
        }
        if (!targetDir.exists()) targetDir.mkdirs()
        return ReceiveOutput(FileOutputStream(targetFile)) { }
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. The appended separator stops a
     * sibling such as /Download2 matching a base of /Download.
     */
    private fun File.isWithin(base: File, allowSame: Boolean): Boolean {
        val basePath = base.canonicalPath
        val path = canonicalPath
        if (path == basePath) return allowSame
        return path.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
    }

    internal fun updateStatus(status: String) {
        _progress.value = _progress.value.copy(status = status)
    }

    /**
     * The total is held at least 1 to avoid dividing by zero, and that value is also what gets
     * published. For example, 750 of 1000 bytes gives 75%. With 250,000 bytes left at 100,000 B/s,
     * the ETA is 2 seconds by integer division, and a speed of 0 gives an ETA of 0.
     */
    private fun updateProgress(transferred: Long, total: Long, speedBytesPerSecond: Long, status: String) {
        val safeTotal = total.coerceAtLeast(1)
        val percent = ((transferred.toDouble() / safeTotal.toDouble()) * 100.0).roundToInt().coerceIn(0, 100)
        val eta = if (speedBytesPerSecond > 0) ((safeTotal - transferred).coerceAtLeast(0) / speedBytesPerSecond).coerceAtLeast(0) else 0L
        _progress.value = TransferProgress(percent, transferred, safeTotal, speedBytesPerSecond, eta, status)
    }

    /**
     * Returns the first non-loopback address without a colon, that is the first IPv4 address in
     * enumeration order. Otherwise it falls back to the loopback address.
     */
    private fun resolveLocalIpv4Address(): String {
        val interfaces = NetworkInterface.getNetworkInterfaces() ?: return "127.0.0.1"
        while (interfaces.hasMoreElements()) {
            val networkInterface = interfaces.nextElement()
            val addresses = networkInterface.inetAddresses
            while (addresses.hasMoreElements()) {
                val address = addresses.nextElement()
                if (!address.isLoopbackAddress && address.hostAddress?.contains(':') == false) {
                    return address.hostAddress.orEmpty()
                }
            }
        }
        return InetAddress.getLoopbackAddress().hostAddress ?: "127.0.0.1"
    }

    /**
     * Known socket exception types map to fixed texts, then the lowercased message is matched by
     * substring. Whatever is left falls back when it is blank or holds any Latin letter. So
     * "Socket closed" gives the fallback, while the Chinese error() texts are shown as they are.
     */
    internal fun Throwable.toUserMessage(fallback: String): String {
        return when (this) {
            is SocketTimeoutException -> "连接超时，请确认两台设备已连接同一 WiFi 或热点"
            is ConnectException -> "无法连接新设备，请确认新设备二维码页面保持打开"
            is BindException -> "接收通道被占用，请返回首页后重新生成二维码"
            else -> {
                val text = message.orEmpty().lowercase()
                if (
                    "failed to connect" in text ||
                    "connection refused" in text
                ) {
                    "连接新设备失败，请确认二维码没有过期并保持同一 WiFi 或热点"
                } else if (
                    "timeout" in text ||
                    "timed out" in text
                ) {
                    "连接超时，请靠近设备后重试"
                } else if (
                    "software caused connection abort" in text ||
                    "connection reset" in text
                ) {
                    "连接已断开，请保持两台设备不要锁屏后重试"
                } else if ("broken pipe" in text) {
                    "发送中断，请保持两台设备连接稳定后重试"
                } else if (text.isBlank() || text.any { it in 'a'..'z' }) {
                    fallback
                } else {
                    message ?: fallback
                }
            }
        }
    }

    /**
     * Stores the category by enum name and stamps the row with the current wall-clock time in
     * milliseconds.
     */
    private fun TransferFileItem.toEntity(
        sessionId: String,
        transferredBytes: Long,
        completed: Boolean
    ) = TransferRecordEntity(
        fileId = id,
        sessionId = sessionId,
        displayName = displayName,
        category = category.name,
        uri = uri,
        size = size,
        transferredBytes = transferredBytes,
        completed = completed,
        updatedAt = System.currentTimeMillis()
    )

    companion object {
        // Applies only to connect in openSenderConnection; reads on the socket get no timeout
        // here.
        private const val CONNECT_TIMEOUT_MS = 10_000
        private const val ROLE_RECEIVER = "receiver"
        private const val ROLE_SENDER = "sender"
    }

    /**
     * Pairs the destination stream with the step that finishes the entry, which receiveSingleFile
     * calls once the file's end marker has arrived.
     */
    internal data class ReceiveOutput(
        val output: OutputStream,
        val onComplete: () -> Unit
    )
}
