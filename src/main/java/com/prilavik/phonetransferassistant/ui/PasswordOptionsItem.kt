/*
 * Renders an editable card of five password-option switches inside a lazy list item. The five
 * boolean states belong to the caller; each row shows the current value of one state and writes
 * changes straight back into it. Any composable reading those same states recomposes when a row is
 * toggled.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.prilavik.phonetransferassistant.ui.common.PageContentPadding

/**
 * The states are passed in rather than created here, so they survive this object being rebuilt and
 * stay shared with the caller.
 */
internal class PasswordOptionsItem(
    private val useUpper: MutableState<Boolean>,
    private val useLower: MutableState<Boolean>,
    private val useDigits: MutableState<Boolean>,
    private val useSymbols: MutableState<Boolean>,
    private val excludeSimilar: MutableState<Boolean>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 4.dp
        ) {
            Column(
                modifier = Modifier.padding(PageContentPadding),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Keying remember on the state object keeps the same callback instance across
                // recompositions and builds a new one only if another state object is supplied.
                QuickPasswordOptionRow(
                    "大写字母 A-Z",
                    useUpper.value,
                    remember(useUpper) { { checked: Boolean -> useUpper.value = checked } }
                )
                QuickPasswordOptionRow(
                    "小写字母 a-z",
                    useLower.value,
                    remember(useLower) { { checked: Boolean -> useLower.value = checked } }
                )
                QuickPasswordOptionRow(
                    "数字 0-9",
                    useDigits.value,
                    remember(useDigits) { { checked: Boolean -> useDigits.value = checked } }
                )
                QuickPasswordOptionRow(
                    "特殊字符 !@#",
                    useSymbols.value,
                    remember(useSymbols) { { checked: Boolean -> useSymbols.value = checked } }
                )
                QuickPasswordOptionRow(
                    "排除相似字符 0/O/1/l/I",
                    excludeSimilar.value,
                    remember(excludeSimilar) {
                        { checked: Boolean -> excludeSimilar.value = checked }
                    }
                )
            }
        }
    }
}
