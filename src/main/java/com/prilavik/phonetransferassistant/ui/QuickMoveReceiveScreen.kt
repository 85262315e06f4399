/*
 * New-device receive page. It reads PhoneCloneUiState and never changes it. Until receiveSession
 * exists, the square card shows a spinner. After that, the card shows a QR code holding the
 * session serialized with TransferProtocol.json, plus a line with the session's ip and port.
 * state.status is always shown at the bottom, so progress or error text appears while the page
 * waits. Nothing here reacts to taps; the page only reflects state owned elsewhere.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prilavik.phonetransferassistant.model.CloneSessionQr
import com.prilavik.phonetransferassistant.transfer.TransferProtocol
import com.prilavik.phonetransferassistant.ui.common.PageContentPadding
import com.prilavik.phonetransferassistant.ui.common.PagePadding

/**
 * New-device page: shows the receive session as a QR code for the old device to scan, or a
 * progress indicator while the session is being prepared.
 */
@Composable
internal fun QuickMoveReceiveScreen(state: PhoneCloneUiState) {
    // A null session means the receive session is not ready yet; both the card and the address
    // line depend on it.
    val session = state.receiveSession
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(PagePadding),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            "新设备接收资料",
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF252B33),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.sp
        )
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = Color.White,
            shadowElevation = 4.dp
        ) {
            // aspectRatio(1f) makes the box as tall as it is wide, so the QR code and the spinner
            // sit in a square with PageContentPadding inside.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .padding(PageContentPadding),
                contentAlignment = Alignment.Center
            ) {
                // While there is no session, the spinner fills the same square that the QR code
                // will take.
                if (session == null) {
                    CircularProgressIndicator(color = Color(0xFF4F9EFF))
                } else {
                    // Keyed on the session, the QR bitmap is rebuilt only when the session
                    // changes, not on every recomposition. createQuickQrBitmap returns a platform
                    // Bitmap that asImageBitmap wraps for Compose.
                    val qrBitmap = remember(session) {
                        createQuickQrBitmap(
                            TransferProtocol.json.encodeToString(CloneSessionQr.serializer(), session)
                        ).asImageBitmap()
                    }
                    Image(
                        bitmap = qrBitmap,
                        contentDescription = "连接二维码",
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }
        // The ip:port line appears only once a session exists, and it shows the same address that
        // the QR code encodes.
        if (session != null) {
            Text(
                "等待旧设备扫码 · ${session.ip}:${session.port}",
                color = Color(0xFF252B33),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                letterSpacing = 0.sp,
                textAlign = TextAlign.Center
            )
        }
        // The status text is shown in both states, before and after the session is ready.
        Text(
            state.status,
            color = Color(0xFF7A8490),
            fontSize = 14.sp,
            letterSpacing = 0.sp,
            textAlign = TextAlign.Center
        )
    }
}
