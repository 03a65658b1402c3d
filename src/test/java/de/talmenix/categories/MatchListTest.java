/*
 * Drives the turn-based menu through its three tabs of match cards and checks what each action on
 * a card or on the add button leads to. Each test first builds matches through
 * Games.TurnBasedMultiplayer, often switching the signed-in player with PlayGamesStandIn.signIn,
 * then opens the menu for one player and reads the cards of each tab by its index. The helpers
 * swipe and pullToRefresh replay a gesture and then call idle, so queued callbacks have run before
 * the next assertion. countMyTurn reads the match counts straight from the games API, bypassing
 * the UI.
 */
package de.talmenix.categories;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayGamesStandIn;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;

import de.talmenix.categories.activities.game.CheckInputActivity;
import de.talmenix.categories.activities.game.GameActivity;
import de.talmenix.categories.activities.menu.TurnBasedMenuActivity;
import de.talmenix.categories.utils.MatchUtils;
import de.talmenix.categories.utils.PlayGamesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J5, J6, J8, J14, J18: the match list and what starts from it. */
public class MatchListTest extends AppTestSupport {

    /**
     * Sends one down and one up event to the list 100 ms apart. With fromX 600 and toX 100 the
     * finger moves 500 pixels left, which the test expects to select the next tab, and the reverse
     * selects the previous one. The y coordinate moves only 40 against 500 in x.
     */
    private static void swipe(TurnBasedMenuActivity menu, float fromX, float toX) {
        View list = menu.findViewById(R.id.turnbasedmenu_recyclerview);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 340, 0));
        // Lets the queued tab change finish before the caller reads selectedTab.
        idle();
    }

    private static int selectedTab(TurnBasedMenuActivity menu) {
        return ((android.support.design.widget.TabLayout) menu.findViewById(R.id.turnbasedmenu_tablayout)).getSelectedTabPosition();
    }

    /** Anna starts a match against a random opponent from her list and plays round 1. */
    private static GameActivity automatch(TurnBasedMenuActivity menu) {
        click(menu, R.id.turnbasedmenu_btn_add);
        // In the dialog opened by the add button, the negative button is the choice that automatch
        // and the tests rely on for a random opponent.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        return next(GameActivity.class);
    }

    /** Pulls the list down as a finger would: the swipe-to-refresh layout's own listener reloads. */
    private static void pullToRefresh(TurnBasedMenuActivity menu) throws ReflectiveOperationException {
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection and calling onRefresh runs the same reload a pull would, without simulating
        // the drag. It throws if the field is absent.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(menu.findViewById(R.id.turnbasedmenu_srl))).onRefresh();
        idle();
    }

    @Test
    public void tabsSwipesAndRefreshShowEachListWithItsCards() throws ReflectiveOperationException {
        // Two invitations give match_1 and match_2, and both wait on Anna's tab 1 until Ben
        // answers.
        annaInvitesBen();
        annaInvitesBen();
        TurnBasedMenuActivity menu = signIn(ANNA);
        RecyclerView list = tab(menu, 0);
        // Tab 0 starts empty, so the empty-list screen is visible over it.
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.turnbasedmenu_no_matches_screen).getVisibility());

        swipe(menu, 600, 100);
        assertEquals(1, selectedTab(menu));
        list = tab(menu, 1);
        assertEquals("Ben", cardInfo(list, 0));
        // A card created moments ago reads "now", the same band RulesTest expects for 30 seconds.
        assertEquals("now", ((TextView) list.getChildAt(0).findViewById(R.id.cardview_match_tv_time)).getText().toString());
        assertEquals("Normal mode", ((TextView) list.getChildAt(0).findViewById(R.id.cardview_match_tv_type)).getText().toString());
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.cardview_match_iv)).getDrawable());
        // The empty screen hides once the shown tab has cards.
        assertEquals(View.GONE, menu.findViewById(R.id.turnbasedmenu_no_matches_screen).getVisibility());
        swipe(menu, 100, 600);
        assertEquals(0, selectedTab(menu));

        // dismissed on another device: the list changes only with a pull to refresh
        Games.TurnBasedMultiplayer.dismissMatch(null, "match_1");
        assertEquals(2, tab(menu, 1).getChildCount());
        pullToRefresh(menu);
        // The pull reloads from the server, so the dismissed match_1 drops out and 2 cards become
        // 1.
        assertEquals(1, tab(menu, 1).getChildCount());

        // Ben declines on his device: the update reloads Anna's list
        PlayGamesStandIn.signIn(BEN);
        Games.TurnBasedMultiplayer.declineInvitation(null, "match_2");
        PlayGamesStandIn.signIn(ANNA);
        idle();
        // The declined match moves to tab 2 under Ben's name, and tab 1 is left empty because
        // match_1 was already dismissed.
        assertEquals("Ben", cardInfo(tab(menu, 2), 0));
        assertEquals(0, tab(menu, 1).getChildCount());

        // a failed load stops the spinner and says so
        PlayGamesStandIn.setOffline(true);
        pullToRefresh(menu);
        // The refresh flag is cleared on the failure path as well, so the spinner does not keep
        // turning after an offline load.
        assertFalse(((SwipeRefreshLayout) menu.findViewById(R.id.turnbasedmenu_srl)).isRefreshing());
        assertEquals("Your matches could not be loaded. Pull down to try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableGameDataIsDismissed() {
        PlayGamesStandIn.signIn(BEN);
        // Ben invites Anna and takes a turn with three bytes that ObjectUtils cannot read, which
        // RulesTest rejects with ConversionToPropertiesException, passing the turn to p_2. Anna
        // then accepts.
        Games.TurnBasedMultiplayer.createMatch(null, TurnBasedMatchConfig.builder()
                .addInvitedPlayers(new ArrayList<>(Collections.singletonList(ANNA))).build());
        Games.TurnBasedMultiplayer.takeTurn(null, "match_1", new byte[]{1, 2, 3}, "p_2");
        PlayGamesStandIn.signIn(ANNA);
        Games.TurnBasedMultiplayer.acceptInvitation(null, "match_1");

        TurnBasedMenuActivity menu = signIn(ANNA);
        // Although it is Anna's turn, no card appears. countMyTurn returning 0 rather than 1 shows
        // the match left the server's my-turn list and is not merely hidden.
        assertEquals(0, tab(menu, 0).getChildCount());
        assertEquals(0, countMyTurn());

        // a random opponent's waiting match with unreadable data opens no game
        automatch(signIn(BEN));
        // Ben's random-opponent match gets unreadable data and no pending participant, leaving it
        // open for a joiner.
        Games.TurnBasedMultiplayer.takeTurn(null, "match_2", new byte[]{1, 2, 3}, null);
        menu = signIn(ANNA);
        click(menu, R.id.turnbasedmenu_btn_add);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Anna's random-opponent request would meet that waiting match, yet no activity is
        // started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The count starts at -1, so a callback that never ran shows as -1 instead of a plausible 0.
     * The one-element array lets the lambda write a value the method can return.
     */
    private static int countMyTurn() {
        final int[] count = {-1};
        Games.TurnBasedMultiplayer.loadMatchesByStatus(null, 0, new int[]{1}).setResultCallback(result -> count[0] = result.getMatches().getMyTurnMatches().getCount());
        idle();
        return count[0];
    }

    @Test
    public void aRandomOpponentJoinsTheWaitingMatchAndAFourthUnknownMatchIsRefused() {
        TurnBasedMenuActivity menu = signIn(ANNA);
        GameActivity game = automatch(menu);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.turnbasedmenu_waiting_screen).getVisibility());
        assertEquals(1, PlayGamesStandIn.getCount(ANNA, "event_rounds_started"));
        assertEquals("Round: 1", text(game, R.id.game_tv_round));
        assertEquals(6, ((android.widget.LinearLayout) game.findViewById(R.id.game_input_layout)).getChildCount());
        assertEquals(View.GONE, game.findViewById(R.id.game_tv_time).getVisibility());
        click(game, R.id.game_btn_ready);
        menu = next(TurnBasedMenuActivity.class);
        RecyclerView list = tab(menu, 1);
        // While nobody has joined, the card reads "Unknown opponent", and the name lookup for the
        // match snapshot returns null.
        assertEquals("Unknown opponent", cardInfo(list, 0));
        assertNull(PlayGamesUtils.getOpponentsDisplayName(Games.TurnBasedMultiplayer.snapshot("match_1"),
                ((CategoriesApplication) menu.getApplication()).getGoogleApiClient()));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.cardview_match_iv)).getDrawable());

        menu = signIn(BEN);
        // Ben's random request joins Anna's waiting match_1 instead of creating a new one. Because
        // Anna already played round 1, his ready goes straight to CheckInputActivity.
        game = automatch(menu);
        assertEquals("Round: 1", text(game, R.id.game_tv_round));
        click(game, R.id.game_btn_ready);
        next(CheckInputActivity.class);

        menu = signIn(ANNA);
        // Three more unjoined automatches for Anna, each played through round 1 and back to the
        // menu.
        for (int i = 0; i < 3; i++) {
            click(automatch(menu), R.id.game_btn_ready);
            menu = next(TurnBasedMenuActivity.class);
        }
        // Subtracting the cards named Ben (match_1, now joined) leaves exactly the 3 matches
        // against unknown opponents.
        assertEquals(3, tab(menu, 1).getChildCount() - countNamed(tab(menu, 1), "Ben"));
        // A fourth request hits the limit of three: a toast, and no activity started.
        click(menu, R.id.turnbasedmenu_btn_add);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("You can only play 3 matches against unknown opponents at the same time.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Counts the cards whose info text equals name exactly. An empty list gives 0.
     */
    private static int countNamed(RecyclerView list, String name) {
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            count += cardInfo(list, i).equals(name) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aDeclinedInvitationAndACancelledMatchLeaveTheList() {
        annaInvitesBen();
        TurnBasedMenuActivity menu = signIn(ANNA);
        // A long press on Anna's own pending invitation asks for confirmation, and the positive
        // button cancels the match and removes its card.
        tab(menu, 1).getChildAt(0).performLongClick();
        idle();
        assertEquals("Do you really want to cancel this match?", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, tab(menu, 1).getChildCount());

        annaInvitesBen();
        menu = signIn(BEN);
        // For the invited player the card sits on tab 0. Tapping it opens a dialog whose negative
        // button declines.
        assertEquals("Invitation by Anna", cardInfo(tab(menu, 0), 0));
        tab(menu, 0).getChildAt(0).performClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, tab(menu, 0).getChildCount());
        // A declined invitation adds nothing toward achievement_play_5_games.
        assertEquals(0, PlayGamesStandIn.getCount(BEN, "achievement_play_5_games"));
    }

    @Test
    public void dismissAllMatchesDeclinesInvitationsAndDismissesMatches() {
        // Anna ends up with three matches: match_1 inviting Ben, match_2 her automatch after round
        // 1, and match_3 a second invitation.
        annaInvitesBen();
        TurnBasedMenuActivity menu = signIn(ANNA);
        click(automatch(menu), R.id.game_btn_ready);
        next(TurnBasedMenuActivity.class);
        annaInvitesBen();

        PlayGamesStandIn.signIn(BEN);
        GoogleApiClient client = ((CategoriesApplication) menu.getApplication()).getGoogleApiClient();
        // Ben accepts match_1 but leaves match_3 open, so dismissAllMatches meets both an accepted
        // match and a pending invitation.
        Games.TurnBasedMultiplayer.acceptInvitation(client, "match_1");
        MatchUtils.dismissAllMatches(client);
        idle();
        menu = signIn(BEN);
        // All three of Ben's tabs are empty afterwards.
        assertEquals(0, tab(menu, 0).getChildCount());
        assertEquals(0, tab(menu, 1).getChildCount());
        assertEquals(0, tab(menu, 2).getChildCount());
        // dismissing is Ben's alone; the declined invitation ended Anna's third match
        menu = signIn(ANNA);
        // The 2 cards are match_1 and the waiting automatch, while tab 2 holds the declined match
        // under Ben's name.
        assertEquals(2, tab(menu, 1).getChildCount());
        assertEquals("Ben", cardInfo(tab(menu, 2), 0));
    }
}
