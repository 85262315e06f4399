/*
 * Snapshot of one transfer's state: percent, byte counts, speed, remaining seconds and status
 * text.
 */
package com.prilavik.phonetransferassistant.model

data class TransferProgress(
    val percent: Int = 0,
    val transferredBytes: Long = 0L,
    val totalBytes: Long = 0L,
    val speedBytesPerSecond: Long = 0L,
    val remainingSeconds: Long = 0L,
    val status: String = "等待连接",
)
