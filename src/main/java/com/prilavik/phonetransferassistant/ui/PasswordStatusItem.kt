/*
 * Shows a single status row that appends character-type count and strength.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PasswordStatusItem(
    private val enabledTypes: Int,
    private val strength: String,
    private val status: MutableState<String>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // For example, status "OK", 3 types and strength "强" give "OK\n字符类型：3 类，强".
        QuickToolInfoRow("状态", status.value + "\n字符类型：" + enabledTypes + " 类，" + strength)
    }
}
