package de.talmenix.categories.db;

import android.provider.BaseColumns;

/**
 * Db Contract for the db which holds the information about the game categories.
 */
public final class Contract {

    /**
     * This holds only constants, so it is never instantiated.
     */
    private Contract (){}

    /* Inner class that defines the table contents */
    public static class UsedCategories implements BaseColumns {
        /**
         * These names have to match the table and columns that the db helper creates, or the
         * queries fail at runtime.
         */
        public static final String TABLE_NAME = "used_categories";
        public static final String COLUMN_NAME_CATEGORY = "category";
        public static final String COLUMN_NAME_TIMES_USED = "times_used";
    }
}
