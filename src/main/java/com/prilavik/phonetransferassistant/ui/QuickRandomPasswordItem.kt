/*
 * Provides two side-by-side buttons for a quick random password tool. The first button generates a
 * password from the caller's option states and writes the result into the password and status
 * states. The second button copies the current password to the clipboard. All inputs and outputs
 * are MutableState objects owned by the caller, so each click reads their current values, and each
 * write recomposes wherever those states are observed. Content is an extension on LazyItemScope,
 * so it is meant to be called from inside a lazy list item.
 */
package com.prilavik.phonetransferassistant.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.prilavik.phonetransferassistant.ui.common.BottomActionHeight
import com.prilavik.phonetransferassistant.ui.common.appClickHook

internal class QuickRandomPasswordItem(
    private val length: MutableState<Float>,
    private val useUpper: MutableState<Boolean>,
    private val useLower: MutableState<Boolean>,
    private val useDigits: MutableState<Boolean>,
    private val useSymbols: MutableState<Boolean>,
    private val excludeSimilar: MutableState<Boolean>,
    private val password: MutableState<String>,
    private val status: MutableState<String>,
    private val context: Context,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Both buttons use weight 1f, so they split the row width equally once the 10dp gap
        // between them is taken out.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Button(
                onClick = {
                    appClickHook()
                    val generated = generateQuickRandomPassword(
                        length = length.value.toInt(),
                        useUpper = useUpper.value,
                        useLower = useLower.value,
                        useDigits = useDigits.value,
                        useSymbols = useSymbols.value,
                        excludeSimilar = excludeSimilar.value,
                    )
                    generated.fold(
                        onSuccess = {
                            password.value = it
                            status.value = "\u5bc6\u7801\u5df2\u91cd\u65b0\u751f\u6210"
                        },
                        onFailure = {
                            password.value = ""
                            status.value = "\u8bf7\u81f3\u5c11\u5f00\u542f\u4e00\u79cd\u5b57\u7b26\u7c7b\u578b"
                        },
                    )
                },
                modifier = Modifier.weight(1f).height(BottomActionHeight),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = Color.White,
                ),
            ) {
                Text("\u91cd\u65b0\u751f\u6210")
            }
            Button(
                onClick = {
                    appClickHook()
                    copyQuickTextToClipboard(context, "\u968f\u673a\u5bc6\u7801", password.value)
                    status.value = "\u5bc6\u7801\u5df2\u590d\u5236"
                },
                modifier = Modifier.weight(1f).height(BottomActionHeight),
                enabled = password.value.isNotBlank(),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = Color.White,
                    disabledContainerColor = Color(0xFFD7E2EF),
                    disabledContentColor = Color(0xFF8A96A6),
                ),
            ) {
                Text("\u590d\u5236\u5bc6\u7801")
            }
        }
    }
}
