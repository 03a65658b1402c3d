/*
 * Covers the game configuration screen together with UsedCategoriesManager: how often each
 * category was used, the prefilled categories field, what tapping a player starts, and the screen
 * trail in the application's user history. openConfig reaches the screen as Anna through the
 * menu's add button and the new-match dialog. Each test begins with the players that
 * AppTestSupport sets up before it.
 */
package de.talmenix.categories;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import de.talmenix.categories.activities.game.GameActivity;
import de.talmenix.categories.activities.game.config.GameConfigActivity;
import de.talmenix.categories.activities.menu.TurnBasedMenuActivity;
import de.talmenix.categories.db.usedcategories.UsedCategoriesEntry;
import de.talmenix.categories.db.usedcategories.UsedCategoriesManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7, J17 and J19: the game configuration, the used categories and the crash trail. */
public class GameConfigTest extends AppTestSupport {

    private static GameConfigActivity openConfig() {
        TurnBasedMenuActivity menu = signIn(ANNA);
        click(menu, R.id.turnbasedmenu_btn_add);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        return next(GameConfigActivity.class);
    }

    private static String categories(GameConfigActivity config) {
        return ((EditText) config.findViewById(R.id.gameconfig_et_categories)).getText().toString();
    }

    @Test
    public void usedCategoriesAreCountedAndTheMostUsedComeFirst() {
        // River is recorded twice and City once, so getAllEntries keeps one entry per category
        // rather than one per call, and lists River before City.
        UsedCategoriesManager manager = new UsedCategoriesManager(RuntimeEnvironment.getApplication());
        manager.usedCategory("City");
        manager.usedCategory("River");
        manager.usedCategory("River");
        List<UsedCategoriesEntry> entries = manager.getAllEntries();
        assertEquals(2, entries.size());
        assertEquals("River", entries.get(0).getCategory());
        assertEquals("City", entries.get(1).getCategory());
    }

    @Test
    public void theConfigurationIsPrefilledAndRecordsTheCategoriesOfTheMatch() {
        GameConfigActivity config = openConfig();
        // No category has been used yet, so the field shows the default category list joined with
        // ", ", and this string must follow that resource.
        assertEquals("City, Country, River, Animal, Name, Profession", categories(config));
        ((EditText) config.findViewById(R.id.gameconfig_et_categories)).setText("Food, Car");
        // Tapping a player records Food and Car once each and opens the game screen with one input
        // field per category, in the typed order.
        choosePlayer(config, 0);
        GameActivity game = next(GameActivity.class);
        LinearLayout fields = (LinearLayout) game.findViewById(R.id.game_input_layout);
        assertEquals(2, fields.getChildCount());
        assertEquals("Food", ((TextView) fields.getChildAt(0).findViewById(R.id.cardview_game_input_tv)).getText().toString());
        assertEquals("Car", ((TextView) fields.getChildAt(1).findViewById(R.id.cardview_game_input_tv)).getText().toString());
        config = openConfig();
        // Both categories have a count of 1, so their order in the prefilled list is not fixed,
        // and either order passes.
        assertTrue(categories(config).equals("Food, Car") || categories(config).equals("Car, Food"));
    }

    @Test
    public void anEmptyFieldGivesAToastAndNoMatch() {
        GameConfigActivity config = openConfig();
        ((EditText) config.findViewById(R.id.gameconfig_et_rounds)).setText("");
        choosePlayer(config, 0);
        assertEquals("Please fill in rounds (1 to 26), time per round and categories.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(Games.TurnBasedMultiplayer.snapshot("match_1"));
        assertTrue(new UsedCategoriesManager(config).getAllEntries().isEmpty());
    }

    @Test
    public void theCrashTrailRecordsEachScreen() {
        GameConfigActivity config = openConfig();
        // The trail starts with the app's start entry and gains one entry per screen opened, plus
        // the menu's entry on resume, joined with arrows. Any screen added on this path changes
        // this string.
        assertEquals("Start -> GoogleSignInActivity -> TurnBasedMenuActivity -> TurnBasedMenuActivity resume -> GameConfigActivity",
                ((CategoriesApplication) config.getApplication()).getUserHistory().getHistory());
    }
}
