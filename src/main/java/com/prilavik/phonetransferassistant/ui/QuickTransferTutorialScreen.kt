/*
 * Lays out the tutorial page as a lazy list of four fixed items, and supplies the parts such items
 * are built from: a gradient hero card, numbered step cards, icon info cards, FAQ
 * question-and-answer pairs and their divider. The screen takes no parameters, and none of these
 * composables holds state. The hero, step and info cards share one look: a full-width surface with
 * 16dp corners and a 4dp shadow. The texts share one dark title colour and one grey body colour,
 * so a style change has to be repeated in each place.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prilavik.phonetransferassistant.ui.common.PageContentPadding
import com.prilavik.phonetransferassistant.ui.common.PagePadding

/**
 * Tutorial page: hero card, transfer flow, connection guide and FAQ, one list item each.
 */
@Composable
fun QuickTransferTutorialScreen() {
    // Horizontal padding matches the tools tab's PagePadding. Vertical padding uses
    // PageContentPadding, and the gaps are 18dp rather than that tab's 14dp.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = PagePadding, vertical = PageContentPadding),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        // Item contents are read from ComposableSingletonsQuickTransferAppKt rather than written
        // here. The order of these four calls sets the order of the page.
        item(content = ComposableSingletonsQuickTransferAppKt.tutorialHeroItem)
        item(content = ComposableSingletonsQuickTransferAppKt.tutorialFlowItem)
        item(content = ComposableSingletonsQuickTransferAppKt.tutorialConnectionItem)
        item(content = ComposableSingletonsQuickTransferAppKt.tutorialFaqItem)
    }
}

/**
 * Hero banner: a title and a one-line lead over a blue gradient that runs from the top-left to the
 * bottom-right.
 */
@Composable
internal fun QuickTutorialHeroCard() {
    // The surface is transparent and only supplies the rounded shape and the shadow. The gradient
    // painted by the column's background shows through, clipped to the 16dp corners.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color.Transparent,
        shadowElevation = 4.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.linearGradient(listOf(Color(0xFF4F9EFF), Color(0xFF2F7BEA)))
                )
                .padding(horizontal = 20.dp, vertical = 22.dp)
        ) {
            Text(
                text = "快迁教程",
                color = Color.White,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The lead is white at 90% alpha, so it reads as secondary against the title.
            Text(
                text = "新旧两台手机连接同一网络，即可快速迁移照片、视频、文档等资料",
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 14.sp,
                letterSpacing = 0.sp
            )
        }
    }
}

/**
 * Section heading with no padding of its own; any spacing around it has to come from the caller.
 */
@Composable
internal fun QuickTutorialSectionTitle(title: String) {
    Text(
        text = title,
        color = Color(0xFF252B33),
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.sp
    )
}

/**
 * Numbered step card: the number string sits in a 32dp blue circle beside a title and a grey
 * description, centred vertically against each other.
 */
@Composable
internal fun QuickTutorialStepItem(number: String, title: String, description: String) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        shadowElevation = 4.dp
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .background(Color(0xFF4F9EFF), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = number,
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.sp
                )
            }
            Spacer(modifier = Modifier.width(14.dp))
            // weight(1f) gives the text column all the width left after the 32dp badge and the
            // 14dp spacer, so long descriptions wrap instead of widening the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = Color(0xFF252B33),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.sp
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = description,
                    color = Color(0xFF7A8490),
                    fontSize = 13.sp,
                    letterSpacing = 0.sp
                )
            }
        }
    }
}

/**
 * Built like the step card, but with a 40dp icon badge and a 20sp line height for longer
 * descriptions.
 */
@Composable
internal fun QuickTutorialInfoBlock(icon: ImageVector, title: String, description: String) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        shadowElevation = 4.dp
    ) {
        // Top alignment keeps the icon beside the title when the description wraps onto several
        // lines; the step card centres instead.
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The badge fill is the icon's blue at alpha 0x1A (about 10%), a light tint behind the
            // full-strength icon.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(Color(0x1A4F9EFF), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // With a null contentDescription, accessibility services skip the icon and read
                // only the title and description.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    tint = Color(0xFF4F9EFF),
                    modifier = Modifier.size(22.dp)
                )
            }
            Spacer(modifier = Modifier.width(14.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = Color(0xFF252B33),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.sp
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = description,
                    color = Color(0xFF7A8490),
                    fontSize = 13.sp,
                    lineHeight = 20.sp,
                    letterSpacing = 0.sp
                )
            }
        }
    }
}

/**
 * FAQ entry with no surface of its own: a question and an answer 6dp apart. The 12dp vertical
 * padding keeps consecutive entries and dividers from touching.
 */
@Composable
internal fun QuickTutorialFaqItem(question: String, answer: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    ) {
        Text(
            text = question,
            color = Color(0xFF252B33),
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp
        )
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = answer,
            color = Color(0xFF7A8490),
            fontSize = 13.sp,
            lineHeight = 20.sp,
            letterSpacing = 0.sp
        )
    }
}

/**
 * Light grey rule for placing between FAQ entries. It has no padding and relies on the entries'
 * vertical padding.
 */
@Composable
internal fun QuickTutorialFaqDivider() {
    HorizontalDivider(color = Color(0xFFE6EAF0))
}
