/*
 * Robolectric tests of RecordDatabaseHelper's companion functions against the database file in the
 * test app's storage. One test runs insert, find, list and delete in turn. The other writes a
 * version-1 database by hand and checks that its rows are still listed and found.
 */
package com.telvoto.baselibrary.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvoto.baselibrary.database.bean.RecordFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

/** The local record store: one row per recording file name. */
@RunWith(RobolectricTestRunner.class)
public class RecordDatabaseHelperTest {

    @Test
    public void storesFindsListsNewestFirstAndDeletes() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        RecordDatabaseHelper.Companion h = RecordDatabaseHelper.Companion;
        assertTrue(h.insert(c, "a.mp4", "10000001", "周会", "/rec/a.mp4") > 0);
        // The 5 ms pause gives b.mp4 a later save time than a.mp4, which the newest-first order
        // asserted below relies on.
        Thread.sleep(5);
        assertTrue(h.insert(c, "b.mp4", "10000002", "例会", "/rec/b.mp4") > 0);
        // A second insert under an existing file name returns -1, and findById below shows that
        // the first row kept its values.
        assertEquals(-1, h.insert(c, "a.mp4", "10000003", "另一个", "/rec/x.mp4"));

        assertEquals(new RecordFileInfo("a.mp4", "10000001", "周会", "/rec/a.mp4"), h.findById(c, "a.mp4"));
        // A missing name yields a RecordFileInfo with an empty file name, not null.
        assertEquals("", h.findById(c, "none.mp4").getFileName());
        List<RecordFileInfo> all = h.findAll(c);
        assertEquals(2, all.size());
        assertEquals("b.mp4", all.get(0).getFileName());
        assertEquals("a.mp4", all.get(1).getFileName());

        // deleteById returns the number of rows removed, so deleting the same name twice gives 1
        // and then 0.
        assertEquals(1, h.deleteById(c, "a.mp4"));
        assertEquals(0, h.deleteById(c, "a.mp4"));
        assertEquals(1, h.findAll(c).size());
        assertEquals("b.mp4", h.findAll(c).get(0).getFileName());
    }

    @Test
    public void rowsSavedUnderVersionOneListWithAnEmptyPath() {
        Context c = RuntimeEnvironment.getApplication();
        SQLiteOpenHelper v1 = new SQLiteOpenHelper(c, "RecordFileInfo.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // This schema has a time column and no path column, and the assertions expect such
                // rows to come back with an empty path.
                db.execSQL("create table record_file_info(file_name text, meeting_id text, meeting_name text, time text, primary key(file_name))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        v1.getWritableDatabase().execSQL("insert into record_file_info values ('old.mp4', '10000001', '周会', '1')");
        v1.close();
        RecordFileInfo old = new RecordFileInfo("old.mp4", "10000001", "周会", "");
        assertEquals(Collections.singletonList(old), RecordDatabaseHelper.Companion.findAll(c));
        assertEquals(old, RecordDatabaseHelper.Companion.findById(c, "old.mp4"));
    }
}
