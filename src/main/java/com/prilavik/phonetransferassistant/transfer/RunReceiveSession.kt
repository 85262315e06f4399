/*
 * Runs the receiving side of a session. It listens on the port from the QR code, reports that it
 * is ready, serves exactly one sender connection through receiveSelectedFiles, and turns any
 * failure into a status update and a user message.
 */
package com.prilavik.phonetransferassistant.transfer

import com.prilavik.phonetransferassistant.model.CategoryManifest
import com.prilavik.phonetransferassistant.model.CloneSessionQr
import java.net.ServerSocket
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun TransferEngine.runReceiveSession(
    qr: CloneSessionQr,
    onReady: (CloneSessionQr) -> Unit,
    onManifestReceived: (List<CategoryManifest>) -> Unit,
    onTransferStarted: () -> Unit,
    onError: (String) -> Unit
) {
    runCatching {
        ServerSocket(qr.port).use { serverSocket ->
            onReady(qr)
            updateStatus("等待旧设备扫码连接")
            // accept blocks until the old device connects. Only this one client is ever served,
            // and use closes it before the server socket.
            serverSocket.accept().use { client ->
                receiveSelectedFiles(client, qr, onManifestReceived, onTransferStarted)
            }
        }
    }.onFailure { error ->
        if (error is CancellationException) throw error
        updateStatus("接收失败")
        onError(error.toUserMessage("接收失败，请重新生成二维码后再试"))
    }
}
