/*
 * Shows the static info layout under a toolbar titled with the app name, and records this screen's
 * name in the user history once it is created.
 */
package de.talmenix.categories.activities.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;

import de.talmenix.categories.R;
import de.talmenix.categories.activities.CategoriesToolbarActivity;

public class InfoActivity extends CategoriesToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.setToolbarTitle(getResources().getString(R.string.app_name));

        setContentView(R.layout.activity_info);

        super.onCreate(savedInstanceState);

        getCategoriesApplication().getUserHistory().addTextToHistory("InfoActivity");
    }
}
