/*
 * Signs in as Anna and clicks each options menu item, checking the intent or activity it starts.
 * Each started intent is read once through started(). Two tests change a Firebase Realtime
 * Database value before signing in and restore it in a finally block, so other tests still find
 * the value they expect: the privacy-policy link and the latest app version.
 */
package de.talmenix.categories;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.games.Games;
import com.google.firebase.database.FirebaseDatabase;

import de.talmenix.categories.activities.menu.GoogleSignInActivity;
import de.talmenix.categories.activities.menu.InfoActivity;
import de.talmenix.categories.activities.menu.TurnBasedMenuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15, J16: the options menu and the update prompt. */
public class OptionsMenuTest extends AppTestSupport {

    /**
     * getNextStartedActivity removes the intent it returns and gives null when none is queued, so
     * successive calls walk the started activities in order.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void optionsMenuItemsDoWhatTheySay() {
        TurnBasedMenuActivity menu = signIn(ANNA);

        shadowOf(menu).clickMenuItem(R.id.send_feedback);
        // With no app able to handle the mail intent, the feedback item starts nothing.
        assertNull(started());
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registering a resolver for a mailto SENDTO intent makes the package manager report a
        // mail app, after which the same click starts the intent.
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        shadowOf(menu).clickMenuItem(R.id.send_feedback);
        assertEquals(Intent.ACTION_SENDTO, started().getAction());

        shadowOf(menu).clickMenuItem(R.id.invite_friends);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Categories"));

        shadowOf(menu).clickMenuItem(R.id.information);
        next(InfoActivity.class);

        shadowOf(menu).clickMenuItem(R.id.privacy_policy);
        // The privacy item opens the link stored under privacypolicylink.
        assertEquals("https://categories.example/privacy-policy", started().getDataString());

        shadowOf(menu).clickMenuItem(R.id.menu_item_achievements);
        assertEquals(Games.Achievements.ACTION_VIEW_ACHIEVEMENTS, started().getAction());

        shadowOf(menu).clickMenuItem(R.id.logout);
        // Passing true as the default means false can only come from a stored false, so logging
        // out wrote auto_login off, and it also disconnected the client before returning to
        // sign-in.
        assertFalse(menu.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("auto_login", true));
        assertFalse(menu.getGoogleApiClient().isConnected());
        next(GoogleSignInActivity.class);
    }

    @Test
    public void aMissingPrivacyPolicyLinkGivesAToast() {
        // Removing the node leaves no link to open, so the click starts nothing and shows a toast.
        FirebaseDatabase.getInstance().getReference().child("privacypolicylink").setValue(null);
        try {
            TurnBasedMenuActivity menu = signIn(ANNA);
            shadowOf(menu).clickMenuItem(R.id.privacy_policy);
            assertNull(started());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to get privacy policy"));
        } finally {
            FirebaseDatabase.getInstance().getReference().child("privacypolicylink").setValue("https://categories.example/privacy-policy");
        }
    }

    @Test
    public void aNewerVersionInTheDatabaseAsksForTheUpdateAgainAndAgain() {
        // A latestAppVersion of 2, above the 1 restored afterwards, triggers the update prompt.
        FirebaseDatabase.getInstance().getReference().child("latestAppVersion").setValue(2L);
        try {
            TurnBasedMenuActivity menu = signIn(ANNA);
            assertEquals("A new version of Categories is available. Please update the app.", dialogMessage());
            // The dialog is not cancelable, so it cannot be dismissed without choosing a button.
            assertFalse(shadowOf(latestDialog()).isCancelable());
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals("https://play.google.com/store/apps/details?id=de.talmenix.categories", started().getDataString());

            ActivityController<TurnBasedMenuActivity> controller = Robolectric.buildActivity(TurnBasedMenuActivity.class).setup();
            idle();
            // Resetting ShadowDialog after setup means the single dialog counted below comes from
            // the restart and resume, which shows the check runs again each time the menu returns
            // to the foreground.
            ShadowDialog.reset();
            controller.pause().stop().restart().start().resume();
            idle();
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            assertEquals("A new version of Categories is available. Please update the app.", dialogMessage());
            clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
            // Declining the update finishes the menu rather than letting the user continue.
            assertTrue(controller.get().isFinishing());
        } finally {
            FirebaseDatabase.getInstance().getReference().child("latestAppVersion").setValue(1L);
        }
    }
}
