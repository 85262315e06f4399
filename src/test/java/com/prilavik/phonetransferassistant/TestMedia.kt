package com.prilavik.phonetransferassistant

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.prilavik.phonetransferassistant.database.AppDatabase

/** Writes a file into the media stand-in the way a camera or download would, and returns its uri. */
fun Context.addMedia(collection: Uri, name: String, mime: String, bytes: ByteArray, folder: String = "DCIM/"): Uri {
    val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        put(MediaStore.MediaColumns.MIME_TYPE, mime)
        put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
    }
    val uri = contentResolver.insert(collection, values)!!
    contentResolver.openOutputStream(uri)!!.use { it.write(bytes) }
    return uri
}

/** Rows of a collection in insertion order, as "relative path + display name" to their bytes. */
fun Context.mediaFiles(collection: Uri): List<Pair<String, ByteArray>> {
    val columns = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DISPLAY_NAME)
    return contentResolver.query(collection, columns, null, null, null)!!.use { c ->
        buildList {
            while (c.moveToNext()) {
                val uri = Uri.withAppendedPath(collection, c.getLong(0).toString())
                add(c.getString(1) + c.getString(2) to contentResolver.openInputStream(uri)!!.use { it.readBytes() })
            }
        }
    }
}

/** The database is a process-wide singleton: each test starts from an empty one. */
fun resetDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}

/** Polls until the condition holds, letting the main looper run in between. */
fun waitFor(timeoutMs: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}
