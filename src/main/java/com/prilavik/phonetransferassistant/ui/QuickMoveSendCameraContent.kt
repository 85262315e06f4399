/*
 * Renders the sender's camera area: a live QR scanner when camera permission is held, otherwise a
 * centered icon above a prompt asking for camera access. A scanned payload reaches onQrScanned
 * only when every send permission is already granted. Otherwise the payload is parked in
 * pendingQrPayload and only the missing permissions are requested through the launcher. All three
 * MutableState fields belong to the caller: this class reads the camera flag and writes the error
 * message and the pending payload.
 */
package com.prilavik.phonetransferassistant.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.QrCode2
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prilavik.phonetransferassistant.scanner.QrCodeScannerView

internal class QuickMoveSendCameraContent(
    private val sendPermissions: List<String>,
    private val context: Context,
    private val onQrScanned: (String) -> Boolean,
    private val sendPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val hasCameraPermission: MutableState<Boolean>,
    private val invalidQrMessage: MutableState<String?>,
    private val pendingQrPayload: MutableState<String?>
) {
    @Composable
    operator fun invoke() {
        // Reading the state value during composition makes the content switch as soon as the flag
        // changes.
        if (hasCameraPermission.value) {
            // Each scan first clears any earlier error, then checks the send permissions again, so
            // a permission granted since the last scan is counted.
            QrCodeScannerView(
                modifier = Modifier.fillMaxSize(),
                onQrScanned = { payload ->
                    invalidQrMessage.value = null
                    val missingSendPermissions =
                        sendPermissions.filterNot { hasPermission(context, it) }
                    if (missingSendPermissions.isEmpty()) {
                        // A false result means the payload was rejected. The error message stays
                        // set until the next scan clears it.
                        if (!onQrScanned(payload)) {
                            invalidQrMessage.value = "二维码无效，请扫描新设备页面上的连接二维码"
                        }
                    } else {
                        // Keep the payload until the missing permissions are granted.
                        pendingQrPayload.value = payload
                        // Only the missing permissions are requested, and onQrScanned is not
                        // called on this path.
                        sendPermissionLauncher.launch(missingSendPermissions.toTypedArray())
                    }
                },
            )
        } else {
            // Fallback without camera permission: a white icon and prompt, centered in the full
            // area, with nothing here that requests the permission.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // With a null contentDescription, accessibility services skip the icon and
                    // read only the prompt text below it.
                    Icon(
                        imageVector = Icons.Outlined.QrCode2,
                        contentDescription = null,
                        modifier = Modifier.size(74.dp),
                        tint = Color.White,
                    )
                    Text(
                        text = "需要相机权限扫描新设备二维码",
                        color = Color.White,
                        fontSize = 15.sp,
                        letterSpacing = 0.sp,
                    )
                }
            }
        }
    }
}
