/*
 * Transfer progress views. QuickSpeedProgressScreen passes progress and role through
 * QuickTransferUiMapper.speedProgress and shows the resulting title, three label/value rows and
 * note, then the percent block and a back-home button. ProgressCenterScreen shows the same percent
 * block in a card only while a transfer exists, followed by the step cards. QuickPercentBlock is
 * shared by both screens and reads progress.percent and progress.status directly.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prilavik.phonetransferassistant.model.TransferProgress
import com.prilavik.phonetransferassistant.ui.common.BottomActionHeight
import com.prilavik.phonetransferassistant.ui.common.PageContentPadding
import com.prilavik.phonetransferassistant.ui.common.PagePadding

/**
 * Live transfer page: speed panel, percent bar, status line and the back-to-home button.
 */
@Composable
internal fun QuickSpeedProgressScreen(
    progress: TransferProgress,
    role: TransferRole,
    onBackHome: () -> Unit
) {
    // Remapped on every recomposition, so each new progress value refreshes all labels and values.
    val display = QuickTransferUiMapper.speedProgress(progress, role)
    // Scroll is applied before padding, so the padding lies inside the scrolling content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(PagePadding),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(
            display.consoleTitle,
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
            Column(
                modifier = Modifier.padding(PageContentPadding),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Queue, speed and time rows, all with labels and values taken from the mapped
                // display.
                QuickSpeedRow(display.queueLabel, display.queueValue)
                QuickSpeedRow(display.speedLabel, display.speedValue)
                QuickSpeedRow(display.timeLabel, display.timeValue)
                Text(display.speedNote, color = Color(0xFF7A8490), fontSize = 13.sp, letterSpacing = 0.sp)
            }
        }
        QuickPercentBlock(progress)
        // Always enabled, whatever the progress, so the user can leave at any point.
        Button(
            onClick = onBackHome,
            modifier = Modifier
                .fillMaxWidth()
                .height(BottomActionHeight),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF4F9EFF),
                contentColor = Color.White
            ),
            content = ComposableSingletonsQuickTransferAppKt.backHomeLabel
        )
    }
}

/**
 * One label/value line. The label takes the remaining width, so the value sits at the right edge.
 */
@Composable
private fun QuickSpeedRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            label,
            modifier = Modifier.weight(1f),
            color = Color(0xFF7A8490),
            fontSize = 14.sp,
            letterSpacing = 0.sp
        )
        Text(
            value,
            color = Color(0xFF252B33),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp
        )
    }
}

/**
 * Percent text, a linear bar and the status line of one transfer.
 */
@Composable
private fun QuickPercentBlock(progress: TransferProgress) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The raw percent is printed unclamped. Only the bar below is limited to 0..100.
        Text(
            "${progress.percent}%",
            color = Color(0xFF4F9EFF),
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.sp
        )
        // Clamped before scaling to a 0..1 fraction. For example, 42 gives 0.42, 130 gives a full
        // bar and -5 an empty one.
        LinearProgressIndicator(
            progress = { progress.percent.coerceIn(0, 100) / 100f },
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF4F9EFF),
            trackColor = Color(0xFFD7E2EF)
        )
        Text(progress.status, color = Color(0xFF252B33), fontSize = 15.sp, letterSpacing = 0.sp)
    }
}

/**
 * Progress tab: a header, the current transfer's percent and status when there is one, and the
 * four step cards (the first starts a quick connection, the others open the live progress page).
 */
@Composable
internal fun ProgressCenterScreen(
    progress: TransferProgress?,
    onCancelTransfer: () -> Unit,
    onGoSend: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(PagePadding),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                "快迁进度",
                color = Color(0xFF252B33),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.sp
            )
            Text(
                "连接、选择、传输、完成，四步完成换机",
                color = Color(0xFF7A8490),
                fontSize = 14.sp,
                letterSpacing = 0.sp
            )
        }
        // With no transfer the card is left out and only the header and step cards appear.
        if (progress != null) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                shadowElevation = 4.dp
            ) {
                Column(modifier = Modifier.padding(PageContentPadding)) {
                    QuickPercentBlock(progress)
                }
            }
        }
        // onCancelTransfer is wired to onStartQuick and onGoSend to onOpenProgress. The built
        // content is invoked in place.
        ProgressCenterQuickToolsItem(onStartQuick = onCancelTransfer, onOpenProgress = onGoSend)()
    }
}
