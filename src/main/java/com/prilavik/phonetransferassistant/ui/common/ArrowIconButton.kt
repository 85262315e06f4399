/*
 * Compose arrow widgets that choose their drawable the same way: Left selects ic_arrow_left and
 * any other direction selects ic_arrow_right. AppArrowButton wraps the icon in a clickable
 * IconButton, while AppArrowIcon draws a bare tinted icon.
 */
package com.prilavik.phonetransferassistant.ui.common

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.prilavik.phonetransferassistant.R

/**
 * The 44dp size is appended to the caller's modifier, while the inner 24dp icon uses a fresh
 * Modifier, so caller modifiers shape only the button.
 */
@Composable
fun AppArrowButton(
    direction: ArrowDirection,
    contentDescription: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    IconButton(onClick = onClick, modifier = modifier.size(44.dp)) {
        Icon(
            painter = painterResource(
                if (direction == ArrowDirection.Left) R.drawable.ic_arrow_left else R.drawable.ic_arrow_right
            ),
            contentDescription = contentDescription,
            modifier = Modifier.size(24.dp)
        )
    }
}

/**
 * Non-clickable arrow fixed at 18dp with an overridable default tint. A null contentDescription
 * suits purely decorative use.
 */
@Composable
fun AppArrowIcon(
    direction: ArrowDirection,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = Color(0xFFB6BBC3)
) {
    Icon(
        painter = painterResource(
            if (direction == ArrowDirection.Left) R.drawable.ic_arrow_left else R.drawable.ic_arrow_right
        ),
        contentDescription = contentDescription,
        modifier = modifier.size(18.dp),
        tint = tint
    )
}
