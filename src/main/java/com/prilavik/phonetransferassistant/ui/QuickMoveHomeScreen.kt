/*
 * Home screen of the transfer flow: a scrolling list of four cards whose controls act only through
 * the three callbacks passed in, so this code holds no state. The hero button starts sending. The
 * role panels and the command dock each offer both sending and receiving, so several controls lead
 * to the same two flows. The status card leads to the profile. The cards share a look: 16.dp
 * rounded white or blue surfaces with a 4.dp shadow, accent color 0xFF4F9EFF, and text letter
 * spacing of 0 sp.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material.icons.outlined.Upload
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prilavik.phonetransferassistant.ui.common.AppArrowIcon
import com.prilavik.phonetransferassistant.ui.common.ArrowDirection
import com.prilavik.phonetransferassistant.ui.common.BottomActionHeight
import com.prilavik.phonetransferassistant.ui.common.PageContentPadding
import com.prilavik.phonetransferassistant.ui.common.PagePadding
import com.prilavik.phonetransferassistant.ui.common.appClickable

/**
 * Home tab: hero, the two device-role cards, the command dock and the status card.
 */
@Composable
internal fun QuickMoveHomeScreen(
    onSend: () -> Unit,
    onReceive: () -> Unit,
    onProfile: () -> Unit
) {
    // Each card is a separate list item. spacedBy puts 14.dp only between items, and
    // contentPadding keeps PagePadding around the content while it scrolls.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = PagePadding, vertical = PagePadding),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // Each item helper returns content that takes a LazyItemScope; invoking it with this
        // item's scope draws it here.
        item { QuickMoveHomeHeroItem(onSend, onReceive)(this) }
        item { QuickMoveHomePanelsItem(onSend, onReceive)(this) }
        item { QuickMoveHomeDockItem(onSend, onReceive)(this) }
        // The status item needs only the profile callback.
        item { QuickMoveHomeStatusItem(onProfile)(this) }
    }
}

/**
 * Blue hero card with the app name and the main "start" button, which starts the send flow.
 * onReceive is part of the fixed signature; receiving starts from the panels and the dock.
 */
@Composable
internal fun QuickTransferHero(onSend: () -> Unit, onReceive: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFF4F9EFF),
        shadowElevation = 4.dp
    ) {
        Column(
            modifier = Modifier.padding(PageContentPadding),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The title comes from QuickTransferEntryProfile.appName rather than a literal.
            Text(
                QuickTransferEntryProfile.appName,
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.sp
            )
            // White at 90% alpha sets the subtitle slightly below the title.
            Text(
                "扫码连接，图片、视频、音频、文档和 APK 一键迁到新设备",
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 14.sp,
                letterSpacing = 0.sp
            )
            // The colors are inverted against the blue card: a white container with blue text.
            // Because padding comes before height, the 6.dp adds to the 8.dp spacing, giving a
            // 14.dp gap above a button of BottomActionHeight.
            Button(
                onClick = onSend,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp)
                    .height(BottomActionHeight),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                    contentColor = Color(0xFF4F9EFF)
                )
            ) {
                // The shared label sets no size or weight, unlike the dock labels, which use 16 sp
                // SemiBold.
                ComposableSingletonsQuickTransferAppKt.startTransferLabel(this)
            }
        }
    }
}

/**
 * Two side-by-side cards: old device sends, new device receives.
 */
@Composable
internal fun QuickDeviceRolePanels(onSend: () -> Unit, onReceive: () -> Unit) {
    // The two cards share the row width after a 12.dp gap.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // weight(1f) on both cards gives equal halves; a 348.dp row gives each card (348 − 12) / 2
        // = 168.dp.
        QuickDeviceRoleCard(
            title = "旧设备",
            subtitle = "扫码发送资料",
            icon = Icons.Outlined.Upload,
            onClick = onSend,
            modifier = Modifier.weight(1f)
        )
        QuickDeviceRoleCard(
            title = "新设备",
            subtitle = "出示二维码接收",
            icon = Icons.Outlined.Download,
            onClick = onReceive,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * The modifier has no default, so every caller must supply one; both callers here pass a weight.
 */
@Composable
private fun QuickDeviceRoleCard(
    title: String,
    subtitle: String,
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        shadowElevation = 4.dp
    ) {
        // appClickable is placed before padding, so the padded area is tappable too, which makes
        // the whole card respond.
        Column(
            modifier = Modifier
                .appClickable(onClick)
                .padding(PageContentPadding),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // A 44.dp circle around a 24.dp icon leaves a 10.dp tinted ring on each side.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .background(Color(0xFFEAF3FF), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // The icon is decorative (no content description); the title and subtitle below
                // carry the meaning.
                Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = Color(0xFF4F9EFF))
            }
            Text(
                title,
                color = Color(0xFF252B33),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.sp
            )
            Text(subtitle, color = Color(0xFF7A8490), fontSize = 13.sp, letterSpacing = 0.sp)
        }
    }
}

/**
 * Two full-width buttons naming each role explicitly.
 */
@Composable
internal fun QuickCommandDock(onSend: () -> Unit, onReceive: () -> Unit) {
    // The two buttons are stacked 10.dp apart at the same height, BottomActionHeight.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Sending gets the filled blue button, receiving the outlined one below it.
        Button(
            onClick = onSend,
            modifier = Modifier
                .fillMaxWidth()
                .height(BottomActionHeight),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF4F9EFF),
                contentColor = Color.White
            )
        ) {
            Text("我是旧设备，发送资料", fontSize = 16.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.sp)
        }
        // The outlined button sets only the content color, so its border and container keep the
        // Material defaults.
        OutlinedButton(
            onClick = onReceive,
            modifier = Modifier
                .fillMaxWidth()
                .height(BottomActionHeight),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFF4F9EFF))
        ) {
            Text("我是新设备，接收资料", fontSize = 16.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.sp)
        }
    }
}

/**
 * Short status card; a tap opens the profile page.
 */
@Composable
internal fun QuickHomeStatusCard(onProfile: () -> Unit) {
    // The card has the same white, rounded, shadowed look as the role cards.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        shadowElevation = 4.dp
    ) {
        // As in the role cards, appClickable before padding makes the whole row open the profile.
        Row(
            modifier = Modifier
                .appClickable(onProfile)
                .padding(PageContentPadding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Icon(
                Icons.Outlined.PhoneAndroid,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color(0xFF4F9EFF)
            )
            // weight(1f) lets the text column take the leftover width, which pushes the arrow to
            // the row's end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp)
            ) {
                Text(
                    "两台设备连接同一 WiFi 或热点",
                    color = Color(0xFF252B33),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.sp
                )
                Text("查看我的设置与说明", color = Color(0xFF7A8490), fontSize = 13.sp, letterSpacing = 0.sp)
            }
            // The arrow has no content description, because the text beside it already describes
            // the action.
            AppArrowIcon(ArrowDirection.Right, null)
        }
    }
}
