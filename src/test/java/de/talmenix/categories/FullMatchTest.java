/*
 * Plays a two-round match of City and Animal from the new-match dialog to the final score,
 * switching the signed-in player between Anna and Ben to act as both devices. Each turn goes from
 * the menu through the overview's play button to the game screen, and each turn after Anna's first
 * also checks the other player's answers. playRound builds its answers from the letter the game
 * screen shows, so the scores are the same whatever letter is drawn. The final checks cover the
 * totals, the points per round, struck-through answers, the completed tab and the achievement
 * counts kept by PlayGamesStandIn.
 */
package de.talmenix.categories;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.games.PlayGamesStandIn;

import de.talmenix.categories.activities.game.CheckInputActivity;
import de.talmenix.categories.activities.game.GameActivity;
import de.talmenix.categories.activities.game.config.GameConfigActivity;
import de.talmenix.categories.activities.menu.MatchOverviewActivity;
import de.talmenix.categories.activities.menu.RoundInfoActivity;
import de.talmenix.categories.activities.menu.TurnBasedMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J7, J8, J9, J10, J11, J12, J13: a whole two-round match between Anna and Ben. */
public class FullMatchTest extends AppTestSupport {

    /**
     * Returns a word that can't start with the round's letter: "Amsterdam" for every letter but A,
     * and "Berlin" for A. The check screen's default ticks then leave it uncounted, whatever
     * letter was drawn.
     */
    private static String wrongWord(String letter) {
        return letter.equals("A") ? "Berlin" : "Amsterdam";
    }

    /** Opens the first match of the your-turn tab and presses play. */
    private static void play(TurnBasedMenuActivity menu) {
        // Only one match exists in this run, so the first card of the your-turn tab is always the
        // match being played.
        tab(menu, 0).getChildAt(0).performClick();
        MatchOverviewActivity overview = next(MatchOverviewActivity.class);
        click(overview, R.id.matchoverview_btn_play);
    }

    /**
     * Each answer is null for a word with the wrong first letter, empty for a blank field, or a
     * suffix that gets the round's letter in front; with letter K, "ity" becomes "Kity". Pressing
     * ready can lead to different screens, so the caller waits for the screen it expects next.
     */
    private static void playRound(String... answers) {
        GameActivity game = next(GameActivity.class);
        String letter = letter(game);
        String[] typed = new String[answers.length];
        for (int i = 0; i < answers.length; i++) {
            typed[i] = answers[i] == null ? wrongWord(letter) : answers[i].isEmpty() ? "" : letter + answers[i];
        }
        type(game, typed);
        click(game, R.id.game_btn_ready);
    }

    /**
     * Keeps the check screen's default ticks, which the expected scores rely on: only answers that
     * start with the round's letter are ticked.
     */
    private static void checkRound() {
        click(next(CheckInputActivity.class), R.id.checkinput_btn_ready);
    }

    @Test
    public void twoPlayersPlayAWholeMatchFromTheNewMatchDialogToTheFinalScore() {
        TurnBasedMenuActivity menu = signIn(ANNA);
        click(menu, R.id.turnbasedmenu_btn_add);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        GameConfigActivity config = next(GameConfigActivity.class);
        ((EditText) config.findViewById(R.id.gameconfig_et_rounds)).setText("2");
        ((EditText) config.findViewById(R.id.gameconfig_et_categories)).setText("City, Animal");
        // Ben is the first known player, so this creates the match with Ben invited and opens
        // Anna's round 1 right away.
        choosePlayer(config, 0);
        // Both of Anna's round-1 answers start with the letter, which gives her 2 points; this is
        // the left value of round 1 checked near the end.
        playRound("ity", "nimal");
        next(TurnBasedMenuActivity.class);

        // On Ben's device the match first shows as an invitation. Accepting it in the dialog
        // counts one game toward his play-5-games achievement, and the card then shows Anna's
        // name.
        menu = signIn(BEN);
        assertEquals("Invitation by Anna", cardInfo(tab(menu, 0), 0));
        tab(menu, 0).getChildAt(0).performClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, PlayGamesStandIn.getCount(BEN, "achievement_play_5_games"));
        assertEquals("Anna", cardInfo(tab(menu, 0), 0));
        play(menu);
        // Ben's round 1 has a valid City and a wrong Animal, which gives him 1 point. He then
        // checks Anna's round-1 answers.
        playRound("own", null);
        checkRound();
        next(TurnBasedMenuActivity.class);

        menu = signIn(ANNA);
        play(menu);
        // Anna first checks Ben's round 1 and then plays round 2. Her City is valid and her Animal
        // is left empty, which gives her 1 point.
        checkRound();
        playRound("ville", "");
        next(TurnBasedMenuActivity.class);

        menu = signIn(BEN);
        play(menu);
        // Ben's round 2 has a wrong City and a valid Animal, which gives him 1 point. He then
        // checks Anna's round 2.
        playRound(null, "nt");
        checkRound();
        next(TurnBasedMenuActivity.class);

        menu = signIn(ANNA);
        play(menu);
        // All that is left is Anna's check of Ben's round 2. It completes the match, so the menu
        // shows the finished-match dialog and adds one to each of her win and play-100 counts.
        checkRound();
        next(TurnBasedMenuActivity.class);
        assertEquals("Finished match against Ben", dialogMessage());
        assertEquals(1, PlayGamesStandIn.getCount(ANNA, "achievement_win_5_games"));
        assertEquals(1, PlayGamesStandIn.getCount(ANNA, "achievement_play_100_games"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        MatchOverviewActivity overview = next(MatchOverviewActivity.class);
        // The totals are Anna 2 + 1 = 3 and Ben 1 + 1 = 2, with Anna's points on the left.
        assertEquals("3 - 2", text(overview, R.id.matchoverview_tv_total_points));
        LinearLayout rounds = (LinearLayout) overview.findViewById(R.id.matchoverview_points_layout);
        assertEquals("2", ((TextView) rounds.getChildAt(0).findViewById(R.id.cardview_overview_points_tv_left)).getText().toString());
        assertEquals("1", ((TextView) rounds.getChildAt(0).findViewById(R.id.cardview_overview_points_tv_right)).getText().toString());
        // The round-2 letter is random, so it is read from the overview and then compared with
        // what the round detail screen shows.
        String letter = ((TextView) rounds.getChildAt(1).findViewById(R.id.cardview_overview_points_tv_middle)).getText().toString();
        assertEquals(1, letter.length());

        rounds.getChildAt(1).performClick();
        RoundInfoActivity roundInfo = next(RoundInfoActivity.class);
        assertEquals("Round 2", text(roundInfo, R.id.roundinfo_tv_top));
        assertEquals(letter, text(roundInfo, R.id.roundinfo_tv_char));
        LinearLayout answers = (LinearLayout) roundInfo.findViewById(R.id.roundinfo_input_layout);
        TextView bensCity = (TextView) answers.getChildAt(0).findViewById(R.id.cardview_overview_points_tv_right);
        // Ben's round-2 City is the wrong word, so it is struck through. Anna's valid City is not
        // struck through, and her empty Animal shows as a dash.
        assertTrue((bensCity.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        TextView annasCity = (TextView) answers.getChildAt(0).findViewById(R.id.cardview_overview_points_tv_left);
        assertEquals(letter + "ville", annasCity.getText().toString());
        assertEquals(0, annasCity.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals("-", ((TextView) answers.getChildAt(1).findViewById(R.id.cardview_overview_points_tv_left)).getText().toString());
        assertEquals("Animal", ((TextView) answers.getChildAt(1).findViewById(R.id.cardview_overview_points_tv_middle)).getText().toString());

        // Ben sees the same dialog and score. He lost, so his win count stays at 0.
        menu = signIn(BEN);
        assertEquals("Finished match against Anna", dialogMessage());
        assertEquals(0, PlayGamesStandIn.getCount(BEN, "achievement_win_5_games"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        overview = next(MatchOverviewActivity.class);
        assertEquals("Match completed", text(overview, R.id.matchoverview_tv_top));
        assertEquals("3 - 2", text(overview, R.id.matchoverview_tv_total_points));
        assertEquals(View.GONE, overview.findViewById(R.id.matchoverview_btn_play).getVisibility());
        // Clearing the shown dialogs and switching tabs away and back must show no dialog, because
        // the finished-match dialog is not shown again for a match Ben has already acknowledged.
        ShadowDialog.reset();
        tab(menu, 1);
        tab(menu, 0);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // Ben's play-5-games count has grown from the accepted invitation to 2 after the finished
        // match, and the match now sits in the completed tab.
        assertEquals(2, PlayGamesStandIn.getCount(BEN, "achievement_play_5_games"));
        assertEquals("Anna", cardInfo(tab(menu, 2), 0));
    }
}
