package com.prilavik.phonetransferassistant.model

import java.util.Locale

/**
 * Bytes in the largest unit that keeps the value at 1 or more: 512 gives "512 B", 1536 "1.5 KB".
 */
fun Long.toReadableSize(): String {
    if (this < 1024) return "${coerceAtLeast(0)} B"
    val units = listOf("KB", "MB", "GB", "TB")
    var value = this / 1024.0
    var unit = 0
    while (value >= 1024 && unit < units.lastIndex) {
        value /= 1024
        unit++
    }
    return String.format(Locale.ROOT, "%.1f %s", value, units[unit])
}
