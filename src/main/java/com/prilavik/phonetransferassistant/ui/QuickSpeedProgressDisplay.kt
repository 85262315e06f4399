/*
 * Immutable bundle of label and value strings that the quick transfer speed panel shows as given.
 */
package com.prilavik.phonetransferassistant.ui

data class QuickSpeedProgressDisplay(
    val consoleTitle: String,
    val queueLabel: String,
    val queueValue: String,
    val speedLabel: String,
    val speedValue: String,
    val timeLabel: String,
    val timeValue: String,
    val speedNote: String
)
