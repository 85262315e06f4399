/*
 * Category selection page of the old device. Each recomposition filters the manifest to the
 * selected types and sums their item counts and sizes. A lazy list then shows a header, one toggle
 * card per manifest entry, a totals item built from those sums, the status line and the start
 * button. Tapping a card goes through CategoryToggleAction with onToggle. The button's enabled
 * state comes only from state.canStartTransfer. QuickSelectionConsole is a standalone card that
 * shows a given count and size.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prilavik.phonetransferassistant.model.DataCategoryType
import com.prilavik.phonetransferassistant.model.toReadableSize
import com.prilavik.phonetransferassistant.ui.common.BottomActionHeight
import com.prilavik.phonetransferassistant.ui.common.PageContentPadding
import com.prilavik.phonetransferassistant.ui.common.PagePadding
import com.prilavik.phonetransferassistant.ui.common.appClickable

/**
 * Old-device page: pick the categories to send, see the selection total, and start the transfer.
 */
@Composable
internal fun QuickQueueSelectScreen(
    state: PhoneCloneUiState,
    onToggle: (DataCategoryType) -> Unit,
    onStart: () -> Unit
) {
    // Only manifest entries count, so a selected type missing from the manifest adds nothing. For
    // example, photos with 120 items and 300 MB plus videos with 5 items and 1.2 GB give 125 items
    // and 1.5 GB.
    val selected = state.manifest.filter { it.type in state.selectedCategories }
    // sumOf over an empty selection yields 0, so nothing selected shows 0 items and 0 bytes.
    val selectedCount = selected.sumOf { it.count }
    val selectedSize = selected.sumOf { it.size }
    // Every row, header and button scrolls together in this one lazy list, padded by PagePadding
    // on all sides.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = PagePadding, vertical = PagePadding),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    "选择要迁移的资料",
                    color = Color(0xFF252B33),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.sp
                )
                Text(
                    "点击分类加入或移出快迁队列",
                    color = Color(0xFF7A8490),
                    fontSize = 14.sp,
                    letterSpacing = 0.sp
                )
            }
        }
        // One card per manifest entry in manifest order. Selection is checked against
        // selectedCategories on each recomposition.
        items(state.manifest) { category ->
            val isSelected = category.type in state.selectedCategories
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                shadowElevation = 4.dp
            ) {
                // The clickable modifier comes before padding, so the whole padded row responds to
                // taps.
                Row(
                    modifier = Modifier
                        .appClickable(CategoryToggleAction(onToggle, category))
                        .padding(PageContentPadding),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(3.dp)
                    ) {
                        Text(
                            category.type.label,
                            color = Color(0xFF252B33),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            letterSpacing = 0.sp
                        )
                        // Per-category count and size, with the size formatted by toReadableSize.
                        Text(
                            "${category.count} 项 · ${category.size.toReadableSize()}",
                            color = Color(0xFF7A8490),
                            fontSize = 13.sp,
                            letterSpacing = 0.sp
                        )
                    }
                    // The trailing label reflects isSelected in the accent colour. Its content is
                    // built and invoked in place.
                    QuickPickLabel(isSelected, Color(0xFF4F9EFF))()
                }
            }
        }
        // The totals content is built from the sums above and invoked with this item's scope as
        // receiver.
        item { QuickQueueSelectItemContent(selectedCount, selectedSize)(this) }
        item {
            Text(
                state.status,
                color = Color(0xFF7A8490),
                fontSize = 14.sp,
                letterSpacing = 0.sp
            )
        }
        item {
            // Enabled solely by state.canStartTransfer. An empty selection does not disable it by
            // itself here.
            Button(
                onClick = onStart,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(BottomActionHeight),
                enabled = state.canStartTransfer,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF4F9EFF),
                    contentColor = Color.White,
                    disabledContainerColor = Color(0xFFD7E2EF),
                    disabledContentColor = Color(0xFF8A96A6)
                )
            ) {
                Text("开始快迁", fontSize = 16.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.sp)
            }
        }
    }
}

/**
 * Summary card of the current selection: item count and total size.
 */
@Composable
internal fun QuickSelectionConsole(selectedCount: Int, selectedSize: Long) {
    // Weight on the count text pushes the size text to the right edge of the card.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFFEAF3FF),
        shadowElevation = 4.dp
    ) {
        Row(
            modifier = Modifier.padding(PageContentPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "已选 $selectedCount 项",
                modifier = Modifier.weight(1f),
                color = Color(0xFF252B33),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.sp
            )
            Text(
                "共 ${selectedSize.toReadableSize()}",
                color = Color(0xFF4F9EFF),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.sp
            )
        }
    }
}
