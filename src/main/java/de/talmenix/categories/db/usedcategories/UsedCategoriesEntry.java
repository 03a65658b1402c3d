package de.talmenix.categories.db.usedcategories;

/**
 * Saves the category and how often it was already used to play the game.
 */
public class UsedCategoriesEntry {

    private String category;
    private int timesUsed;

    /**
     * timesUsed is stored here but no getter exposes it, so callers only read the category.
     */
    public UsedCategoriesEntry( String category, int timesUsed ){
        this.category = category;
        this.timesUsed = timesUsed;
    }

    public String getCategory() {
        return this.category;
    }
}
