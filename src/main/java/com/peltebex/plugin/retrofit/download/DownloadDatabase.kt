/*
 * Records finished downloads in a SQLite table keyed by file path, storing the source url and the
 * expected byte size, and checks files on disk against those records. All access goes through the
 * companion object, which builds one helper lazily from AppContext. Reads use a cached readable
 * database and writes use a cached writable one. saveRecord stores a row after a download;
 * hasDownloadedUrl and hasDownloadedPath later confirm the file exists with exactly that length.
 * The write methods are synchronized on the companion.
 */
package com.peltebex.plugin.retrofit.download

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dordeno.base.tools.AppContext
import java.io.File

/**
 * The private constructor means the only instance is the one the companion creates lazily.
 */
class DownloadDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, "y_download_db", null, 1) {

    /**
     * Opened once on first use, then kept for the life of the single helper.
     */
    private val writableDb by lazy { writableDatabase }
    private val readableDb by lazy { readableDatabase }

    companion object DownloadDao {
        /**
         * Created on first use; throws if AppContext has no context by then.
         */
        private val instance = lazy { DownloadDatabase(AppContext.appContext!!) }

        @SuppressLint("Recycle")
        fun hasDownloadedUrl(url: String): Boolean {
            var exist: Boolean
            //校验文件的数据
            val where = " url = ? and size > 0 "
            // The loop returns true at the first row whose file exists with the recorded length.
            // For example, a row with size 2048 and a file of 2048 bytes matches; a file of 1000
            // bytes does not, so the next row is tried.
            getDatabase().readableDb.query(
                "YDownloadTable", null, where
                , arrayOf(url), null, null, null
            )?.use {
                while (it.moveToNext()) {
                    val size = it.getLong(it.getColumnIndexOrThrow("size"))
                    val path = it.getString(it.getColumnIndexOrThrow("path"))
                    if (size > 0) {
                        //校验存储文件
                        val file = File(path)
                        exist = file.exists() && size == file.length()
                        if (exist) return true
                    }
                }
            }
            return false
        }

        @SuppressLint("Recycle")
        fun hasDownloadedPath(url: String?, path: String): Boolean {
            var exist: Boolean
            //校验文件的数据
            val where = if (url == null) " path = ? "
            else " url = ? and path = ? "
            val args = if (url == null) arrayOf(path) else arrayOf(url, path)
            getDatabase().readableDb.query(
                "YDownloadTable", null, where
                , args, null, null, null
            )?.use {
                // Path is the primary key, so at most one row can match.
                if (!it.moveToFirst()) return false
                val size = it.getLong(it.getColumnIndexOrThrow("size"))
                val p = it.getString(it.getColumnIndexOrThrow("path"))
                // If a positive size does not match the file on disk, the path's row is deleted
                // before returning false; a size of zero or less leaves the row in place.
                if (size > 0) {
                    //校验存储文件
                    val file = File(p)
                    exist = file.exists() && size == file.length()
                    if (exist) return true
                    //清理无效数据
                    deleteByPath(path)
                }
            }
            return false
        }

        @Synchronized
        fun saveRecord(url: String?, path: String, size: Long) {
            ContentValues().run {
                put("path", path)
                if (url != null) put("url", url)
                put("size", size)
                // Because path is the key, replace swaps out any existing row for that path, and a
                // null url leaves the new row's url empty.
                getDatabase().writableDb.replace("YDownloadTable", null, this)
            }
        }

        @Synchronized
        fun deleteStale(url: String, size: Long) {
            // If a url has rows with sizes 1000 and 2048, deleteStale(url, 2048) keeps only the
            // 2048 row.
            getDatabase().writableDb.execSQL(
                "DELETE FROM YDownloadTable WHERE url = ? AND size != ?",
                arrayOf<Any>(url, size)
            )
        }

        @Synchronized
        private fun deleteByPath(path: String) {
            getDatabase().writableDb.execSQL(
                "DELETE FROM YDownloadTable WHERE path = ?",
                arrayOf<Any>(path)
            )
        }

        private fun getDatabase(): DownloadDatabase {
            return instance.value
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        // endTransaction in the finally block rolls back unless setTransactionSuccessful was
        // reached.
        db.beginTransaction()
        try {
            db.execSQL(createTableSql())
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    /**
     * One row per path; url may be null or repeat across paths.
     */
    private fun createTableSql(): String {
        return "CREATE TABLE YDownloadTable (" +
                "path TEXT PRIMARY KEY ," +
                "url TEXT ," +
                "size INTEGER " +
                " )"
    }
}
