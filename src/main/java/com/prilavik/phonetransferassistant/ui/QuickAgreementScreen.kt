/*
 * Shows a legal document page: a back arrow, a title, the document's link as small grey text, and
 * a WebView that fills the remaining height. The AgreementType picks both the title and the link.
 * The WebView is created once per context and type, starts loading at creation, and is destroyed
 * when its AndroidView is released.
 */
package com.prilavik.phonetransferassistant.ui

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.prilavik.phonetransferassistant.ui.common.AppArrowButton
import com.prilavik.phonetransferassistant.ui.common.ArrowDirection
import com.prilavik.phonetransferassistant.ui.common.PagePadding

/**
 * Shows the privacy policy or the user agreement in a WebView; back (button or system) calls
 * [onBack].
 */
@Composable
fun QuickAgreementScreen(type: AgreementType, onBack: () -> Unit) {
    // While this screen is composed, the system back gesture also calls onBack instead of the
    // default handling.
    BackHandler(onBack = onBack)
    val title = when (type) {
        AgreementType.Privacy -> "隐私协议"
        AgreementType.UserAgreement -> "用户协议"
    }
    // The same link is shown as text below the title and loaded into the WebView.
    val link = when (type) {
        AgreementType.Privacy -> LegalLinks.Privacy
        AgreementType.UserAgreement -> LegalLinks.UserAgreement
    }
    val context = LocalContext.current
    // Keyed on context and type, so a different agreement gets a new WebView. loadUrl runs only at
    // creation, never on recomposition.
    val webView = remember(context, type) {
        WebView(context).apply {
            // With a WebViewClient set, links opened on the page load inside this WebView rather
            // than being handed to another app.
            webViewClient = WebViewClient()
            loadUrl(link)
        }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        AppArrowButton(
            ArrowDirection.Left,
            "返回",
            modifier = Modifier.padding(start = 6.dp, top = 6.dp),
            onClick = onBack
        )
        Column(modifier = Modifier.padding(horizontal = PagePadding)) {
            Text(
                text = title,
                color = Color(0xFF252B33),
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.sp
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = link,
                color = Color(0xFF7A8490),
                fontSize = 12.sp,
                letterSpacing = 0.sp
            )
            Spacer(modifier = Modifier.height(10.dp))
        }
        // The AndroidView factory runs only once, so keying on the instance rebuilds the view when
        // a new WebView is remembered; onRelease then destroys the old one.
        key(webView) {
            AndroidView(
                factory = { webView },
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                onRelease = { it.destroy() }
            )
        }
    }
}
