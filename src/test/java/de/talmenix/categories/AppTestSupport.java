package de.talmenix.categories;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.games.PlayGamesStandIn;

import de.talmenix.categories.activities.game.GameActivity;
import de.talmenix.categories.activities.game.config.GameConfigActivity;
import de.talmenix.categories.activities.menu.GoogleSignInActivity;
import de.talmenix.categories.activities.menu.TurnBasedMenuActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a player would, from its launcher screen, on the stand-in Play Games service
 * with two players, Anna and Ben; switching the signed-in player plays the other device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static final String ANNA = "player_anna";
    protected static final String BEN = "player_ben";

    @Before
    public void setUpPlayers() {
        PlayGamesStandIn.reset();
        PlayGamesStandIn.addPlayer(ANNA, "Anna", Uri.parse("android.resource://de.talmenix.categories/drawable/unknown_player_icon"));
        PlayGamesStandIn.addPlayer(BEN, "Ben", null);
        PlayGamesStandIn.signIn(ANNA);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app started, which must be of the given class, opened as the host would. */
    protected static <T extends Activity> T next(Class<T> activityClass) {
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started, expected " + activityClass.getSimpleName(), intent);
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /** Anna is signed in on another device and invites Ben (the first known player) and plays round 1. */
    protected static void annaInvitesBen() {
        TurnBasedMenuActivity menu = signIn(ANNA);
        click(menu, R.id.turnbasedmenu_btn_add);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        GameConfigActivity config = next(GameConfigActivity.class);
        choosePlayer(config, 0);
        GameActivity game = next(GameActivity.class);
        click(game, R.id.game_btn_ready);
        next(TurnBasedMenuActivity.class);
    }

    /** Taps a player in the game configuration's list. */
    protected static void choosePlayer(GameConfigActivity config, int position) {
        RecyclerView players = (RecyclerView) config.findViewById(R.id.gameconfig_rv_players);
        players.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        players.layout(0, 0, 720, 1000);
        players.getChildAt(position).performClick();
        idle();
    }

    protected static GoogleSignInActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class, launcher).setup().get();
        idle();
        return activity;
    }

    /** Launches the app, accepts the privacy policy and signs in: the match list opens. */
    protected static TurnBasedMenuActivity signIn(String playerId) {
        PlayGamesStandIn.signIn(playerId);
        GoogleSignInActivity activity = launch();
        ((CheckBox) activity.findViewById(R.id.googlesignin_cb_accept_priavacy_policy)).setChecked(true);
        click(activity, R.id.googlesignin_btn_sign_in);
        return next(TurnBasedMenuActivity.class);
    }

    protected static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    protected static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Shows the list of the tab at the given position (0 your turn, 1 their turn, 2 completed). */
    protected static RecyclerView tab(TurnBasedMenuActivity menu, int position) {
        ((android.support.design.widget.TabLayout) menu.findViewById(R.id.turnbasedmenu_tablayout)).getTabAt(position).select();
        idle();
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.turnbasedmenu_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list;
    }

    protected static String cardInfo(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.cardview_match_tv_info)).getText().toString();
    }

    /** Types one answer per category into the game screen's fields. */
    protected static void type(Activity game, String... answers) {
        LinearLayout fields = (LinearLayout) game.findViewById(R.id.game_input_layout);
        for (int i = 0; i < answers.length; i++) {
            ((EditText) fields.getChildAt(i).findViewById(R.id.cardview_game_input_et)).setText(answers[i]);
        }
    }

    /** The round's letter as the game screen shows it ("Letter: K"). */
    protected static String letter(Activity game) {
        String shown = text(game, R.id.game_tv_letter);
        return shown.substring(shown.length() - 1);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogMessage() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected static void clickDialogButton(int whichButton) {
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(whichButton).performClick();
        idle();
    }
}
