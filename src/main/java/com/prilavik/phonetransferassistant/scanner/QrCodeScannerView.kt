/*
 * Shows a CameraX back-camera preview and runs each camera frame through a ZXing QR decoder.
 * QrCodeScannerView builds one PreviewView and one QrCodeFrameAnalyzer. When the camera provider
 * is ready, it binds two use cases: a Preview that draws into the view, and an ImageAnalysis that
 * feeds the analyzer on its own thread. The analyzer copies each frame's luminance plane and
 * decodes it. It drops a text equal to the last one and hands new texts to the caller on the main
 * thread. When the composable leaves or the lifecycle owner changes, the use cases are unbound and
 * the analysis thread is shut down.
 */
package com.prilavik.phonetransferassistant.scanner

import android.os.Handler
import android.os.Looper
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.util.concurrent.Executors

/**
 * Live camera preview that reports every QR code text it decodes. The PreviewView's tag holds the
 * [QrCodeFrameAnalyzer], so frames can also be fed to it directly. Without a usable camera the
 * preview simply stays empty.
 */
@Composable
fun QrCodeScannerView(
    modifier: Modifier = Modifier,
    onQrScanned: (String) -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The analyzer is remembered only once, so it calls through this state to reach the newest
    // onQrScanned rather than the lambda from the first composition.
    val currentOnQrScanned by rememberUpdatedState(onQrScanned)
    val analyzer = remember { QrCodeFrameAnalyzer { text -> currentOnQrScanned(text) } }
    // The view is remembered so that the AndroidView factory and the camera binding below share
    // one instance across recompositions.
    val previewView = remember {
        PreviewView(context).apply {
            scaleType = PreviewView.ScaleType.FILL_CENTER
            tag = analyzer
        }
    }

    AndroidView(factory = { previewView }, modifier = modifier)

    // Keyed on lifecycleOwner: when the owner changes, the old binding is disposed and the camera
    // is bound again to the new owner.
    DisposableEffect(lifecycleOwner) {
        // A single thread decodes frames one at a time; onDispose shuts it down.
        val analysisExecutor = Executors.newSingleThreadExecutor()
        var cameraProvider: ProcessCameraProvider? = null
        var useCases: Array<UseCase> = emptyArray()
        // The provider can become ready after the composable has left. The listener and onDispose
        // both run on the main thread, so this plain flag is enough to skip binding in that case.
        var disposed = false
        runCatching {
            // Sets the Camera2 backend without relying on merged manifest metadata; when CameraX is
            // already configured the call throws and is ignored.
            runCatching { ProcessCameraProvider.configureInstance(Camera2Config.defaultConfig()) }
            val providerFuture = ProcessCameraProvider.getInstance(context)
            providerFuture.addListener(
                {
                    if (!disposed) {
                        runCatching {
                            val provider = providerFuture.get()
                            val preview = Preview.Builder().build()
                            preview.setSurfaceProvider(previewView.surfaceProvider)
                            // KEEP_ONLY_LATEST drops frames that arrive while one is still being
                            // decoded, so slow decoding never builds a queue.
                            val analysis = ImageAnalysis.Builder()
                                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                                .build()
                            analysis.setAnalyzer(analysisExecutor, analyzer)
                            // These are stored before binding, so onDispose can still unbind them
                            // if bindToLifecycle throws.
                            useCases = arrayOf(preview, analysis)
                            cameraProvider = provider
                            // unbindAll clears every use case bound to the process-wide provider,
                            // not only those from an earlier run of this effect.
                            provider.unbindAll()
                            provider.bindToLifecycle(
                                lifecycleOwner,
                                CameraSelector.DEFAULT_BACK_CAMERA,
                                preview,
                                analysis
                            )
                        }
                    }
                },
                ContextCompat.getMainExecutor(context)
            )
        }
        onDispose {
            disposed = true
            // Unbinds only this view's use cases; if the provider never became ready,
            // cameraProvider is still null and nothing is unbound.
            runCatching { cameraProvider?.unbind(*useCases) }
            analysisExecutor.shutdown()
        }
    }
}

/**
 * Decodes QR codes from the luminance (Y) plane of each camera frame with ZXing. A decoded text is
 * delivered on the main thread; every frame is closed, found or not.
 */
class QrCodeFrameAnalyzer(
    private val onQrScanned: (String) -> Unit
) : ImageAnalysis.Analyzer {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * TRY_HARDER spends more time per frame for better detection, and only the QR format is tried.
     */
    private val hints = mapOf(
        DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
        DecodeHintType.TRY_HARDER to true
    )

    // The camera sees the same code in frame after frame: each text is reported once in a row.
    @Volatile private var lastText: String? = null

    override fun analyze(image: ImageProxy) {
        try {
            // A null or repeated text returns early, and the finally block still closes the frame.
            // For example, texts A, A, B, A arriving in a row are reported as A, B, A.
            val text = decode(image)?.takeIf { it != lastText } ?: return
            lastText = text
            // When frames are fed in directly on the main thread, the callback runs at once; from
            // the analysis thread it is posted to the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onQrScanned(text)
            } else {
                mainHandler.post { onQrScanned(text) }
            }
        } finally {
            // ImageAnalysis delivers no new frame until the current one is closed.
            image.close()
        }
    }

    /**
     * Any exception becomes null, including the one ZXing throws when a frame holds no code.
     */
    private fun decode(image: ImageProxy): String? = runCatching {
        val width = image.width
        val height = image.height
        val plane = image.planes[0]
        // A duplicate has its own position, so moving it leaves the plane's own buffer untouched.
        val buffer = plane.buffer.duplicate()
        val pixelStride = plane.pixelStride.coerceAtLeast(1)
        // Rows can be padded. With width 640 and rowStride 704, row 2 starts at byte 1408 of the
        // buffer and fills luminance from index 1280.
        val rowStride = plane.rowStride.coerceAtLeast(width * pixelStride)
        val luminance = ByteArray(width * height)
        for (row in 0 until height) {
            val rowStart = row * rowStride
            // Tightly packed pixels are copied a whole row at a time. Otherwise one byte is read
            // every pixelStride bytes; with stride 2, column 3 is read at rowStart + 6.
            if (pixelStride == 1) {
                buffer.position(rowStart)
                buffer.get(luminance, row * width, width)
            } else {
                for (column in 0 until width) {
                    luminance[row * width + column] = buffer.get(rowStart + column * pixelStride)
                }
            }
        }
        // The source covers the whole frame, with no crop offset and no horizontal mirroring.
        val source = PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false)
        // HybridBinarizer turns the luminance values into black and white before the reader
        // searches for a code.
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), hints).text
    }.getOrNull()
}
