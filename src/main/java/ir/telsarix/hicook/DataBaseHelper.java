/*
 * Manages the recipe SQLite database, which ships as a raw resource and is copied into the app's
 * database folder instead of being built with SQL. The SQLiteOpenHelper callbacks onCreate and
 * onUpgrade only set flags. initializeDataBase must be called after construction: it opens the
 * database to trigger those callbacks, then copies the bundled file and, on upgrade, carries
 * favorites and notes over from the previous file. The other public methods run raw SQL on the
 * helper's writable connection and either return Cursors the caller has to close or update, insert
 * and delete rows.
 */
package ir.telsarix.hicook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Names and paths are static, so constructing another helper replaces them for every instance;
     * the old_ file is where the previous database is backed up during an upgrade.
     */
    private static String DB_PATH;
    private static String DB_NAME;
    private static String OLD_DB_NAME;
    private static String OLD_DB_PATH;
    /**
     * Schema version passed to SQLiteOpenHelper; a file holding a lower stored version, for
     * example 22, makes the first open call onUpgrade.
     */
    private static final int VERSION = 23;

    /**
     * Set by onCreate or onUpgrade during the open inside initializeDataBase and read right after
     * it to choose between a fresh copy and an upgrade.
     */
    private boolean createDatabase = false;
    private boolean upgradeDatabase = false;

    private final Context myContext;

    /**
     * Resolves both absolute paths through Context.getDatabasePath; with the name HICOOKDB.sqlite
     * the backup is old_HICOOKDB.sqlite in the same folder. No database is opened here.
     */
    public DataBaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, VERSION);

        DB_NAME = databaseName;
        this.myContext=context;
        OLD_DB_NAME="old_"+databaseName;
        DB_PATH = myContext.getDatabasePath(DB_NAME).getAbsolutePath();
        OLD_DB_PATH = myContext.getDatabasePath(OLD_DB_NAME).getAbsolutePath();
    }

    public void initializeDataBase(){

        // Opening is what makes SQLiteOpenHelper call onCreate when no file exists or onUpgrade
        // when the stored version is lower, so the flags tested below are set only by this call.
        getWritableDatabase();

        if (createDatabase) {
            try {
                copyDataBase();
            } catch (IOException e) {
                // A failed copy becomes an Error, so startup stops instead of continuing on a
                // missing or partial database file.
                throw new Error("Error copying database");
            }
        }else{


            if (upgradeDatabase) { //upgrade from old database

                try {

                    // The current file is saved under the old_ name before the bundled copy
                    // overwrites DB_PATH; both arguments are Strings, so this goes through the
                    // FileChannel route of copyFile.
                    FileHelper.copyFile(DB_PATH,OLD_DB_PATH);
                    copyDataBase();

                    //read data from old database & write it in new upgraded database
                    SQLiteDatabase oldDb =SQLiteDatabase.openDatabase(OLD_DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
                    // Both files are opened directly, apart from the helper's own connection,
                    // which copyDataBase leaves closed.
                    SQLiteDatabase newDb =SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);

                    String sqlSelect = "SELECT food_ID, food_favorite, food_note from _tbl_food";
                    // Reads every food row of the old file; the loop walks them by count, so an
                    // empty table leaves the new database exactly as copied.
                    Cursor allFoods=oldDb.rawQuery(sqlSelect, null);
                    allFoods.moveToFirst();
                    int food_id_index=allFoods.getColumnIndex("food_ID");
                    int food_favorite_index=allFoods.getColumnIndex("food_favorite");
                    int food_note_index=allFoods.getColumnIndex("food_note");
                    int record_count=allFoods.getCount();

                    for(int i=0;i<record_count;i++) {

                        int food_id = allFoods.getInt(food_id_index);
                        int food_favorite = allFoods.getInt(food_favorite_index);
                        String food_note = allFoods.getString(food_note_index);

                        // Only favorites are written back, together with their note; a note on a
                        // food that is not a favorite is not carried over. The Boolean true is
                        // bound by SQLite as 1, matching the food_favorite=1 filter in
                        // GetFavorites.
                        if (food_favorite == 1) {
                            ContentValues values = new ContentValues();
                            values.put("food_favorite", true);
                            values.put("food_note", food_note);
                            // Rows are matched by food_ID, so a food missing from the bundled
                            // database just updates zero rows.
                            newDb.update("_tbl_food", values, "food_ID =" + food_id, null);
                        }

                        allFoods.moveToNext();
                    }

                    //close db objects
                    allFoods.close();
                    newDb.close();
                    oldDb.close();

                }
                catch (IOException e)
                {
                    throw new Error("Error copying database");
                }
            }
        }
    }

    /*
     * Copies the bundled database from the raw resources over the database file in the
     * system folder, from where it can be accessed and handled.
     */
    private void copyDataBase() throws IOException{

        //Open local db as the input stream
        this.close();
        // The helper's connection is closed just before this so that it does not stay open on the
        // file about to be replaced.
        InputStream myInput = myContext.getResources().openRawResource(R.raw.appimg);

        // Path to the just created empty db
        String outFileName = DB_PATH;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // Copies in 1 KB chunks and closes both streams, also when a read or write fails.
        FileHelper.copyFile(myInput,myOutput);

        // To open, update and save (copied) database file as RW type:
        SQLiteDatabase checkDB = this.getWritableDatabase();
        // Reopening through the helper opens the new file read-write; the handle is closed at once
        // and later calls reopen it through myDataBase.
        checkDB.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No tables are created, since the schema arrives with the copied file; the flag tells
        // initializeDataBase to copy it.
        createDatabase=true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Resets the run counter kept in preferences, which reads Hi.hiContext; Hi assigns it
        // before it constructs this helper. The migration itself runs in initializeDataBase once
        // this flag is set.
        Hi.SetRunCount(0);
        upgradeDatabase=true;
    }

    @Override
    public void onOpen(SQLiteDatabase db){
        super.onOpen(db);
    }

    public Cursor GetSelect(String SqlSelect) {
        SQLiteDatabase myDataBase =myDataBase();

        return myDataBase.rawQuery(SqlSelect, null);
    }

    /**
     * Left join, so a food with no matching chef still returns its row with the chef columns null;
     * an unknown id gives an empty cursor.
     */
    public Cursor GetFood(int food_id) {
        return myDataBase()
                .rawQuery(
                        "SELECT [_tbl_food].*,   [_tbl_chef].* FROM [_tbl_food] LEFT OUTER JOIN [_tbl_chef] ON [_tbl_chef].[chef_ID] = [_tbl_food].[food_chef_ref] WHERE food_ID = " + food_id,
                        null);
    }

    /**
     * Inner joins through _tbl_food_category give one row per food and category link: a food in
     * two categories appears twice, and a food in none is absent. category_ID is exposed under the
     * alias food_category_ref.
     */
    public Cursor GetAllFoods() {
        return myDataBase()
                .rawQuery(
                        "SELECT [_tbl_food].*, [_tbl_category].[category_ID] AS [food_category_ref], [_tbl_category].[category_name] FROM [_tbl_food_category] INNER JOIN [_tbl_category] ON [_tbl_category].[category_ID] = [_tbl_food_category].[category_id] INNER JOIN [_tbl_food] ON [_tbl_food].[food_ID] = [_tbl_food_category].[food_ref]",
                        null);
    }

    /**
     * Same join as GetAllFoods, restricted to favorites and sorted by food_name.
     */
    public Cursor GetFavorites() {
        return myDataBase()
                .rawQuery("SELECT [_tbl_food].*, [_tbl_category].[category_ID] AS [food_category_ref], [_tbl_category].[category_name] FROM [_tbl_food_category] INNER JOIN [_tbl_category] ON [_tbl_category].[category_ID] = [_tbl_food_category].[category_id] INNER JOIN [_tbl_food] ON [_tbl_food].[food_ID] = [_tbl_food_category].[food_ref] Where food_favorite=1 ORDER BY food_name ",
                        null);
    }

    public Cursor GetIngredient(int FoodID) {
        String sql = "select * from _tbl_ingredient WHERE ingredient_food_Ref = "
                + FoodID;

        return myDataBase().rawQuery(sql, null);
    }

    /**
     * Filters on the alias food_category_ref, that is the category id, and also returns
     * food_category_ID, the link id that AddToRecent stores and GetRecent joins on.
     */
    public Cursor GetCategoryData(int cat_id) {
        String sql = "SELECT [_tbl_food].*, [_tbl_category].[category_ID] AS [food_category_ref], [_tbl_category].[category_name], [_tbl_food_category].[food_category_ID] FROM [_tbl_food_category] INNER JOIN [_tbl_category] ON [_tbl_category].[category_ID] = [_tbl_food_category].[category_id] INNER JOIN [_tbl_food] ON [_tbl_food].[food_ID] = [_tbl_food_category].[food_ref] Where food_category_ref = "
                + cat_id + "  ORDER BY food_name ";

        return myDataBase().rawQuery(sql, null);
    }

    /**
     * Joins each recent entry to its food and category through the link id, newest first by
     * recent_ID.
     */
    public Cursor GetRecent() {
        String sql = "  SELECT [_tbl_food].*, " + "\t  [_tbl_category].*  "
                + "\tFROM [_tbl_category] " + "\t  INNER JOIN [_tbl_food_category] ON [_tbl_food_category].[category_id] = "
                + "\t    [_tbl_category].[category_ID] "
                + "\t  INNER JOIN [_tbl_food] ON [_tbl_food_category].[food_ref] = "
                + "\t    [_tbl_food].[food_ID] "
                + "\t  INNER JOIN [_tbl_recent] ON [_tbl_recent].[recent_food_cat_Ref] = "
                + "\t    [_tbl_food_category].[food_category_ID]   "
                + "ORDER BY recent_ID DESC";

        return myDataBase().rawQuery(sql, null);
    }

    /**
     * GROUP BY food_id collapses the per-category rows so each new food appears once;
     * SetIsShownFood clears the food_new mark.
     */
    public Cursor GetNew() {
        String sql = " SELECT [_tbl_category].*,[_tbl_food].* " + "\tFROM [_tbl_category] "
                + "\t  INNER JOIN [_tbl_food_category] ON [_tbl_food_category].[category_id] = "
                + "\t    [_tbl_category].[category_ID] "
                + "\t  INNER JOIN [_tbl_food] ON [_tbl_food_category].[food_ref] = "
                + "\t    [_tbl_food].[food_ID]" + "\tWHERE food_new = 1 "
                + "\tGROUP BY food_id  ORDER BY food_name ";

        return myDataBase().rawQuery(sql, null);
    }

    /**
     * where is raw SQL with no bound arguments, and the count of changed rows is discarded.
     */
    public void Update(String tbl_name, ContentValues values, String where) {

        SQLiteDatabase db = myDataBase();

        db.update(tbl_name, values, where, null);

    }

    /**
     * Runs the whole query only to count its rows, closing the cursor before returning.
     */
    public int GetCount(String sql) {

        SQLiteDatabase db = myDataBase();
        Cursor cr = db.rawQuery(sql, null);
        int count = cr.getCount();
        cr.close();
        return count;

    }

    public Cursor GetUnitTable() {
        SQLiteDatabase db = myDataBase();
        return db.rawQuery("SELECT * from _tbl_unit  ORDER BY unit_ID DESC", null);
    }

    public Cursor GetShoppingLis() {
        SQLiteDatabase db = myDataBase();
        return db.rawQuery("SELECT * from _tbl_shopping ORDER BY shopping_ID DESC",
                null);
    }

    public Cursor GetShoppingLis(int ShopID) {
        SQLiteDatabase db = myDataBase();
        return db.rawQuery(
                "SELECT * from _tbl_shopping where Shopping_ID=" + ShopID, null);
    }

    /**
     * Setting food_new to 0 keeps the food out of later GetNew results.
     */
    public void SetIsShownFood(int foodId) {
        ContentValues values = new ContentValues();
        values.put("food_new", 0);
        Update("_tbl_food", values, "food_ID =" + foodId);
    }

    /**
     * Spaces are stripped from ingredient names but not from SearchText, and SearchText is wrapped
     * in % for a substring match, so searching ab finds an ingredient named a b. favorite sits
     * between the LIKE clause and GROUP BY, so it must be empty or a condition starting with AND
     * and ending in a space. GROUP BY food_ID gives one row per food however many of its
     * ingredients match.
     */
    public Cursor SearchIngredient(String SearchText, String favorite) {

        // the search text is bound as a parameter; favorite is an SQL fragment
        String s = " SELECT [_tbl_food].*, [_tbl_category].[category_ID] AS [food_category_ref], [_tbl_category].[category_name], [_tbl_ingredient].* FROM [_tbl_food_category] "
                + "  INNER JOIN [_tbl_category] ON [_tbl_category].[category_ID] = "
                + "    [_tbl_food_category].[category_id] "
                + "  INNER JOIN [_tbl_food] "
                + "    ON [_tbl_food].[food_ID] = [_tbl_food_category].[food_ref] "
                + "  INNER JOIN [_tbl_ingredient] ON [_tbl_food].[food_ID] = "
                + "    [_tbl_ingredient].[ingredient_food_Ref] "
                + "WHERE replace(_tbl_ingredient.ingredient_name, ' ' , '')  LIKE ? "
                + favorite + "GROUP BY food_ID  ORDER BY food_name";

        SQLiteDatabase db = myDataBase();

        return db.rawQuery(s, new String[]{"%" + SearchText + "%"});

    }

    /**
     * Scans from the first row and returns true at the first row whose column text equals
     * SearchValue, leaving the cursor on that row and open. Concatenating with an empty string
     * turns a null cell into the text null, which then matches a SearchValue of "null". An empty
     * cursor gives false.
     */
    public boolean IsExistInData(Cursor cr, String TableColumnName,
                                 String SearchValue) {

        int index = cr.getColumnIndex(TableColumnName);
        cr.moveToFirst();

        for (int i = 0; i < cr.getCount(); i++) {

            if (SearchValue.equals(cr.getString(index) + ""))
            {
                Log.i("IS EXIST", SearchValue + "   " + cr.getString(index));
                return true;
            }
            cr.moveToNext();
        }
        return false;
    }

    /**
     * Linear scan of _tbl_setting comparing setting_item without regard to case; the matching
     * value is returned lowercased, and an item that is not found gives an empty string.
     */
    public String GetSetting(String item) {

        SQLiteDatabase db = myDataBase();

        String SqlSelect = "SELECT * from _tbl_setting";
        Cursor cr = db.rawQuery(SqlSelect, null);
        int s_item = cr.getColumnIndex("setting_item");
        int s_val = cr.getColumnIndex("setting_value");

        cr.moveToFirst();
        String result = "";
        for (int i = 0; i < cr.getCount(); i++) {

            if (cr.getString(s_item).toString().toLowerCase().equals(item.toString()
                    .toLowerCase())) {
                result = cr.getString(s_val).toString().toLowerCase();
                break;
            }
            cr.moveToNext();
        }
        cr.close();

        return result;
    }

    /**
     * When _tbl_recent holds exactly ten rows, the first row the subquery returns and every row
     * with a lower rowid are deleted. Any earlier entry for the same link is then removed so it
     * moves to the newest position, and a new row is inserted. Example: with ten entries, adding a
     * link already listed leaves nine rows (one dropped as oldest, the duplicate deleted, one
     * added).
     */
    public void AddToRecent(int food_cat_ID) {
        SQLiteDatabase db = myDataBase();
        Cursor recent = db.rawQuery("SELECT * from _tbl_recent", null);
        int cnt = recent.getCount();
        recent.close();
        if (cnt == 10) {
            db.execSQL("delete from _tbl_recent where rowid <= "
                    + "(select rowid from _tbl_recent limit 0,1);");
        }
        db.execSQL("delete from _tbl_recent where recent_food_cat_Ref = "
                + food_cat_ID);
        db = myDataBase();
        ContentValues values = new ContentValues();
        values.put("recent_food_cat_Ref", food_cat_ID);
        db.insert("_tbl_recent", null, values);
    }

    /**
     * Updates the row with shopping_ID id when it exists; otherwise inserts a new row whose id
     * SQLite assigns, so the passed id is not stored. Example: id 0 with no such row inserts a
     * fresh item.
     */
    public void AddUpdateShop(int id, String item, String mount) {

        SQLiteDatabase db = myDataBase();
        String query = "SELECT * from _tbl_shopping where (shopping_ID=" + id
                + ")";
        Cursor s = db.rawQuery(query, null);
        if (s.getCount() > 0) {
            ContentValues val = new ContentValues();
            val.put("shopping_item", item);
            val.put("shopping_mount", mount);
            Update("_tbl_shopping", val, "shopping_ID =" + id);
        } else {
            db = myDataBase();
            ContentValues values = new ContentValues();

            values.put("shopping_item", item);
            values.put("shopping_mount", mount);

            db.insert("_tbl_shopping", null, values);
        }
        s.close();

    }

    public void DeleteShoppingItem(int id) {
        SQLiteDatabase db = myDataBase();
        db.execSQL("delete from _tbl_shopping where shopping_ID=" + id);
    }

    /**
     * Returns the tricks whose trick_parent_id equals parentId.
     */
    public Cursor GetTrick(int parentId) {

        return myDataBase().rawQuery(
                "select * from _tbl_trick where trick_parent_id=" + parentId,
                null);

    }

    public Cursor GetTrickDes(int trickID) {

        return myDataBase().rawQuery(
                "select * from _tbl_trickdes where trickdes_id=" + trickID,
                null);

    }

    /**
     * Every query and update goes through here; SQLiteOpenHelper keeps the opened database and
     * returns the same object until close is called.
     */
    private SQLiteDatabase myDataBase() {

        return this.getWritableDatabase();
    }

}
