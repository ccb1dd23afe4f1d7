/*
 * Opens the app's database through DBHelper on the Robolectric application and counts the
 * sqlite_master rows for the four tables GroupNameDataBase, CamName, AlarmEvent and UseState,
 * expecting all four to be created.
 */
package com.welvovio.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    @Test
    public void createsTheFourTablesOfTheCameraDatabase() {
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN "
                + "('GroupNameDataBase','CamName','AlarmEvent','UseState')", null);
        // There is one row per table found, so any count below 4 means a table is missing.
        assertEquals(4, c.getCount());
        c.close();
    }
}
