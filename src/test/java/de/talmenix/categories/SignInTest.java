/*
 * Launches the sign-in screen and checks what each combination of the privacy and auto-sign-in
 * boxes, the stored preferences and the sign-in outcome leads to. Results are read from the shared
 * preferences file prefs, from PlayGamesStandIn event counts, from toasts and dialogs, and from
 * the next started activity. Turn and invitation notifications are checked by the screen each one
 * opens after signing in.
 */
package de.talmenix.categories;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.games.PlayGamesStandIn;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import de.talmenix.categories.activities.menu.GoogleSignInActivity;
import de.talmenix.categories.activities.menu.MatchOverviewActivity;
import de.talmenix.categories.activities.menu.TurnBasedMenuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1-J4: signing in from the app's start. */
public class SignInTest extends AppTestSupport {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    @Test
    public void signInNeedsTheAcceptedPrivacyPolicy() {
        GoogleSignInActivity activity = launch();
        ((CheckBox) activity.findViewById(R.id.googlesignin_cb_auto_sign_in)).setChecked(true);
        // With only auto sign-in ticked, the click is refused. No auto_login key is written and no
        // event_app_open is counted, so the preference is stored only after the policy is
        // accepted.
        click(activity, R.id.googlesignin_btn_sign_in);

        assertEquals("You have to accept the privacy policy to sign in.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(prefs().contains("auto_login"));
        assertEquals(0, PlayGamesStandIn.getCount(ANNA, "event_app_open"));
    }

    @Test
    public void signInWithTheBoxesTickedStoresAutoLoginAndOpensTheMenu() {
        GoogleSignInActivity activity = launch();
        CheckBox privacy = (CheckBox) activity.findViewById(R.id.googlesignin_cb_accept_priavacy_policy);
        // The privacy checkbox text carries a link span, and the first one points to the privacy
        // policy.
        URLSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.getText().length(), URLSpan.class);
        assertEquals("https://categories.example/privacy-policy", links[0].getURL());

        privacy.setChecked(true);
        ((CheckBox) activity.findViewById(R.id.googlesignin_cb_auto_sign_in)).setChecked(true);
        click(activity, R.id.googlesignin_btn_sign_in);
        next(TurnBasedMenuActivity.class);

        assertTrue(prefs().getBoolean("auto_login", false));
        assertEquals(1, PlayGamesStandIn.getCount(ANNA, "event_app_open"));
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        // Signing in finishes the sign-in screen, so back does not return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLaterStartSignsInAutomaticallyUnlessTheVersionRose() {
        // A stored auto_login with lastLoginVersion 1 signs in without a click. The waiting screen
        // shows while the form stays hidden.
        prefs().edit().putBoolean("auto_login", true).putInt("lastLoginVersion", 1).commit();
        GoogleSignInActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.googlesignin_waiting_screen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.googlesignin_linearlayout).getVisibility());
        next(TurnBasedMenuActivity.class);
        assertEquals("Signed in automatically", ShadowToast.getTextOfLatestToast());

        // A stored version of 0, below the current 1, shows the form instead and rewrites
        // lastLoginVersion to 1, so a later start signs in automatically again.
        prefs().edit().putInt("lastLoginVersion", 0).commit();
        activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.googlesignin_linearlayout).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, prefs().getInt("lastLoginVersion", 0));
    }

    @Test
    public void aFailedSignInShowsAnErrorDialog() {
        // Signing in no player makes the sign-in attempt fail.
        PlayGamesStandIn.signIn(null);
        GoogleSignInActivity activity = launch();
        ((CheckBox) activity.findViewById(R.id.googlesignin_cb_accept_priavacy_policy)).setChecked(true);
        click(activity, R.id.googlesignin_btn_sign_in);
        assertEquals("There was an issue with sign-in, please try again later.",
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());

        // A cancelled result delivered back to the activity replaces the message and still starts
        // nothing.
        shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals("Unable to sign in.", ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTurnNotificationOpensThatMatchsOverview() {
        annaInvitesBen();
        // The queued turn notification for match_1 takes Ben from sign-in straight to that match's
        // overview, with Anna, the inviter, on the left.
        PlayGamesStandIn.queueTurnNotification("match_1");
        signIn(BEN);
        MatchOverviewActivity overview = next(MatchOverviewActivity.class);
        assertEquals("Anna", text(overview, R.id.matchoverview_tv_name_left));
        assertEquals("Ben", text(overview, R.id.matchoverview_tv_name_right));

        // an invitation notification leads to the list that shows the invitation
        GoogleSignInActivity activity = launch();
        // An invitation hint passed to onConnected opens the menu and finishes the sign-in screen.
        Bundle hint = new Bundle();
        hint.putParcelable("invitation", new Invitation("match_1", new Participant("p_1", ANNA, "Anna", null), 0));
        activity.onConnected(hint);
        next(TurnBasedMenuActivity.class);
        assertTrue(activity.isFinishing());
    }
}
