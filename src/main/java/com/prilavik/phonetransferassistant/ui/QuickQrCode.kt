/*
 * Encodes text into a QR bitmap and reads one back, both with ZXing and UTF-8 so non-ASCII
 * payloads round-trip. Encoding paints each matrix module as an opaque black or white ARGB pixel.
 * Decoding turns the bitmap's pixels into luminance, binarizes them and runs the QR reader. Any
 * decode exception becomes null.
 */
package com.prilavik.phonetransferassistant.ui

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.EncodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Square QR code bitmap of [content], black modules on white, [sizePx] wide and high.
 */
internal fun createQuickQrBitmap(content: String, sizePx: Int = 720): Bitmap {
    val hints = mapOf(
        EncodeHintType.CHARACTER_SET to "UTF-8",
        EncodeHintType.MARGIN to 1
    )
    // The writer scales the matrix up to the requested size and keeps a one-module quiet zone from
    // MARGIN.
    val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx, hints)
    val width = matrix.width
    val height = matrix.height
    val pixels = IntArray(width * height)
    for (y in 0 until height) {
        // Row-major offset, matching the stride of width passed to setPixels below.
        val offset = y * width
        for (x in 0 until width) {
            pixels[offset + x] = if (matrix[x, y]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
        }
    }
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    return bitmap
}

/**
 * Text of the QR code in [bitmap], or null when none can be read.
 */
internal fun decodeQuickQrBitmap(bitmap: Bitmap): String? = runCatching {
    val width = bitmap.width
    val height = bitmap.height
    val pixels = IntArray(width * height)
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
    val source = RGBLuminanceSource(width, height, pixels)
    val hints = mapOf(
        DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
        DecodeHintType.TRY_HARDER to true,
        DecodeHintType.CHARACTER_SET to "UTF-8"
    )
    // When no code is found or it cannot be read, the reader throws. The surrounding runCatching
    // turns that into a null result. TRY_HARDER makes each attempt slower but more thorough.
    QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), hints).text
}.getOrNull()
