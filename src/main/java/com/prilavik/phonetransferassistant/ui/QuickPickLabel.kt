/*
 * Shows a small quick-pick label whose text and color follow the selected flag. Selected uses the
 * selected wording in the caller's accent color, otherwise the quick-pick wording in a fixed
 * color.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class QuickPickLabel(
    private val selected: Boolean,
    private val accentColor: Color
) {
    @Composable
    operator fun invoke() {
        // Padding, size, weight and spacing are the same in both states, so only the text and
        // color change.
        Text(
            text = if (selected) "已选" else "快选",
            modifier = Modifier.padding(horizontal = 9.dp, vertical = 5.dp),
            color = if (selected) accentColor else Color(0xFF7F8A99),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp,
        )
    }
}
