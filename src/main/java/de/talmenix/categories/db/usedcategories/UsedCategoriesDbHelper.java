/*
 * Opens the SQLite database that holds used categories and creates its single table of id,
 * category text and use count. SQLiteOpenHelper calls onCreate the first time the file is opened,
 * and onUpgrade when DATABASE_VERSION is higher than the version stored in the file.
 */
package de.talmenix.categories.db.usedcategories;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.talmenix.categories.db.Contract;

/**
 * Opens the db which holds the used categories and creates its table as Contract names it.
 */
public class UsedCategoriesDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the next open run onUpgrade, which drops the table and every
     * recorded count with it, then creates an empty table.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "UsedCategories.db";

    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + Contract.UsedCategories.TABLE_NAME + " (" +
                    Contract.UsedCategories._ID + " INTEGER PRIMARY KEY," +
                    Contract.UsedCategories.COLUMN_NAME_CATEGORY + " TEXT," +
                    Contract.UsedCategories.COLUMN_NAME_TIMES_USED + " INTEGER)";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + Contract.UsedCategories.TABLE_NAME;

    public UsedCategoriesDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }
}
