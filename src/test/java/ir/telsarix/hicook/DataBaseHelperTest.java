/*
 * Robolectric tests of the database helper: the database present after the app starts, SQL text
 * split into runnable statements, and an older database file being upgraded. The first test reads
 * counts through the shared Hi.dbHelper. The third closes that helper, writes a version-22 file by
 * hand with two food rows, and runs a fresh DataBaseHelper over it.
 */
package ir.telsarix.hicook;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    /**
     * Active categories only; both database tests expect 11 such rows.
     */
    private static final String ACTIVE = "select * from _tbl_category WHERE category_isactive=1";

    // Hi.onCreate has copied the bundled database on this fresh start.
    @Test
    public void freshStartCopiesBundledDatabase() {
        assertEquals(11, Hi.dbHelper.GetSelect(ACTIVE).getCount());
        assertEquals(16, Hi.dbHelper.GetCategoryData(1).getCount());
        assertEquals(0, Hi.dbHelper.GetFavorites().getCount());
    }

    // A statement spread over several lines, as SQL files are written, runs whole.
    @Test
    public void sqlFileStatementsOverSeveralLinesRun() throws Exception {
        // create(null) gives an in-memory database, so the parsed statements run with nothing on
        // disk.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        for (String statement : FileHelper.parseSqlFile(new StringReader(
                "CREATE TABLE t\n(a INTEGER);\n-- one row\nINSERT INTO t\nVALUES (1);\n")))
            db.execSQL(statement);
        assertEquals(1, db.rawQuery("SELECT * FROM t", null).getCount());
    }

    // An older database file is replaced by the bundled one; favourites and their notes stay.
    @Test
    public void upgradeKeepsFavoritesAndNotes() {
        Context context = RuntimeEnvironment.getApplication();
        // The shared helper is closed before its file is deleted and rebuilt, so it holds no open
        // handle to the old file.
        Hi.dbHelper.close();
        context.deleteDatabase("HICOOKDB.sqlite");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("HICOOKDB.sqlite"), null);
        old.execSQL("CREATE TABLE _tbl_food (food_ID INTEGER PRIMARY KEY, food_name TEXT,"
                + " food_favorite INTEGER, food_note TEXT)");
        old.execSQL("INSERT INTO _tbl_food VALUES (?, ?, ?, ?), (?, ?, ?, ?)", new Object[]{
                3, "old", 1, "گردوی تازه", 5, "old", 0, "یادداشت بی ستاره"});
        // Version 22 is what marks this file as older than the bundled one.
        old.setVersion(22);
        old.close();
        // A non-zero run count makes the reset to 0 visible after the upgrade.
        Hi.SetRunCount(7);

        DataBaseHelper helper = new DataBaseHelper(context, "HICOOKDB.sqlite");
        helper.initializeDataBase();

        assertEquals(0, Hi.GetRunCount());
        assertEquals(11, helper.GetSelect(ACTIVE).getCount());
        Cursor fav = helper.GetFavorites();
        assertEquals(1, fav.getCount());
        fav.moveToFirst();
        assertEquals(3, fav.getInt(fav.getColumnIndex("food_ID")));
        // The name comes from the bundled data and replaces the row's old name, while the note is
        // carried over from the old file.
        assertEquals("فسنجان", fav.getString(fav.getColumnIndex("food_name")));
        assertEquals("گردوی تازه", fav.getString(fav.getColumnIndex("food_note")));
        Cursor other = helper.GetFood(5);
        other.moveToFirst();
        // Food 5 was not a favourite, so its note is not kept and reads as an empty string.
        assertEquals("", other.getString(other.getColumnIndex("food_note")));
        helper.close();
    }
}
