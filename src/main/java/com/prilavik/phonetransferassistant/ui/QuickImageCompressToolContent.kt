/*
 * Shows a tappable preview area that launches an image picker and displays one of three states:
 * the compressed result, the picked source image, or an empty prompt. The state is chosen only by
 * which of the two constructor URIs is non-null, and compressedUri wins when both are set. The
 * launcher's result is handled by whatever callback it was created with, not here. New images
 * therefore appear only when the caller builds this content again with updated URIs.
 */
package com.prilavik.phonetransferassistant.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Compress
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.prilavik.phonetransferassistant.ui.common.appClickable

class QuickImageCompressToolContent(
    private val imagePicker: ManagedActivityResultLauncher<String, Uri?>,
    private val compressedUri: Uri?,
    private val imageUri: Uri?
) {
    @Composable
    operator fun invoke() {
        // The aspect ratio of 1.18 sets height to width divided by 1.18, so a 354 dp wide box is
        // 300 dp tall. The whole box is clickable in every state, so tapping a finished preview
        // also reopens the picker. The launcher's String input is the MIME pattern matching any
        // image type.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.18f)
                .appClickable { imagePicker.launch("image/*") },
            contentAlignment = Alignment.Center
        ) {
            // The compressed result is checked first, so once it exists the source image is no
            // longer shown, even though imageUri is still set.
            if (compressedUri != null) {
                AsyncImage(
                    model = compressedUri,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
                // Modifier order matters here. The first padding keeps the label 14 dp from the
                // box edge, then the background pill is drawn, and the second padding spaces the
                // text inside it. The color 0x99000000 is black with alpha 0x99, about 60 percent
                // opaque.
                Text(
                    "压缩结果预览",
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(14.dp)
                        .background(Color(0x99000000), RoundedCornerShape(14.dp))
                        .padding(horizontal = 12.dp, vertical = 7.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    letterSpacing = 0.sp
                )
            } else if (imageUri != null) {
                // Shown only when a source image is picked but no compressed result exists yet.
                AsyncImage(
                    model = imageUri,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
                // Uses the same pill styling as the result label. It prompts a tap to pick a
                // different image.
                Text(
                    "点击更换图片",
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(14.dp)
                        .background(Color(0x99000000), RoundedCornerShape(14.dp))
                        .padding(horizontal = 12.dp, vertical = 7.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    letterSpacing = 0.sp
                )
            } else {
                // Empty state, used when neither URI is set.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // The icon is decorative: its null contentDescription keeps screen readers
                    // from announcing it.
                    Icon(
                        Icons.Outlined.Compress,
                        contentDescription = null,
                        modifier = Modifier.size(54.dp),
                        tint = Color(0xFF4F9EFF)
                    )
                    Text("点击选择图片", color = Color(0xFF252B33), fontSize = 17.sp, fontWeight = FontWeight.Medium, letterSpacing = 0.sp)
                    Text("压缩后保存为新图片", color = Color(0xFF7A8490), fontSize = 13.sp, letterSpacing = 0.sp)
                }
            }
        }
    }
}
