/*
 * Immutable data for one match card in TBMAdapter: an image Uri, three display texts and the
 * listener for that card's taps. A null imageUri makes the adapter show a placeholder icon.
 */
package de.talmenix.categories.utils;

import android.net.Uri;

public class TBMItem {
    private Uri imageUri;
    private String tvInfoText;
    private String tvTimeText;
    private String tvTypeText;
    private TBMItemClickListener listener;

    public TBMItem(Uri imageUri, String tvInfoText, String tvTimeText, String tvTypeText, TBMItemClickListener listener){
        this.imageUri = imageUri;
        this.tvInfoText = tvInfoText;
        this.tvTimeText = tvTimeText;
        this.tvTypeText = tvTypeText;
        this.listener = listener;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getTvInfoText() {
        return tvInfoText;
    }

    public String getTvTimeText() {
        return tvTimeText;
    }

    public String getTvTypeText() {
        return tvTypeText;
    }

    public TBMItemClickListener getListener() {
        return listener;
    }

    /**
     * TBMAdapter calls these on tap and long press, so items shown there need a non-null listener.
     */
    public interface TBMItemClickListener {
        void onItemClicked();

        void onItemLongClicked();
    }
}
