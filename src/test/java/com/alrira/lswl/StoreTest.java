/*
 * Robolectric tests for local storage and memory handling: DBHelper's stored times and its
 * download_table, AesUtil's encrypt and decrypt pair, and how MyApplication reacts to memory
 * callbacks. Each test builds its own DBHelper on the Robolectric application, and the assertions
 * read state back through DBHelper's own methods or through raw SQL.
 */
package com.alrira.lswl;

import static org.junit.Assert.*;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;

import com.alrira.lswl.db.DBHelper;
import com.alrira.lswl.util.AesUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Test
    public void videoTimesAreStoredAndReplaced() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.updateTime("a", 10);
        db.updateTime("b", 20);
        // Writing "a" a second time must replace the 10 rather than add a row, so getTime gives
        // 30. A name that was never written, such as "c", gives 0.
        db.updateTime("a", 30);
        assertEquals(30, db.getTime("a"));
        assertEquals(20, db.getTime("b"));
        assertEquals(0, db.getTime("c"));
    }

    @Test
    public void downloadListRowsAreFoundUpdatedAndDeleted() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"a", "b", "c"}) {
            // The rows go in through raw SQL with status "0", so the later checks depend only on
            // the update and delete methods and not on an insert helper.
            db.getWritableDatabase().execSQL("insert into download_table (name,url,status) values (?,?,?)", new Object[]{name, "u", "0"});
        }
        assertTrue(db.isNameInDownloadList("a"));
        assertFalse(db.isNameInDownloadList("x"));
        db.updateDownload("a", "done");
        assertEquals("done", status(db, "a"));
        assertEquals("0", status(db, "b"));
        db.deleteDownload("a");
        assertFalse(db.isNameInDownloadList("a"));
        assertTrue(db.isNameInDownloadList("b"));
        db.deleteAllData("download_table");
        assertFalse(db.isNameInDownloadList("b") || db.isNameInDownloadList("c"));
    }

    /**
     * Reads the status column of the first row matching name. It expects that row to exist.
     */
    private static String status(DBHelper db, String name) {
        android.database.Cursor c = db.getReadableDatabase().rawQuery("select status from download_table where name=?", new String[]{name});
        c.moveToFirst();
        String s = c.getString(0);
        c.close();
        return s;
    }

    @Test
    public void aesRoundTrip() {
        // The 16-character key is the length that encrypt accepts. The text mixes Chinese, Latin
        // letters and digits to check that multi-byte characters survive.
        String key = "0123456789abcdef", text = "礼上往来 gift 100";
        String secret = AesUtil.encrypt(text, key);
        assertNotEquals(text, secret);
        assertEquals(text, AesUtil.decrypt(secret, key));
        // Input that encrypt did not produce, or a key that is too short, gives null rather than
        // an exception.
        assertNull(AesUtil.decrypt("bm90IGEgY2lwaGVy", key));
        assertNull(AesUtil.encrypt(text, "short"));
    }

    @Test
    public void lowMemoryAndHiddenUiClearGlideMemory() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        BitmapPool pool = Glide.get(app).getBitmapPool();
        // Round 0 sends TRIM_MEMORY_UI_HIDDEN and round 1 calls onLowMemory. After each, the 8x8
        // bitmap just pooled must be gone, so both callbacks have to clear Glide's bitmap pool.
        for (int i = 0; i < 2; i++) {
            pool.put(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            if (i == 0) app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN); else app.onLowMemory();
            assertNull(pool.get(8, 8, Bitmap.Config.ARGB_8888));
        }
    }
}
