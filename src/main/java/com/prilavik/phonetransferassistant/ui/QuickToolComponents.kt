/*
 * Shared building blocks for tool pages: headers, entry cards, info cards, slider rows, sliders
 * and switch rows, all using three private colours. The two public entry cards delegate to one
 * private card and differ only by swapping the card and icon-circle colours. The sliders write
 * straight into a MutableState owned by the caller. The watermark wrappers only fix the range. The
 * switch row keeps no state and shows whatever checked value the caller passes in.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prilavik.phonetransferassistant.ui.common.AppArrowIcon
import com.prilavik.phonetransferassistant.ui.common.ArrowDirection
import com.prilavik.phonetransferassistant.ui.common.PageContentPadding
import com.prilavik.phonetransferassistant.ui.common.appClickable

/**
 * Accent used for entry icons, slider value text, slider thumb and active track, and the checked
 * switch track.
 */
private val QuickToolAccent = Color(0xFF4F9EFF)
/**
 * Text colour for titles and slider labels.
 */
private val QuickToolTitleColor = Color(0xFF252B33)
/**
 * Grey for subtitles and info messages.
 */
private val QuickToolSecondaryColor = Color(0xFF7A8490)

/**
 * Title and subtitle at the top of a tool page.
 */
@Composable
internal fun QuickToolPageHeader(title: String, subtitle: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            title,
            color = QuickToolTitleColor,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.sp
        )
        Text(subtitle, color = QuickToolSecondaryColor, fontSize = 14.sp, letterSpacing = 0.sp)
    }
}

/**
 * Clickable white card: tinted icon circle, title and subtitle, and a trailing arrow.
 */
@Composable
internal fun QuickToolEntryCard(
    title: String,
    subtitle: String,
    icon: ImageVector,
    onClick: () -> Unit
) {
    // White card with a light blue icon circle. The info card reverses the two colours.
    QuickEntryCard(title, subtitle, icon, Color.White, Color(0xFFEAF3FF), onClick)
}

/**
 * Same layout as [QuickToolEntryCard] on a light blue card, for help and info entries.
 */
@Composable
internal fun QuickInfoEntryCard(
    title: String,
    subtitle: String,
    icon: ImageVector,
    onClick: () -> Unit
) {
    // Light blue card with a white icon circle.
    QuickEntryCard(title, subtitle, icon, Color(0xFFEAF3FF), Color.White, onClick)
}

@Composable
private fun QuickEntryCard(
    title: String,
    subtitle: String,
    icon: ImageVector,
    containerColor: Color,
    iconBackground: Color,
    onClick: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = containerColor,
        shadowElevation = 4.dp
    ) {
        // Clickable before padding, so the whole padded row is the tap target.
        Row(
            modifier = Modifier
                .appClickable(onClick)
                .padding(PageContentPadding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A 44 dp circle with the 24 dp icon centred in it, leaving 10 dp of ring on each
            // side.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .background(iconBackground, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // contentDescription is null, so accessibility relies on the title and subtitle
                // text.
                Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = QuickToolAccent)
            }
            // Weight 1 lets the texts take the remaining width and pushes the arrow to the end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp)
            ) {
                Text(
                    title,
                    color = QuickToolTitleColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.sp
                )
                Text(subtitle, color = QuickToolSecondaryColor, fontSize = 13.sp, letterSpacing = 0.sp)
            }
            // The arrow is also given null, matching the icon.
            AppArrowIcon(ArrowDirection.Right, null)
        }
    }
}

/**
 * White card with a title line and a message below it; the message may span several lines.
 */
@Composable
internal fun QuickToolInfoRow(title: String, message: String) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        shadowElevation = 4.dp
    ) {
        Column(
            modifier = Modifier.padding(PageContentPadding),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                title,
                color = QuickToolTitleColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.sp
            )
            Text(message, color = QuickToolSecondaryColor, fontSize = 14.sp, letterSpacing = 0.sp)
        }
    }
}

/**
 * A label with its current value on the right, and the slider (or any content) below.
 */
@Composable
internal fun QuickToolSliderRow(title: String, value: String, content: @Composable () -> Unit) {
    // The content is placed directly under the label row with no added spacing.
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                title,
                modifier = Modifier.weight(1f),
                color = QuickToolTitleColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                letterSpacing = 0.sp
            )
            // Shows the caller's preformatted value string. It is not derived from the slider.
            Text(
                value,
                color = QuickToolAccent,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.sp
            )
        }
        // Usually a QuickToolSlider, but any composable works here.
        content()
    }
}

/**
 * Accent-coloured slider bound to [state]; [steps] as in [Slider].
 */
@Composable
internal fun QuickToolSlider(
    state: MutableState<Float>,
    valueRange: ClosedFloatingPointRange<Float>,
    steps: Int = 0
) {
    // Coercion only affects where the thumb is drawn. The state keeps an out-of-range value until
    // the user drags. For example, a state of 8 with a range of 12..72 draws at 12 but stays 8
    // until moved.
    Slider(
        value = state.value.coerceIn(valueRange),
        onValueChange = { state.value = it },
        modifier = Modifier.fillMaxWidth(),
        valueRange = valueRange,
        steps = steps,
        colors = SliderDefaults.colors(
            thumbColor = QuickToolAccent,
            activeTrackColor = QuickToolAccent,
            inactiveTrackColor = Color(0xFFD7E2EF)
        )
    )
}

/** Watermark font size in sp, 12 to 72. */
@Composable
internal fun WatermarkFontSizeSlider(fontSize: MutableState<Float>) {
    // Default steps of 0 makes the slider continuous, so fractional sizes reach the state.
    QuickToolSlider(fontSize, 12f..72f)
}

/** Watermark opacity in percent, 10 to 100. */
@Composable
internal fun WatermarkOpacitySlider(opacity: MutableState<Float>) {
    // Ten is the lowest opacity value this slider can produce.
    QuickToolSlider(opacity, 10f..100f)
}

/** Watermark rotation in degrees, -180 to 180. */
@Composable
internal fun WatermarkRotationSlider(rotation: MutableState<Float>) {
    // The range is symmetric, so both directions are covered and 0 means no rotation.
    QuickToolSlider(rotation, -180f..180f)
}

/**
 * One password option: the label on the left and a switch on the right.
 */
@Composable
internal fun QuickPasswordOptionRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // The title takes the remaining width, so the switch stays at the right edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            title,
            modifier = Modifier.weight(1f),
            color = QuickToolTitleColor,
            fontSize = 15.sp,
            letterSpacing = 0.sp
        )
        // Controlled by the caller. The switch only reports changes through onCheckedChange and
        // flips only when the caller passes a new checked value.
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = QuickToolAccent
            )
        )
    }
}
