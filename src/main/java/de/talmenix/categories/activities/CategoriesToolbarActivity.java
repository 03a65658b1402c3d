/*
 * Base activity that installs the layout's toolbar as the action bar. Its title comes from
 * setToolbarTitle, or from the app name when no title was set.
 */
package de.talmenix.categories.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import de.talmenix.categories.R;

public class CategoriesToolbarActivity extends CategoriesActivity {

    private String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Subclasses must call setContentView and setToolbarTitle before this super call. The
        // toolbar is looked up in the layout here, and the title is read here.
        super.onCreate(savedInstanceState);

        if (title == null) {
            title = getResources().getString(R.string.app_name);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(25);
        }
    }

    public void setToolbarTitle(String title) {
        this.title = title;
    }
}
