/*
 * Old-device scan page. On first composition it asks for the camera permission, then shows the
 * scanner content in a square dark box with the status or error line below it. A scanned payload
 * is held in pendingQrPayload while the media read permissions are requested. The
 * multiple-permission callback clears the payload and passes it to onQrScanned only when every
 * send permission is held. A false return from onQrScanned sets invalidQrMessage, which then
 * replaces state.status in red. QuickMoveSendCameraContent receives every state holder and
 * launcher, so it shares this state with the page.
 */
package com.prilavik.phonetransferassistant.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.prilavik.phonetransferassistant.ui.common.PagePadding

/**
 * Old-device page: asks for the camera, scans the new device's QR code and hands the payload on
 * once the media read permissions are held.
 */
@Composable
internal fun QuickMoveSendScreen(
    state: PhoneCloneUiState,
    onQrScanned: (String) -> Boolean
) {
    val context = LocalContext.current
    // Read once when the page first composes. After that, only the camera launcher callback
    // changes it, so a grant made outside that dialog is not picked up until the page is composed
    // again.
    val hasCameraPermission = remember { mutableStateOf(hasPermission(context, Manifest.permission.CAMERA)) }
    // Null means no error. A non-null message takes the place of state.status in the bottom line
    // and turns it red.
    val invalidQrMessage = remember { mutableStateOf<String?>(null) }
    // Carries a scanned payload across the permission dialog. The send launcher callback reads it
    // and clears it.
    val pendingQrPayload = remember { mutableStateOf<String?>(null) }
    // Remembered, so the list is built once for the page's lifetime. It holds three entries on API
    // 33 and above, otherwise one.
    val sendPermissions = remember { quickSendPermissions() }

    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        hasCameraPermission.value = granted
    }
    val sendPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val payload = pendingQrPayload.value
        // Cleared before forwarding, so a later permission result cannot resend the same payload.
        pendingQrPayload.value = null
        // The result map only covers what was requested in this dialog. The hasPermission fallback
        // also counts permissions already held. For example, if AUDIO was granted earlier and only
        // IMAGES and VIDEO were answered now, all three still pass.
        val allGranted = sendPermissions.all { result[it] == true || hasPermission(context, it) }
        // If any permission is missing or no payload is pending, nothing is forwarded and no
        // message is shown. The error text appears only when onQrScanned rejects the payload.
        if (payload != null && allGranted && !onQrScanned(payload)) {
            invalidQrMessage.value = "二维码无效，请扫描新设备页面上的连接二维码"
        }
    }

    // Keyed on Unit, so this runs once on entering composition, not on every recomposition.
    LaunchedEffect(Unit) {
        if (!hasCameraPermission.value) {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(PagePadding),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(
            "扫描新设备二维码",
            color = Color(0xFF252B33),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.sp
        )
        Text(
            "在新设备上选择“接收资料”，再用本机扫描其页面上的二维码",
            color = Color(0xFF7A8490),
            fontSize = 14.sp,
            letterSpacing = 0.sp
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFF1F2329))
        ) {
            // The call builds composable content from the page's state and launchers, and the
            // trailing () invokes it inside the box.
            QuickMoveSendCameraContent(
                sendPermissions,
                context,
                onQrScanned,
                sendPermissionLauncher,
                hasCameraPermission,
                invalidQrMessage,
                pendingQrPayload
            )()
        }
        // A pending error takes priority over the shared status text. The colour follows the same
        // null check.
        Text(
            invalidQrMessage.value ?: state.status,
            color = if (invalidQrMessage.value != null) Color(0xFFE5484D) else Color(0xFF7A8490),
            fontSize = 14.sp,
            letterSpacing = 0.sp
        )
    }
}

/**
 * Media read permissions the sender needs before it can list and send its files.
 */
private fun quickSendPermissions(): List<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        listOf(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
        )
    } else {
        listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

/**
 * Used both for the initial camera state and as the fallback in the send-permission check.
 */
internal fun hasPermission(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
