package com.telvoto.baselibrary.database;

import android.content.Context;

import com.telvoto.baselibrary.database.bean.RecordFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

/** The local record store (issue 2): one row per recording file name. */
@RunWith(RobolectricTestRunner.class)
public class RecordDatabaseHelperTest {

    @Test
    public void storesFindsListsNewestFirstAndDeletes() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        RecordDatabaseHelper.Companion h = RecordDatabaseHelper.Companion;
        assertTrue(h.insert(c, "a.mp4", "10000001", "周会", "/rec/a.mp4") > 0);
        Thread.sleep(5);
        assertTrue(h.insert(c, "b.mp4", "10000002", "例会", "/rec/b.mp4") > 0);
        assertEquals(-1, h.insert(c, "a.mp4", "10000003", "另一个", "/rec/x.mp4"));

        assertEquals(new RecordFileInfo("a.mp4", "10000001", "周会", "/rec/a.mp4"), h.findById(c, "a.mp4"));
        assertEquals("", h.findById(c, "none.mp4").getFileName());
        List<RecordFileInfo> all = h.findAll(c);
        assertEquals(2, all.size());
        assertEquals("b.mp4", all.get(0).getFileName());
        assertEquals("a.mp4", all.get(1).getFileName());

        assertEquals(1, h.deleteById(c, "a.mp4"));
        assertEquals(0, h.deleteById(c, "a.mp4"));
        assertEquals(1, h.findAll(c).size());
        assertEquals("b.mp4", h.findAll(c).get(0).getFileName());
    }
}
