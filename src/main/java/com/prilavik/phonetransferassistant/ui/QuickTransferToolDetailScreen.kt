/*
 * Holds the tool pages opened from the tools list, each a lazy list of cards built through
 * QuickToolPageList. Every page keeps its inputs in local Compose state holders and passes the
 * holders themselves to item builders, so a value changed in one item is seen by the others. File,
 * image and QR work goes through helper functions; the image-based QR scan runs off the main
 * thread before updating the page. Each page reports outcomes in a status text near the bottom.
 * Most state uses remember and resets when the page leaves composition; only the picked image URIs
 * use rememberSaveable.
 */
package com.prilavik.phonetransferassistant.ui

import android.Manifest
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prilavik.phonetransferassistant.model.toReadableSize
import com.prilavik.phonetransferassistant.scanner.QrCodeScannerView
import com.prilavik.phonetransferassistant.ui.common.PagePadding
import com.prilavik.phonetransferassistant.ui.common.BottomActionHeight
import com.prilavik.phonetransferassistant.ui.common.PageContentPadding
import com.prilavik.phonetransferassistant.ui.common.appClickHook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One tool page, chosen by the tool id from the tools list ("watermark", "compress",
 * "qr_generate", "qr_scan", "password"). Any other id shows a short "unknown tool" header.
 */
@Composable
internal fun QuickTransferToolDetailScreen(type: String) {
    // Ids match exactly; anything else, including an empty string, gets the unknown-tool header.
    when (type) {
        "watermark" -> QuickWatermarkToolPage()
        "compress" -> QuickCompressToolPage()
        "qr_generate" -> QuickQrGenerateToolPage()
        "qr_scan" -> QuickQrScanToolPage()
        "password" -> QuickPasswordToolPage()
        else -> QuickToolPageList {
            item { QuickToolPageHeader("未知工具", "没有找到这个工具，请返回工具页重新选择") }
        }
    }
}

@Composable
private fun QuickToolPageList(content: LazyListScope.() -> Unit) {
    // The content is a LazyListScope builder, so callers add items directly, with PagePadding on
    // all four sides.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(PagePadding),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        content = content
    )
}

@Composable
private fun QuickToolCard(content: @Composable () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 4.dp,
        content = content
    )
}

@Composable
private fun QuickToolActionButton(
    onClick: () -> Unit,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit
) {
    // appClickHook runs before the caller's action on each tap; a disabled button runs neither.
    Button(
        onClick = {
            appClickHook()
            onClick()
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(BottomActionHeight),
        enabled = enabled,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = Color.White,
            disabledContainerColor = Color(0xFFD7E2EF),
            disabledContentColor = Color(0xFF8A96A6)
        ),
        content = content
    )
}

@Composable
private fun QuickWatermarkToolPage() {
    val context = LocalContext.current
    // The chosen image survives configuration changes through rememberSaveable, while the text,
    // sliders and drag offsets use remember and reset.
    var imageUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    val watermarkText = remember { mutableStateOf("") }
    // Start values are font size 24, opacity 80, rotation 0 and offsets 0; the slider ranges are
    // set by WatermarkSlidersItem.
    val fontSize = remember { mutableStateOf(24f) }
    val opacity = remember { mutableStateOf(80f) }
    val rotation = remember { mutableStateOf(0f) }
    // The offsets go to both the preview and the save item, so both use the same watermark
    // position.
    val offsetX = remember { mutableStateOf(0f) }
    val offsetY = remember { mutableStateOf(0f) }
    val status = remember { mutableStateOf("选择图片并输入水印文字，可拖动预览中的水印调整位置") }
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        // A cancelled pick keeps the current image.
        if (uri != null) {
            imageUri = uri
            // A new image resets the position to 0,0, so an offset from the previous picture is
            // not carried over.
            offsetX.value = 0f
            offsetY.value = 0f
            status.value = "已选择图片"
        }
    }
    QuickToolPageList {
        item(content = ComposableSingletonsQuickTransferAppKt.watermarkHeaderItem)
        item {
            with(
                WatermarkPreviewItem(
                    imagePicker,
                    imageUri,
                    offsetX,
                    offsetY,
                    opacity,
                    rotation,
                    watermarkText,
                    fontSize
                )
            ) { invoke() }
        }
        item {
            OutlinedTextField(
                value = watermarkText.value,
                onValueChange = { watermarkText.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("水印文字", letterSpacing = 0.sp) },
                singleLine = true,
                shape = RoundedCornerShape(16.dp)
            )
        }
        item { WatermarkSlidersItem(fontSize, opacity, rotation)(this) }
        item {
            // Gets the same state holders as the preview, plus status for reporting the outcome.
            WatermarkSaveButtonItem(
                imageUri,
                status,
                watermarkText,
                context,
                fontSize,
                opacity,
                rotation,
                offsetX,
                offsetY
            )(this)
        }
        item { WatermarkStatusItem(status)(this) }
    }
}

@Composable
private fun QuickCompressToolPage() {
    val context = LocalContext.current
    var imageUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    // Quality starts at 70; the slider below limits it to 10..100.
    val quality = remember { mutableStateOf(70f) }
    // The result URI is kept as text; a blank value means nothing has been compressed yet.
    val compressedUriText = remember { mutableStateOf("") }
    val compressedSize = remember { mutableStateOf(0L) }
    val originalSize = remember { mutableStateOf(0L) }
    val status = remember { mutableStateOf("请选择需要压缩的图片") }
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            imageUri = uri
            // The original size is read once per pick, and the previous result is cleared, so the
            // size rows show the placeholder text again.
            originalSize.value = queryQuickContentSize(context, uri)
            compressedUriText.value = ""
            compressedSize.value = 0L
            status.value = "已选择图片，调整质量后开始压缩"
        }
    }
    QuickToolPageList {
        item(content = ComposableSingletonsQuickTransferAppKt.compressHeaderItem)
        item {
            // Parsed each time this item composes; a blank string gives null.
            val compressedUri = compressedUriText.value.takeIf { it.isNotBlank() }?.let(Uri::parse)
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                color = MaterialTheme.colorScheme.surface,
                shadowElevation = 4.dp
            ) {
                QuickImageCompressToolContent(imagePicker, compressedUri, imageUri)()
            }
        }
        item {
            QuickToolCard {
                Column(modifier = Modifier.padding(PageContentPadding)) {
                    // The label truncates the slider value, so 70.6 shows as 70%.
                    QuickToolSliderRow("压缩质量", "${quality.value.toInt()}%") {
                        QuickToolSlider(quality, 10f..100f)
                    }
                }
            }
        }
        item {
            QuickImageCompressButtonItem(
                imageUri,
                context,
                quality,
                compressedUriText,
                compressedSize,
                status,
                originalSize
            )(this)
        }
        item {
            // A size of 0, as before a pick or after a reset, shows the placeholder text instead
            // of "0 B".
            QuickToolInfoRow(
                "原图大小",
                if (originalSize.value > 0L) originalSize.value.toReadableSize() else "未选择图片"
            )
        }
        item {
            QuickToolInfoRow(
                "压缩后",
                if (compressedSize.value > 0L) compressedSize.value.toReadableSize() else "尚未压缩"
            )
        }
        item { QuickToolInfoRow("状态", status.value) }
    }
}

@Composable
private fun QuickQrGenerateToolPage() {
    val context = LocalContext.current
    val text = remember { mutableStateOf("") }
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
    val status = remember { mutableStateOf("输入内容后生成二维码") }
    QuickToolPageList {
        item { QuickToolPageHeader("二维码生成", "输入文字或链接生成二维码") }
        item {
            OutlinedTextField(
                value = text.value,
                onValueChange = { text.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("二维码内容", letterSpacing = 0.sp) },
                minLines = 2,
                maxLines = 5,
                shape = RoundedCornerShape(16.dp)
            )
        }
        item {
            QuickToolActionButton(
                onClick = {
                    val content = text.value
                    if (content.isBlank()) {
                        // Blank input, including spaces only, is rejected before encoding.
                        status.value = "请输入二维码内容"
                    } else {
                        // runCatching turns any encoder exception into the failure message and
                        // keeps the previous bitmap.
                        runCatching { createQuickQrBitmap(content) }
                            .onSuccess {
                                bitmap.value = it
                                status.value = "二维码已生成"
                            }
                            .onFailure { status.value = "生成失败，内容可能过长" }
                    }
                },
                content = ComposableSingletonsQuickTransferAppKt.generateQrCodeLabel
            )
        }
        // The image card is added to the list only once a bitmap exists.
        bitmap.value?.let { qr ->
            item {
                QuickToolCard {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(PageContentPadding),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            bitmap = qr.asImageBitmap(),
                            contentDescription = "二维码",
                            modifier = Modifier.size(240.dp)
                        )
                    }
                }
            }
        }
        // The button stays disabled until a bitmap exists. The file name carries the current time
        // in milliseconds, so each save gets a new name. It is saved as lossless PNG at quality
        // 100.
        item {
            QuickToolActionButton(
                onClick = {
                    bitmap.value?.let { qr ->
                        saveQuickBitmapToGallery(
                            context,
                            qr,
                            fileName = "qrcode_${System.currentTimeMillis()}.png",
                            relativePath = "Pictures/PhoneClone/QrCode",
                            format = Bitmap.CompressFormat.PNG,
                            quality = 100,
                            mimeType = "image/png"
                        ).onSuccess {
                            // saveQuickBitmapToGallery returns a Result, and each outcome sets its
                            // own status.
                            status.value = "已保存到相册 PhoneClone/QrCode"
                        }.onFailure {
                            status.value = "保存失败，请检查存储空间后重试"
                        }
                    }
                },
                enabled = bitmap.value != null,
                content = ComposableSingletonsQuickTransferAppKt.saveQrCodeLabel
            )
        }
        item { QuickToolInfoRow("状态", status.value) }
    }
}

@Composable
private fun QuickQrScanToolPage() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // showCamera both switches the scanner card on or off and decides what the first button does.
    var showCamera by remember { mutableStateOf(false) }
    var result by remember { mutableStateOf("") }
    val status = remember { mutableStateOf("使用相机扫描或从图片中识别二维码") }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            showCamera = true
        } else {
            status.value = "需要相机权限才能扫描二维码"
        }
    }
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            status.value = "正在识别…"
            // Runs in the composition's scope, so leaving the page cancels a decode in progress.
            scope.launch {
                // The image is read on the IO dispatcher, and any exception becomes null, which
                // shows the read-failure message.
                val image = withContext(Dispatchers.IO) {
                    runCatching { decodeQuickBitmap(context, uri, 2048) }.getOrNull()
                }
                if (image == null) {
                    status.value = "图片读取失败，请重新选择"
                } else {
                    // Decoding runs on the Default dispatcher. The bitmap is recycled in also,
                    // after getOrNull, so it is freed whether or not a code was found.
                    val text = withContext(Dispatchers.Default) {
                        runCatching { decodeQuickQrBitmap(image) }.getOrNull().also { image.recycle() }
                    }
                    // A null or empty result counts as not found and leaves the previous result in
                    // place.
                    if (text.isNullOrEmpty()) {
                        status.value = "未识别到二维码"
                    } else {
                        result = text
                        status.value = "识别成功"
                    }
                }
            }
        }
    }
    QuickToolPageList {
        item { QuickToolPageHeader("二维码识别", "使用相机或图片识别二维码") }
        item {
            QuickToolActionButton(
                onClick = {
                    when {
                        showCamera -> showCamera = false
                        hasPermission(context, Manifest.permission.CAMERA) -> showCamera = true
                        else -> permissionLauncher.launch(Manifest.permission.CAMERA)
                    }
                },
                content = ComposableSingletonsQuickTransferAppKt.startCameraScanLabel
            )
        }
        if (showCamera) {
            item {
                QuickToolCard {
                    // A scan stores the text and sets showCamera to false, which removes the
                    // scanner card.
                    QrCodeScannerView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(260.dp),
                        onQrScanned = {
                            result = it
                            status.value = "识别成功"
                            showCamera = false
                        }
                    )
                }
            }
        }
        item {
            QuickToolActionButton(
                onClick = { imagePicker.launch("image/*") },
                content = ComposableSingletonsQuickTransferAppKt.scanFromImageLabel
            )
        }
        // An empty result shows a placeholder, and the copy button stays disabled until there is
        // text.
        item { QuickToolInfoRow("识别结果", result.ifEmpty { "暂无结果" }) }
        item {
            QuickToolActionButton(
                onClick = {
                    copyQuickTextToClipboard(context, "二维码内容", result)
                    status.value = "已复制到剪贴板"
                },
                enabled = result.isNotEmpty(),
                content = ComposableSingletonsQuickTransferAppKt.copyResultLabel
            )
        }
        item { QuickToolInfoRow("状态", status.value) }
    }
}

@Composable
private fun QuickPasswordToolPage() {
    val context = LocalContext.current
    // Length is a float to suit the slider; it starts at 16 and is truncated to Int wherever used.
    val length = remember { mutableStateOf(16f) }
    val useUpper = remember { mutableStateOf(true) }
    val useLower = remember { mutableStateOf(true) }
    val useDigits = remember { mutableStateOf(true) }
    val useSymbols = remember { mutableStateOf(true) }
    val excludeSimilar = remember { mutableStateOf(false) }
    val password = remember { mutableStateOf("") }
    val status = remember { mutableStateOf("") }
    // Runs once when the page enters composition, using the start options. On failure the password
    // stays empty, shown as a dash, and the status stays blank.
    LaunchedEffect(Unit) {
        if (password.value.isEmpty()) {
            generateQuickRandomPassword(
                length = length.value.toInt(),
                useUpper = useUpper.value,
                useLower = useLower.value,
                useDigits = useDigits.value,
                useSymbols = useSymbols.value,
                excludeSimilar = excludeSimilar.value
            ).onSuccess {
                password.value = it
                status.value = "密码已生成"
            }
        }
    }
    QuickToolPageList {
        item { QuickToolPageHeader("随机密码", "生成高强度随机密码") }
        item {
            QuickToolCard {
                Column(
                    modifier = Modifier.padding(PageContentPadding),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text("当前密码", color = Color(0xFF7A8490), fontSize = 13.sp, letterSpacing = 0.sp)
                    Text(
                        password.value.ifEmpty { "—" },
                        color = Color(0xFF252B33),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Monospace,
                        letterSpacing = 0.sp
                    )
                }
            }
        }
        item {
            QuickToolCard {
                Column(modifier = Modifier.padding(PageContentPadding)) {
                    QuickToolSliderRow("长度", "${length.value.toInt()}") {
                        // Steps of 25 between 6 and 32 give 27 stops, one for each whole length.
                        QuickToolSlider(length, 6f..32f, steps = 25)
                    }
                }
            }
        }
        item {
            with(PasswordOptionsItem(useUpper, useLower, useDigits, useSymbols, excludeSimilar)) { invoke() }
        }
        item {
            with(
                QuickRandomPasswordItem(
                    length,
                    useUpper,
                    useLower,
                    useDigits,
                    useSymbols,
                    excludeSimilar,
                    password,
                    status,
                    context
                )
            ) { Content() }
        }
        // Counts the four enabled character classes; excludeSimilar is not counted. Example:
        // length 16 with all four enabled gives the strong label.
        item {
            val enabledTypes = listOf(useUpper.value, useLower.value, useDigits.value, useSymbols.value)
                .count { it }
            with(
                PasswordStatusItem(
                    enabledTypes,
                    quickPasswordStrength(length.value.toInt(), enabledTypes),
                    status
                )
            ) { invoke() }
        }
    }
}

/** Rough strength label from the length and the number of character types. */
private fun quickPasswordStrength(length: Int, types: Int): String = when {
    // Cases are tested in order. Zero types gives "none" at any length. Length 10 with 3 types
    // fails the first test (needs 12) and passes the second, giving medium. Length 20 with 1 type
    // gives weak.
    types == 0 -> "强度：无"
    length >= 12 && types >= 3 -> "强度：强"
    length >= 8 && types >= 2 -> "强度：中"
    else -> "强度：弱"
}
