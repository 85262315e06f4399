/*
 * Counts and lists the device's images, videos, audio, documents and installed APKs so they can be
 * offered for transfer, always on the IO dispatcher. scanManifest gives per-category item counts
 * and byte totals, while scanFilesFor returns the full item list for the chosen categories. Media
 * manifests read only the size column, but document and APK manifests build the full item list and
 * sum it. MediaStore rows become TransferFileItem through queryFileItems, newest modified first,
 * with ids made of the lowercase category name and the row id.
 */
package com.prilavik.phonetransferassistant.scanner

import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.prilavik.phonetransferassistant.model.CategoryManifest
import com.prilavik.phonetransferassistant.model.DataCategoryType
import com.prilavik.phonetransferassistant.model.TransferFileItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale

class DeviceContentScanner(
    private val context: Context,
) {
    /**
     * Always returns five manifests in this fixed order; a category whose query yields no cursor
     * reports zero items and zero bytes.
     */
    suspend fun scanManifest(): List<CategoryManifest> = withContext(Dispatchers.IO) {
        listOf(
            scanMedia(DataCategoryType.Image, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
            scanMedia(DataCategoryType.Video, MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
            scanMedia(DataCategoryType.Audio, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI),
            scanDocuments(),
            scanInstalledApks(),
        )
    }

    /**
     * The result is grouped image, video, audio, document, APK whatever the set's order; an empty
     * set gives an empty list.
     */
    suspend fun scanFilesFor(categories: Set<DataCategoryType>): List<TransferFileItem> = withContext(Dispatchers.IO) {
        buildList {
            if (DataCategoryType.Image in categories) addAll(scanMediaItems(DataCategoryType.Image, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
            if (DataCategoryType.Video in categories) addAll(scanMediaItems(DataCategoryType.Video, MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
            if (DataCategoryType.Audio in categories) addAll(scanMediaItems(DataCategoryType.Audio, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI))
            if (DataCategoryType.Document in categories) addAll(scanDocumentItems())
            if (DataCategoryType.Apk in categories) addAll(scanApkItems())
        }
    }

    private fun scanMedia(type: DataCategoryType, collection: Uri): CategoryManifest {
        var count = 0
        var totalSize = 0L
        val projection = arrayOf(MediaStore.MediaColumns.SIZE)
        // A null cursor leaves count and total at zero; use closes the cursor after the loop.
        context.contentResolver.query(collection, projection, null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
            while (cursor.moveToNext()) {
                count += 1
                // Negative sizes are clamped to zero so they cannot lower the total.
                totalSize += cursor.getLong(column).coerceAtLeast(0L)
            }
        }
        return CategoryManifest(type, count, totalSize)
    }

    private fun scanMediaItems(type: DataCategoryType, collection: Uri): List<TransferFileItem> {
        // queryFileItems reads these columns by position, so the order id, name, size, MIME must
        // be kept.
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE,
        )
        return queryFileItems(collection, projection, type, selection = null)
    }

    private fun scanDocuments(): CategoryManifest {
        val items = scanDocumentItems()
        // Built from the item list, so the manifest matches what scanFilesFor returns for
        // documents.
        return CategoryManifest(DataCategoryType.Document, items.size, items.sumOf { it.size })
    }

    private fun scanDocumentItems(): List<TransferFileItem> {
        val collection = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE,
        )
        val extensions = listOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "zip", "rar")
        // Nine extensions give nine "DISPLAY_NAME LIKE ?" clauses joined by OR, bound one to one
        // to args below.
        val selection = extensions.joinToString(" OR ") {
            "${MediaStore.MediaColumns.DISPLAY_NAME} LIKE ?"
        }
        // Each pattern matches names ending in the extension, e.g. "report.pdf" matches "%.pdf".
        val args = extensions.map { "%.$it" }.toTypedArray()
        return queryFileItems(collection, projection, DataCategoryType.Document, selection, args)
    }

    private fun scanInstalledApks(): CategoryManifest {
        val items = scanApkItems()
        return CategoryManifest(DataCategoryType.Apk, items.size, size = items.sumOf { it.size })
    }

    private fun scanApkItems(): List<TransferFileItem> {
        // API 33 and later use the flags-object overload, older versions the int overload, both
        // with no flags.
        val installedApps = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getInstalledApplications(PackageManager.ApplicationInfoFlags.of(0))
        } else {
            context.packageManager.getInstalledApplications(0)
        }

        // Ids come from the position in the installed list, so an app skipped for a null sourceDir
        // still uses up its index, and ids can shift between scans.
        return installedApps.mapIndexedNotNull { index, app ->
            val sourceDir = app.sourceDir ?: return@mapIndexedNotNull null
            TransferFileItem(
                id = "apk_$index",
                displayName = context.packageManager.getApplicationLabel(app).toString() + ".apk",
                uri = Uri.fromFile(File(sourceDir)).toString(),
                category = DataCategoryType.Apk,
                size = File(sourceDir).length().coerceAtLeast(0L),
                mimeType = "application/vnd.android.package-archive",
            )
        }
    }

    private fun queryFileItems(
        collection: Uri,
        projection: Array<String>,
        type: DataCategoryType,
        selection: String?,
        selectionArgs: Array<String>? = null,
    ): List<TransferFileItem> {
        val items = mutableListOf<TransferFileItem>()
        context.contentResolver.query(
            collection,
            projection,
            selection,
            selectionArgs,
            "${MediaStore.MediaColumns.DATE_MODIFIED} DESC",
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(projection[0])
            val nameColumn = cursor.getColumnIndexOrThrow(projection[1])
            val sizeColumn = cursor.getColumnIndexOrThrow(projection[2])
            val mimeColumn = cursor.getColumnIndexOrThrow(projection[3])
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                // The item URI is the collection URI with the row id appended, e.g. row 42 gives
                // the collection URI plus "/42".
                val uri = ContentUris.withAppendedId(collection, id)
                items += TransferFileItem(
                    id = "${type.name.lowercase(Locale.ROOT)}_$id",
                    displayName = cursor.getString(nameColumn).orEmpty(),
                    uri = uri.toString(),
                    category = type,
                    size = cursor.getLong(sizeColumn).coerceAtLeast(0L),
                    mimeType = cursor.getString(mimeColumn),
                    relativePath = type.saveFolder,
                )
            }
        }
        return items
    }
}
