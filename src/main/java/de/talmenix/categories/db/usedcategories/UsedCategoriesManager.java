package de.talmenix.categories.db.usedcategories;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.talmenix.categories.db.Contract;

import java.util.ArrayList;

/**
 * Manages the db which holds the information about the used categories.
 */
public class UsedCategoriesManager {

    private UsedCategoriesDbHelper dbHelper;

    public UsedCategoriesManager(Context context) {
        dbHelper = new UsedCategoriesDbHelper( context );
    }

    /**
     * This method must be called whenever a category was used in the game.
     * @param category
     */
    public void usedCategory( String category ) {
        System.out.println("usedCategory(): " + category );
        if (containsCategory(category)) {
            System.out.println("category was already used");
            increaseTimesUsed(category);
        } else {
            System.out.println("category was never used yet");
            addCategory(category);
        }
    }

    /**
     * Checks if a category already was played.
     * @param category The category which gets checked.
     * @return true if the category was already played, false if not
     */
    private boolean containsCategory(String category ){

        for( UsedCategoriesEntry e : getAllEntries() ) {
            // The match is exact and case-sensitive, so "Food" and "food" count as two different
            // categories.
            if( e.getCategory().equals(category) ) {
                return true;
            }
        }

        return false;
    }

    /**
     * The entries come back sorted by times used, most used first; the list is empty when no
     * category has been used yet.
     */
    public ArrayList<UsedCategoriesEntry> getAllEntries() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                Contract.UsedCategories.COLUMN_NAME_CATEGORY,
                Contract.UsedCategories.COLUMN_NAME_TIMES_USED
        };

        // No filter, all rows are returned
        String selection = null;
        String[] selectionArgs = null;

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                Contract.UsedCategories.COLUMN_NAME_TIMES_USED + " DESC";

        Cursor cursor = db.query(
                Contract.UsedCategories.TABLE_NAME,  // The table to query
                projection,            // The columns to return
                selection,             // The columns for the WHERE clause
                selectionArgs,         // The values for the WHERE clause
                null,                  // don't group the rows
                null,                  // don't filter by row groups
                sortOrder              // The sort order
        );

        ArrayList<UsedCategoriesEntry> entries = new ArrayList<>();

        while(cursor.moveToNext()) {
            String category = cursor.getString( cursor.getColumnIndexOrThrow( Contract.UsedCategories.COLUMN_NAME_CATEGORY ) );
            int timesUsed = cursor.getInt( cursor.getColumnIndexOrThrow( Contract.UsedCategories.COLUMN_NAME_TIMES_USED ) );

            entries.add(new UsedCategoriesEntry(category, timesUsed));
        }
        // The cursor is closed only after a full iteration; an exception while reading would leave
        // it open.
        cursor.close();

        return entries;
    }

    /**
     * The count is read first and then written back, so it is not an atomic increment in SQL.
     */
    private void increaseTimesUsed(String category ) {
        int timesUsed = getTimesUsed(category);
        timesUsed++;

        // Obtained via getReadableDatabase, but update still needs a writable database; it
        // normally returns the same writable instance.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // New value for one column
        ContentValues values = new ContentValues();
        values.put(Contract.UsedCategories.COLUMN_NAME_TIMES_USED, timesUsed );

        // Which row to update, based on the category
        String selection = Contract.UsedCategories.COLUMN_NAME_CATEGORY + " = ?";
        String[] selectionArgs = { category };

        // This updates every row whose category matches; it does not check how many rows changed.
        db.update( Contract.UsedCategories.TABLE_NAME,
                values,
                selection,
                selectionArgs);

    }

    /**
     * This returns 0 when the category has no row; if duplicates exist, only the first row's count
     * is used.
     */
    private int getTimesUsed( String category ) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                Contract.UsedCategories.COLUMN_NAME_TIMES_USED
        };

        // Filter results WHERE category = given category
        String selection = Contract.UsedCategories.COLUMN_NAME_CATEGORY + " = ?";
        String[] selectionArgs = { category };

        Cursor cursor = db.query(
                Contract.UsedCategories.TABLE_NAME,  // The table to query
                projection,            // The columns to return
                selection,             // The columns for the WHERE clause
                selectionArgs,         // The values for the WHERE clause
                null,                  // don't group the rows
                null,                  // don't filter by row groups
                null              // The sort order
        );

        int timesUsed = 0;

        if( cursor.getCount() > 0) {
            cursor.moveToNext();
            timesUsed = cursor.getInt( cursor.getColumnIndexOrThrow( Contract.UsedCategories.COLUMN_NAME_TIMES_USED ) );
        }
        cursor.close();

        return timesUsed;
    }

    /**
     * Every new category starts with a count of 1, since adding it also counts as its first use.
     */
    private void addCategory(String category ){
        System.out.println("Adding category " + category );

        // Gets the data repository in write mode
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Contract.UsedCategories.COLUMN_NAME_CATEGORY, category);
        values.put(Contract.UsedCategories.COLUMN_NAME_TIMES_USED, 1 );

        // The insert result is ignored, so a failed insert is not detected.
        db.insert(Contract.UsedCategories.TABLE_NAME, null, values);
    }
}
