package com.prilavik.phonetransferassistant.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.TypedValue
import com.prilavik.phonetransferassistant.ui.common.PagePadding
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.security.SecureRandom

/** Longest side a picked image is decoded at, to keep the bitmap within memory. */
private const val QUICK_MAX_IMAGE_SIDE = 4096

/** Width / height of the preview box in WatermarkPreviewContent. */
private const val QUICK_PREVIEW_ASPECT = 1.18f

/**
 * Decodes [uri] into a bitmap whose longest side is at most [maxSide], or null when it cannot be
 * read.
 */
internal fun decodeQuickBitmap(context: Context, uri: Uri, maxSide: Int = QUICK_MAX_IMAGE_SIDE): Bitmap? {
    val resolver = context.contentResolver
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    val stream = resolver.openInputStream(uri) ?: return null
    stream.use { BitmapFactory.decodeStream(it, null, bounds) }
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
    var sample = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / sample > maxSide) sample *= 2
    val options = BitmapFactory.Options().apply {
        inSampleSize = sample
        inPreferredConfig = Bitmap.Config.ARGB_8888
    }
    return resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
}

/**
 * Size in bytes of the content at [uri], or 0 when unknown.
 */
internal fun queryQuickContentSize(context: Context, uri: Uri): Long {
    val resolver = context.contentResolver
    val fromQuery = runCatching {
        resolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (index >= 0 && cursor.moveToFirst() && !cursor.isNull(index)) cursor.getLong(index) else 0L
        } ?: 0L
    }.getOrDefault(0L)
    if (fromQuery > 0L) return fromQuery
    return runCatching {
        resolver.openAssetFileDescriptor(uri, "r")?.use { it.length.coerceAtLeast(0L) } ?: 0L
    }.getOrDefault(0L)
}

/**
 * Draws [watermarkText] on a copy of the image at [imageUri].
 *
 * The parameters are the preview's values: [fontSizeRatio] is the preview font size in sp,
 * [opacity] is 0–100 (clamped to 0.3..1 like the preview), and [offsetX]/[offsetY] are the preview
 * pixels the label was dragged from the centre. Preview pixels are mapped to image pixels assuming
 * the preview box spans the screen width minus the page padding and shows the image fitted inside.
 */
internal fun createQuickWatermarkBitmap(
    context: Context,
    imageUri: Uri,
    watermarkText: String,
    fontSizeRatio: Float,
    opacity: Float,
    rotationDegrees: Float,
    offsetX: Float,
    offsetY: Float
): Result<Bitmap> = runCatching {
    val source = decodeQuickBitmap(context, imageUri) ?: throw IOException("Cannot decode $imageUri")
    val copy: Bitmap? = source.copy(Bitmap.Config.ARGB_8888, true)
    source.recycle()
    val bitmap = copy ?: throw IOException("Cannot copy bitmap")
    val width = bitmap.width.toFloat()
    val height = bitmap.height.toFloat()

    // Scale of the fitted image inside the preview box, in preview pixels per image pixel.
    val metrics = context.resources.displayMetrics
    val boxWidth = (metrics.widthPixels - 2 * PagePadding.value * metrics.density)
        .takeIf { it > 0f } ?: width
    val boxHeight = boxWidth / QUICK_PREVIEW_ASPECT
    val previewScale = minOf(boxWidth / width, boxHeight / height).takeIf { it > 0f } ?: 1f
    val imagePerPreview = 1f / previewScale

    val textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSizeRatio, metrics)
        .takeIf { it > 0f }
        ?.let { it * imagePerPreview }
        ?: (fontSizeRatio * width / 360f)
    val alpha = ((opacity / 100f).coerceIn(0.3f, 1f) * 255).toInt()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        this.alpha = alpha
        textSize = textSizePx
        isFakeBoldText = true
        setShadowLayer(textSizePx / 8f, 0f, textSizePx / 16f, Color.argb(alpha, 0, 0, 0))
    }
    val bounds = Rect()
    paint.getTextBounds(watermarkText, 0, watermarkText.length, bounds)

    // The preview label is centred in the box and then moved by the drag offset.
    val centerX = (width / 2f + offsetX * imagePerPreview).coerceIn(0f, width)
    val centerY = (height / 2f + offsetY * imagePerPreview).coerceIn(0f, height)

    val canvas = Canvas(bitmap)
    canvas.save()
    canvas.rotate(rotationDegrees, centerX, centerY)
    canvas.drawText(
        watermarkText,
        centerX - bounds.exactCenterX(),
        centerY - bounds.exactCenterY(),
        paint
    )
    canvas.restore()
    bitmap
}

/**
 * Writes [bitmap] into the shared image collection under [relativePath] (for example
 * "Pictures/PhoneClone/Watermark") and returns the new item's Uri. The row is removed again if
 * writing fails.
 */
@Suppress("DEPRECATION")
internal fun saveQuickBitmapToGallery(
    context: Context,
    bitmap: Bitmap,
    fileName: String,
    relativePath: String,
    format: Bitmap.CompressFormat,
    quality: Int,
    mimeType: String
): Result<Uri> {
    val resolver = context.contentResolver
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
            put(MediaStore.Images.Media.IS_PENDING, 1)
        } else {
            // Before Android 10 the path is given as a file path under shared storage.
            val dir = File(Environment.getExternalStorageDirectory(), relativePath).apply { mkdirs() }
            put(MediaStore.Images.Media.DATA, File(dir, fileName).absolutePath)
        }
    }
    var insertedUri: Uri? = null
    return runCatching {
        val inserted = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IOException("MediaStore insert failed")
        insertedUri = inserted
        val written = resolver.openOutputStream(inserted)?.use { bitmap.compress(format, quality, it) }
        if (written != true) throw IOException("Cannot write $inserted")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val done = ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) }
            resolver.update(inserted, done, null, null)
        }
        inserted
    }.onFailure {
        insertedUri?.let { row -> runCatching { resolver.delete(row, null, null) } }
    }
}

/**
 * Re-encodes the image at [uri] as JPEG at [quality] (1–100) into Pictures/PhoneClone/Compressed.
 * The result's size is the byte count of the written JPEG.
 */
internal fun compressQuickImageToGalleryResult(
    context: Context,
    uri: Uri,
    quality: Int
): Result<QuickSavedImageResult> = runCatching {
    val decoded = decodeQuickBitmap(context, uri) ?: throw IOException("Cannot decode $uri")
    // JPEG has no alpha; flatten transparent pixels onto white instead of black.
    val bitmap = if (decoded.hasAlpha()) {
        Bitmap.createBitmap(decoded.width, decoded.height, Bitmap.Config.ARGB_8888).also {
            Canvas(it).apply {
                drawColor(Color.WHITE)
                drawBitmap(decoded, 0f, 0f, null)
            }
            decoded.recycle()
        }
    } else {
        decoded
    }
    try {
        val jpegQuality = quality.coerceIn(1, 100)
        val bytes = ByteArrayOutputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, it)
            it.size().toLong()
        }
        val saved = saveQuickBitmapToGallery(
            context,
            bitmap,
            fileName = "compressed_${System.currentTimeMillis()}.jpg",
            relativePath = "Pictures/PhoneClone/Compressed",
            format = Bitmap.CompressFormat.JPEG,
            quality = jpegQuality,
            mimeType = "image/jpeg"
        ).getOrThrow()
        QuickSavedImageResult(saved, bytes)
    } finally {
        bitmap.recycle()
    }
}

private const val QUICK_UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
private const val QUICK_LOWER = "abcdefghijklmnopqrstuvwxyz"
private const val QUICK_DIGITS = "0123456789"
private const val QUICK_SYMBOLS = "!@#$%^&*()-_=+[]{};:,.?/"
private const val QUICK_SIMILAR = "0O1lIo"

/**
 * Random password of [length] characters (kept within 4..64) drawn from the chosen character
 * sets, with at least one character of each chosen set. Fails when no set is chosen.
 */
internal fun generateQuickRandomPassword(
    length: Int,
    useUpper: Boolean,
    useLower: Boolean,
    useDigits: Boolean,
    useSymbols: Boolean,
    excludeSimilar: Boolean
): Result<String> {
    val sets = listOfNotNull(
        QUICK_UPPER.takeIf { useUpper },
        QUICK_LOWER.takeIf { useLower },
        QUICK_DIGITS.takeIf { useDigits },
        QUICK_SYMBOLS.takeIf { useSymbols }
    ).map { set ->
        if (excludeSimilar) set.filterNot { it in QUICK_SIMILAR } else set
    }
    if (sets.isEmpty()) {
        return Result.failure(IllegalArgumentException("No character type selected"))
    }
    val random = SecureRandom()
    val size = length.coerceIn(4, 64)
    val all = sets.joinToString("")
    val chars = ArrayList<Char>(size)
    sets.forEach { chars += it[random.nextInt(it.length)] }
    while (chars.size < size) chars += all[random.nextInt(all.length)]
    // Fisher–Yates, so the guaranteed characters are not always at the front.
    for (i in chars.size - 1 downTo 1) {
        val j = random.nextInt(i + 1)
        val tmp = chars[i]
        chars[i] = chars[j]
        chars[j] = tmp
    }
    return Result.success(chars.joinToString(""))
}

/**
 * Puts [text] on the system clipboard under [label].
 */
internal fun copyQuickTextToClipboard(context: Context, label: String, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
}
