package com.prilavik.phonetransferassistant.stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.MediaColumns
import java.io.File
import java.io.FileNotFoundException

/**
 * Stand-in for the device's media provider (authority "media"), which Robolectric does not have.
 * Rows live in an in-memory SQLite table, so selections, their arguments and sort orders work as
 * on a device; each row's bytes live in a real file under the app's cache directory. Collections:
 * content://media/<volume>/{images,video,audio}/media and content://media/<volume>/file (all rows).
 * Register it with MediaStoreStandIn.register().
 */
class MediaStoreStandIn : ContentProvider() {
    private lateinit var db: SQLiteDatabase
    private lateinit var dir: File

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE files (${MediaColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT, media_kind TEXT, " +
                "${MediaColumns.DISPLAY_NAME} TEXT, ${MediaColumns.MIME_TYPE} TEXT, ${MediaColumns.RELATIVE_PATH} TEXT, " +
                "${MediaColumns.IS_PENDING} INTEGER DEFAULT 0, ${MediaColumns.SIZE} INTEGER DEFAULT 0, " +
                "${MediaColumns.DATE_ADDED} INTEGER, ${MediaColumns.DATE_MODIFIED} INTEGER)",
        )
        dir = File(context!!.cacheDir, "media-stand-in").apply { mkdirs() }
        return true
    }

    /** images, video or audio for their collections; null for the files collection (every kind). */
    private fun kindOf(uri: Uri): String? = uri.pathSegments.getOrNull(1).takeIf { it in KINDS }

    private fun idOf(uri: Uri): Long? {
        val segments = uri.pathSegments
        val index = if (kindOf(uri) != null) 3 else 2
        return segments.getOrNull(index)?.toLongOrNull()
    }

    private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String, Array<String>> {
        val clauses = mutableListOf<String>()
        val values = mutableListOf<String>()
        kindOf(uri)?.let { clauses += "media_kind = ?"; values += it }
        idOf(uri)?.let { clauses += "${MediaColumns._ID} = ?"; values += it.toString() }
        if (!selection.isNullOrBlank()) {
            clauses += "($selection)"
            values += args.orEmpty()
        }
        return clauses.joinToString(" AND ").ifEmpty { "1" } to values.toTypedArray()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values ?: ContentValues())
        row.put("media_kind", kindOf(uri) ?: "file")
        val now = System.currentTimeMillis() / 1000
        row.put(MediaColumns.DATE_ADDED, now)
        row.put(MediaColumns.DATE_MODIFIED, now)
        val id = db.insertOrThrow("files", null, row)
        fileFor(id).writeBytes(ByteArray(0))
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor {
        refreshSizes()
        val (clause, args) = where(uri, selection, selectionArgs)
        return db.query("files", projection, clause, args, null, null, sortOrder)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val (clause, args) = where(uri, selection, selectionArgs)
        val row = ContentValues(values ?: ContentValues())
        row.put(MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000)
        return db.update("files", row, clause, args)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val (clause, args) = where(uri, selection, selectionArgs)
        return db.delete("files", clause, args)
    }

    override fun getType(uri: Uri): String? =
        query(uri, arrayOf(MediaColumns.MIME_TYPE), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }

    /** Reads and writes the row's bytes. */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = idOf(uri)?.let(::fileFor)?.takeIf { it.exists() } ?: throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    /** A row's size is the length of its bytes, as the device's scanner records it. */
    private fun refreshSizes() {
        db.rawQuery("SELECT ${MediaColumns._ID} FROM files", null).use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                db.execSQL("UPDATE files SET ${MediaColumns.SIZE} = ? WHERE ${MediaColumns._ID} = ?", arrayOf(fileFor(id).length(), id))
            }
        }
    }

    private fun fileFor(id: Long) = File(dir, id.toString())

    companion object {
        private val KINDS = setOf("images", "video", "audio")

        /** Registers a new stand-in under the authority "media" for the running Robolectric test. */
        fun register(): MediaStoreStandIn = org.robolectric.Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
    }
}
