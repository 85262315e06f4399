package com.prilavik.phonetransferassistant.scanner

import android.content.Context
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import com.prilavik.phonetransferassistant.addMedia
import com.prilavik.phonetransferassistant.model.CategoryManifest
import com.prilavik.phonetransferassistant.model.DataCategoryType
import com.prilavik.phonetransferassistant.stubs.MediaStoreStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceContentScannerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun manifestCountsAndSizesEachCategoryAndFilesFollowTheRequest() {
        MediaStoreStandIn.register()
        val files = MediaStore.Files.getContentUri("external")
        context.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", "image/jpeg", ByteArray(10))
        context.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "b.png", "image/png", ByteArray(20))
        context.addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4", ByteArray(5))
        // Both documents go into the general files collection. The expected manifest counts only
        // the 7-byte REPORT.PDF as a document, not the 3-byte notes.txt.
        context.addMedia(files, "REPORT.PDF", "application/pdf", ByteArray(7))
        context.addMedia(files, "notes.txt", "text/plain", ByteArray(3))
        val scanner = DeviceContentScanner(context)

        // The Apk entry is dropped, so the assertion covers only the four media-backed categories.
        val manifest = runBlocking { scanner.scanManifest() }.filter { it.type != DataCategoryType.Apk }
        // Each entry is a count and summed bytes: images are 2 files and 10 + 20 = 30 bytes. The
        // empty Audio category still appears with 0 and 0, and the list order is fixed.
        assertEquals(
            listOf(
                CategoryManifest(DataCategoryType.Image, 2, 30),
                CategoryManifest(DataCategoryType.Video, 1, 5),
                CategoryManifest(DataCategoryType.Audio, 0, 0),
                CategoryManifest(DataCategoryType.Document, 1, 7),
            ),
            manifest,
        )
        val video = runBlocking { scanner.scanFilesFor(setOf(DataCategoryType.Video)) }.single()
        // The expected relative path is Movies/PhoneClone/, not the DCIM/ folder that addMedia
        // wrote the file to.
        assertEquals(listOf("clip.mp4", "video/mp4", "Movies/PhoneClone/"), listOf(video.displayName, video.mimeType, video.relativePath))
        // An empty request yields an empty list.
        assertEquals(emptyList<Any>(), runBlocking { scanner.scanFilesFor(emptySet()) })
    }
}
