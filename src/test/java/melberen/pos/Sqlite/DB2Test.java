package melberen.pos.Sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DB2Test {

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // table_info yields one row per column, with its name in the name field; a table that does
        // not exist yields no rows, so the answer is false.
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                if (column.equals(c.getString(c.getColumnIndex("name")))) return true;
            }
        }
        return false;
    }

    @Test
    public void newDatabaseHasTheWholeSchemaAtVersion17() {
        SQLiteDatabase db = new DB2(RuntimeEnvironment.getApplication(), "fresh.db").getWritableDatabase();
        assertEquals(17, db.getVersion());
        assertTrue(hasColumn(db, "tb_invoice", "returnReason"));
        assertTrue(hasColumn(db, "commodity", "class_android"));
        assertTrue(hasColumn(db, "sales", "originalOrder"));
    }
}
