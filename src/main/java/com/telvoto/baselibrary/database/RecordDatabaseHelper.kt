/*
 * Stores recording-file metadata in a SQLite table keyed by file name. Each companion function
 * opens its own helper on "RecordFileInfo.db" at version 2, then inserts, deletes or reads rows.
 * Reads map each row into a RecordFileInfo. Reads close the helper when done; inserts and deletes
 * do not.
 */
package com.telvoto.baselibrary.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.telvoto.baselibrary.database.bean.RecordFileInfo
import com.telvoto.baselibrary.utils.LogUtil

class RecordDatabaseHelper(
    val context: Context,
    name: String,
    version: Int
) :
    SQLiteOpenHelper(
        context,
        name, null, version
    ) {
    private val TAG = "record_database"
    /**
     * file_name is the primary key, so inserting a second row with the same name fails.
     */
    private val createRecordFileInfoTable = "create table record_file_info(" +
            "file_name text, " +                 //文件名
            "meeting_id text, " +       //房间id
            "meeting_name text," +       //房间名
            "time text, " +
            "file_path nvarchar(300), " +
            "primary key(file_name)" +
            ")"

    /**
     * Runs only when the database file does not exist yet. It builds the full schema, including
     * file_path, so a new install at version 2 never reaches onUpgrade.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createRecordFileInfoTable)
        LogUtil.e(TAG, "创建成功")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only the 1→2 step is handled. It adds file_path, and rows that already existed get null
        // in that column.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("alter table [record_file_info] add [file_path] nvarchar(300)")
        }
    }

    companion object {
        fun insert(context: Context, fileName: String, meeting_id: String, meeting_name: String,file_path: String):Long{
            // Every companion function must pass the same name and version, or opening the
            // database would trigger an upgrade or downgrade.
            val dbHelper = RecordDatabaseHelper(context, "RecordFileInfo.db", 2)
            val db = dbHelper.writableDatabase
            val values = ContentValues()
            values.put("file_name", fileName)
            values.put("meeting_id", meeting_id)
            values.put("meeting_name", meeting_name)
            values.put("file_path", file_path)
            // Stored as text of epoch milliseconds. The DESC sort in the read functions compares
            // it as text, which matches numeric order only while all values have the same digit
            // count.
            values.put("time", System.currentTimeMillis().toString())
            // Returns the new row id, or -1 on failure, such as a duplicate file_name.
            return db.insert("record_file_info", null, values)
        }

        fun deleteById(context: Context, fileName: String):Int{
            val dbHelper = RecordDatabaseHelper(context, "RecordFileInfo.db", 2)
            val db = dbHelper.writableDatabase
            // Returns the count of rows removed, which is 0 or 1 because file_name is the key.
            return db.delete("record_file_info", "file_name=?", arrayOf(fileName))
        }

        fun deleteAll(context: Context){
            val dbHelper = RecordDatabaseHelper(context, "RecordFileInfo.db", 2)
            val db = dbHelper.writableDatabase
            db.execSQL("delete from record_file_info")
        }

        fun findAll(context: Context): List<RecordFileInfo>{
            val list = ArrayList<RecordFileInfo>()
            // 查询 record_file_info 表中所有的数据
            val dbHelper = RecordDatabaseHelper(context, "RecordFileInfo.db", 2)
            val db = dbHelper.readableDatabase
            // Null columns selects every column. Newest recordings come first.
            val cursor = db.query("record_file_info", null, null, null, null, null, "time DESC")
            while (cursor.moveToNext()){
                val item = RecordFileInfo()
                val meeting_id = cursor.getString(cursor.getColumnIndex("meeting_id"))
                val meeting_name = cursor.getString(cursor.getColumnIndex("meeting_name"))
                val fileName = cursor.getString(cursor.getColumnIndex("file_name"))
                val filePath = cursor.getString(cursor.getColumnIndex("file_path"))
                item.fileName = fileName
                item.meetingId = meeting_id
                item.meetingName = meeting_name
                // Rows saved before version 2 have no file_path.
                item.filePath = filePath ?: ""
                list.add(item)
            }
            cursor.close()
            dbHelper.close()
            return list
        }

        fun findById(context: Context,fileName: String): RecordFileInfo{
            val dbHelper = RecordDatabaseHelper(context, "RecordFileInfo.db", 2)
            val db = dbHelper.readableDatabase
            // A key lookup matches at most one row, so the ordering has no effect here.
            val cursor = db.query("record_file_info", null, "file_name = ?", arrayOf(fileName), null, null, "time DESC")
            // If nothing matches, a RecordFileInfo with all fields empty is returned instead of
            // null, so an empty fileName signals a missing record.
            val item = RecordFileInfo()

            if (cursor.moveToFirst()){
                val meeting_id = cursor.getString(cursor.getColumnIndex("meeting_id"))
                val meeting_name = cursor.getString(cursor.getColumnIndex("meeting_name"))
                val filePath = cursor.getString(cursor.getColumnIndex("file_path"))
                // Taken from the argument, which equals the stored key of the matched row.
                item.fileName = fileName
                item.meetingId = meeting_id
                item.meetingName = meeting_name
                item.filePath = filePath ?: ""
            }
            cursor.close()
            dbHelper.close()
            return item
        }
    }
}
