/*
 * Keeps a SQLite table that records each download's save path, source url and expected byte size,
 * and checks those records against the files on disk. All access goes through the companion
 * functions, which share one lazily built helper and its lazily opened database handles. A record
 * counts as downloaded only when its size is positive, the file exists and the file's length
 * equals the recorded size. Writes are marked @Synchronized on the companion object, so they run
 * one at a time; reads are not.
 */
package com.peltebex.plugin.retrofit.download

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dordeno.base.tools.AppContext
import java.io.File

/**
 * The constructor is private, so the lazy helper below is the only instance; the schema is at
 * version 1.
 */
class DownloadDBHelper private constructor(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, 1) {
    companion object DownloadDao {
        private const val DB_NAME = "y_download_db"
        private const val TABLE_NAME = "YDownloadTable"
        private const val PATH = "path"
        private const val URL = "url"
        private const val SIZE = "size"

        /**
         * Built on first use from AppContext.appContext; if that is still null at that point, the
         * !! throws.
         */
        private val helper: DownloadDBHelper by lazy {
            DownloadDBHelper(AppContext.appContext!!)
        }

        /**
         * 判断记录是否存在，并且视频文件要在存在
         */
        fun isDownloaded(url: String): Boolean {
            // A url can appear on several rows because only path is unique, so every row is
            // scanned; for example, a row with size 1024 whose file is 1000 bytes is skipped and
            // the next row is tried.
            helper.readableDb.query(TABLE_NAME, null, " $URL = ? and $SIZE > 0 ", arrayOf(url), null, null, null)?.apply {
                use {
                    while (this.moveToNext()) {
                        val videoSize = this.getLong(this.getColumnIndexOrThrow(SIZE))
                        val savePath = this.getString(this.getColumnIndexOrThrow(PATH))
                        if (videoSize > 0) {
                            val videoFile = File(savePath)
                            if (videoFile.exists() && videoSize == videoFile.length()) {
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }


        fun isPathDownloaded(path: String): Boolean {
            return checkRecord(null, path)
        }

        fun checkRecord(url: String?, path: String): Boolean {
            // With url null the filter is just "path = ?" with [path]; otherwise both columns must
            // match, with [url, path].
            val selection = url?.let { " $URL = ? and $PATH = ? " } ?: " $PATH = ? "
            val selectionArgs = url?.let { arrayOf(it, path) } ?: arrayOf(path)
            helper.readableDb.query(TABLE_NAME, null, selection, selectionArgs, null, null, null)?.use {
                // Only the first row is read; path is the primary key, so at most one row can
                // match.
                if (it.moveToFirst()) {
                    val picSize = it.getLong(it.getColumnIndexOrThrow(SIZE))
                    val picPath = it.getString(it.getColumnIndexOrThrow(PATH))
                    if (picSize > 0) {
                        val videoFile = File(picPath)
                        if (videoFile.exists() && picSize == videoFile.length()) {
                            return true
                        }
                        // A record with a positive size whose file is missing or has a different
                        // length is removed by path, so it stops matching; rows with size 0 or
                        // less are left alone.
                        deleteRecordByPath(path)
                    }
                }
            }
            return false
        }

        @Synchronized
        fun saveRecord(url: String?, path: String, size: Long) {
            val values = ContentValues()
            values.put(PATH,path)
            url?.let { values.put(URL, it) }
            values.put(SIZE,size)
            // replace inserts the row or overwrites the existing one with the same path; a null
            // url is stored as NULL, so that row never matches the url lookups.
            helper.writableDb.replace(TABLE_NAME, null, values)
        }
        @Synchronized
        fun deleteRecordByUrl(url: String, size: Long) {
            // Removes rows for this url whose size differs from the given one; size is a Long, so
            // it goes straight into the SQL text.
            val sql = "DELETE FROM $TABLE_NAME WHERE $URL = ? AND $SIZE != $size"
            helper.writableDb.execSQL(sql, arrayOf<Any>(url))
        }
        @Synchronized
        fun deleteRecordByPath(path: String) {
            val sql = "DELETE FROM $TABLE_NAME WHERE $PATH = ?"
            helper.writableDb.execSQL(sql, arrayOf<Any>(path))
        }

    }

    /**
     * Opened once on first write and reused for the helper's lifetime.
     */
    private val writableDb by lazy { writableDatabase }

    private val readableDb by lazy { readableDatabase }

    override fun onCreate(db: SQLiteDatabase) {
        // Table creation runs in a transaction, so a failure leaves no partial schema.
        db.beginTransaction()
        try {
            db.execSQL(getCreateSql())
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // 暂无
    }

    private fun getCreateSql(): String {
        // path is the primary key and url is not unique, which is why replace keys on path.
        return "CREATE TABLE $TABLE_NAME ($PATH TEXT PRIMARY KEY ,$URL TEXT ,$SIZE INTEGER  )"
    }
}
