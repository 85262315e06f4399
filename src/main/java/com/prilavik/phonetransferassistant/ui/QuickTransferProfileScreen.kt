/*
 * Draws the profile tab as a lazy list: an app-name header, then two groups built by
 * QuickTransferProfileItem and AboutSettingsItem, which receive the click callbacks. Those groups
 * are the only place the three callbacks are used; the detail callback takes a string key.
 * QuickSettingGroup is a reusable layout: a title above a white card with one tappable row per
 * label/key pair, and it reports the tapped key through its callback.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prilavik.phonetransferassistant.ui.common.AppArrowIcon
import com.prilavik.phonetransferassistant.ui.common.ArrowDirection
import com.prilavik.phonetransferassistant.ui.common.PageContentPadding
import com.prilavik.phonetransferassistant.ui.common.PagePadding
import com.prilavik.phonetransferassistant.ui.common.appClickable

/**
 * "我的" page: app header, the app-description group and the about group.
 */
@Composable
fun QuickTransferProfileScreen(
    onAppDetailClick: (String) -> Unit,
    onOpenPrivacy: () -> Unit,
    onOpenUserAgreement: () -> Unit,
) {
    // The 18dp spacing separates the header from each group.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = PagePadding, vertical = PageContentPadding),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        item {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
            ) {
                Text(
                    text = QuickTransferEntryProfile.appName,
                    color = Color(0xFF252B33),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.sp
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "本地快速迁移，无需流量",
                    color = Color(0xFF7A8490),
                    fontSize = 14.sp,
                    letterSpacing = 0.sp
                )
            }
        }
        item { with(QuickTransferProfileItem(onAppDetailClick)) { Content() } }
        // The about group gets both agreement callbacks and the detail callback, so it can open
        // either agreement page or a detail page.
        item { AboutSettingsItem(onOpenPrivacy, onOpenUserAgreement, onAppDetailClick)(this) }
    }
}

/**
 * A titled white card with one clickable row per pair; a tap passes the pair's key (second)
 * to [onOpenDetail].
 */
@Composable
internal fun QuickSettingGroup(
    title: String,
    items: List<Pair<String, String>>,
    onOpenDetail: (String) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = title,
            color = Color(0xFF7A8490),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp,
            modifier = Modifier.padding(start = 4.dp, bottom = 8.dp)
        )
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = Color.White,
            shadowElevation = 4.dp
        ) {
            Column {
                // Each pair is split into a label, which is only displayed, and a key, which is
                // the only value sent back on a tap; two rows with the same label stay distinct if
                // their keys differ.
                items.forEachIndexed { index, (label, key) ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .appClickable { onOpenDetail(key) }
                            .padding(horizontal = 16.dp, vertical = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Weight 1 gives the label the remaining width and pushes the arrow to the
                        // row's end.
                        Text(
                            text = label,
                            color = Color(0xFF252B33),
                            fontSize = 16.sp,
                            letterSpacing = 0.sp,
                            modifier = Modifier.weight(1f)
                        )
                        AppArrowIcon(ArrowDirection.Right, contentDescription = null)
                    }
                    // Dividers go only between rows, so one item gets none and an empty list
                    // leaves an empty card.
                    if (index < items.lastIndex) {
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            color = Color(0xFFEEF1F5)
                        )
                    }
                }
            }
        }
    }
}
