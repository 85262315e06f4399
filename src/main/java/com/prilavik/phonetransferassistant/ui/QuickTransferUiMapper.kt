/*
 * Turns a TransferProgress and a TransferRole into ready-to-show panel strings, formatting byte
 * counts with toReadableSize and adding a per-second suffix to the speed.
 */
package com.prilavik.phonetransferassistant.ui

import com.prilavik.phonetransferassistant.model.TransferProgress
import com.prilavik.phonetransferassistant.model.toReadableSize

object QuickTransferUiMapper {
    fun speedProgress(progress: TransferProgress, role: TransferRole): QuickSpeedProgressDisplay {
        // OldPhone gets the sent label and any other role gets the received label. The time text
        // splits remainingSeconds into the quotient and remainder by 60, so an integer 125 becomes
        // 2分5秒.
        return QuickSpeedProgressDisplay(
            consoleTitle = "快迁速度面板",
            queueLabel = if (role == TransferRole.OldPhone) "快迁已发送" else "快迁已接收",
            queueValue = "${progress.transferredBytes.toReadableSize()} / ${progress.totalBytes.toReadableSize()}",
            speedLabel = "当前速度",
            speedValue = "${progress.speedBytesPerSecond.toReadableSize()}/s",
            timeLabel = "剩余时间",
            timeValue = "${progress.remainingSeconds / 60}分${progress.remainingSeconds % 60}秒",
            speedNote = "快迁速度会随当前 WiFi 或热点状态实时变化。"
        )
    }
}
