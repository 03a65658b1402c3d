/*
 * Checks rules inside the game, check and overview screens without playing a whole match. newGame
 * goes through the configuration screen as Anna and returns the game screen's intent without
 * opening it, so each test builds the game activity and drives its lifecycle itself. match writes
 * a TurnBasedGame into match_1 through Games.TurnBasedMultiplayer and returns its snapshot, and
 * overview opens an overview screen on such a match. The countdown tests sleep in 100 ms steps and
 * idle the main looper between them. Each wait has a step cap, so a countdown that stops fails an
 * assertion instead of hanging the run.
 */
package de.talmenix.categories;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;

import de.talmenix.categories.activities.game.CheckInputActivity;
import de.talmenix.categories.activities.game.GameActivity;
import de.talmenix.categories.activities.game.config.GameConfigActivity;
import de.talmenix.categories.activities.menu.MatchOverviewActivity;
import de.talmenix.categories.activities.menu.TurnBasedMenuActivity;
import de.talmenix.categories.utils.CheckInputRVAdapter;
import de.talmenix.categories.utils.ObjectUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9, J10, J11: the game, check and overview screens' own rules. */
public class GameScreensTest extends AppTestSupport {

    /** Anna's game screen for a new match against Ben with the given time per round. */
    private static Intent newGame(String timePerRound) {
        // This path matches openConfig in GameConfigTest; only time per round is changed before
        // Ben, the first player, is tapped.
        TurnBasedMenuActivity menu = signIn(ANNA);
        menu.findViewById(R.id.turnbasedmenu_btn_add).performClick();
        idle();
        clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        GameConfigActivity config = next(GameConfigActivity.class);
        ((EditText) config.findViewById(R.id.gameconfig_et_time_per_round)).setText(timePerRound);
        choosePlayer(config, 0);
        // Taking the started intent here uses it up, so a later getNextStartedActivity only sees
        // screens that the game screen itself starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int timeColor(GameActivity game) {
        return ((TextView) game.findViewById(R.id.game_tv_time)).getCurrentTextColor();
    }

    @Test
    public void theCountdownTurnsYellowThenRedAndSubmitsTheRoundAtZero() throws InterruptedException {
        // With 3 seconds the time reads 3 in green. The first loop waits up to 5 s for it to read
        // 1, when it must be yellow, and the second waits up to 3 s for the screen to finish,
        // which it must do at 0 in red.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, newGame("3")).setup().get();
        assertEquals("3", text(game, R.id.game_tv_time));
        assertEquals(ContextCompat.getColor(game, R.color.green), timeColor(game));
        for (int i = 0; i < 50 && !text(game, R.id.game_tv_time).equals("1"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(ContextCompat.getColor(game, R.color.yellow), timeColor(game));
        for (int i = 0; i < 30 && !game.isFinishing(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("0", text(game, R.id.game_tv_time));
        assertEquals(ContextCompat.getColor(game, R.color.red), timeColor(game));
        // Reaching 0 submits the round without pressing ready, which leads back to the menu.
        next(TurnBasedMenuActivity.class);
    }

    @Test
    public void aDestroyedGameScreensCountdownSubmitsNothing() throws InterruptedException {
        // The screen is destroyed before its 1-second countdown ends. Waiting 1.5 s and finding no
        // started screen shows that a destroyed screen submits nothing.
        Robolectric.buildActivity(GameActivity.class, newGame("1")).setup().pause().stop().destroy();
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void typedAnswersSurviveRecreation() {
        // Recreating the activity must put the two typed answers back into the same fields by
        // position.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, newGame("0")).setup();
        type(controller.get(), "Kiel", "Kenya");
        controller.recreate();
        LinearLayout fields = (LinearLayout) controller.get().findViewById(R.id.game_input_layout);
        assertEquals("Kiel", ((EditText) fields.getChildAt(0).findViewById(R.id.cardview_game_input_et)).getText().toString());
        assertEquals("Kenya", ((EditText) fields.getChildAt(1).findViewById(R.id.cardview_game_input_et)).getText().toString());
    }

    @Test
    public void onlyAnswersWithTheRoundsLetterGetATickedBox() {
        // The letter is K. "kiel" in lower case is still ticked, the empty answer shows "nothing"
        // with no box, "Rhine" is struck through and unticked, null also gets no box, and "Kenya"
        // counts as ticked.
        CheckInputRVAdapter adapter = new CheckInputRVAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList("City", "Animal", "River", "Name", "Country")),
                new String[]{"kiel", "", "Rhine", null, "Kenya"}, "K");
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Only four holders are made for five rows, so row 4, Kenya, is never bound at first, yet
        // getChecked already reports it as ticked.
        CheckInputRVAdapter.ViewHolder[] rows = new CheckInputRVAdapter.ViewHolder[4];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(rows[i], i);
        }
        assertEquals(View.VISIBLE, rows[0].cb.getVisibility());
        assertEquals("City:", rows[0].tvCategory.getText().toString());
        assertEquals("nothing", rows[1].tvInput.getText().toString());
        assertEquals(View.GONE, rows[1].cb.getVisibility());
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, rows[2].tvInput.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(View.GONE, rows[3].cb.getVisibility());
        // Kenya's row was never drawn and still counts
        assertArrayEquals(new boolean[]{true, false, false, false, true}, adapter.getChecked());
        // Unticking row 0 through its box must change the adapter's checked array, as the last
        // assertion shows.
        rows[0].cb.setChecked(false);

        // recycled rows: the struck row shows Kenya with its box, the unticked row's flag stays
        adapter.onBindViewHolder(rows[2], 4);
        assertEquals(View.VISIBLE, rows[2].cb.getVisibility());
        assertEquals(0, rows[2].tvInput.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        // Rebinding the holder of row 0 to row 4, and another holder to row 0, must not carry an
        // old box state over: row 0 stays unticked and Kenya stays ticked.
        adapter.onBindViewHolder(rows[0], 4);
        adapter.onBindViewHolder(rows[1], 0);
        assertFalse(rows[1].cb.isChecked());
        assertArrayEquals(new boolean[]{false, false, false, false, true}, adapter.getChecked());
    }

    @Test
    public void theCheckScreenKeepsAnUntickAcrossScrollingAndCountsRowsNeverDrawn() {
        ArrayList<String> categories = new ArrayList<>();
        String[] answers = new String[14];
        for (int i = 0; i < answers.length; i++) {
            categories.add("Kat" + (i + 1));
            answers[i] = "Kiel";
        }
        // Fourteen categories all answered "Kiel" under letter K make a list longer than the first
        // layout shows, so row 13 has no holder until it is scrolled to. The game is at
        // currentRound 1 with playersPlayed 2, in overview's argument order, and only p_2's
        // answers are set.
        TurnBasedGame game = new TurnBasedGame(1, new TurnBasedGameConfiguration(1, 3, categories, new String[]{"K"}),
                1, new HashMap<String, String[][]>(), 2, new HashMap<String, boolean[][]>(), new HashMap<String, boolean[]>());
        game.addPlayer("p_1");
        game.addPlayer("p_2");
        game.setInput("p_2", answers);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckInputActivity.class)
                .putExtra("match", match(game, true)).putExtra("match_data", game);
        CheckInputActivity check = Robolectric.buildActivity(CheckInputActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) check.findViewById(R.id.checkinput_rv);
        assertNull(list.findViewHolderForAdapterPosition(13));
        ((CheckInputRVAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0)).cb.setChecked(false);
        list.scrollToPosition(13);
        idle();
        list.scrollToPosition(0);
        idle();
        // Scrolling to row 13 and back rebinds row 0, so its unticked box must come from the
        // adapter's state and not from the old view.
        assertFalse(((CheckInputRVAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0)).cb.isChecked());
        click(check, R.id.checkinput_btn_ready);
        Intent gameScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Thirteen of the fourteen answers stay ticked, rows never drawn included, so p_2 scores
        // 13 in round 1.
        assertEquals(13, ((TurnBasedGame) gameScreen.getSerializableExtra("match_data")).getPointsByRound("p_2", 1));
    }

    /** Anna's match against Ben (p_2) with the given data, with the turn as given. */
    private TurnBasedMatch match(TurnBasedGame game, boolean annasTurn) {
        // Each call starts again from setUpPlayers and then reads match_1, the id of the first
        // match created after it, so overview can be called several times in one test.
        setUpPlayers();
        Games.TurnBasedMultiplayer.createMatch(null, TurnBasedMatchConfig.builder()
                .addInvitedPlayers(new ArrayList<>(Collections.singletonList(BEN))).build());
        // The game is stored as a turn that passes to p_1 (Anna) or p_2 (Ben), which decides whose
        // turn the screens see.
        Games.TurnBasedMultiplayer.takeTurn(null, "match_1", ObjectUtils.turnBasedGameToByteArray(game), annasTurn ? "p_1" : "p_2");
        return Games.TurnBasedMultiplayer.snapshot("match_1");
    }

    /** An overview of Anna's match against Ben in the given state, with the turn as given. */
    private MatchOverviewActivity overview(int currentRound, int playersPlayed, boolean annasTurn) {
        // Two rounds with letters K and M, the single category City and time 0. No answers or
        // checks are stored, so only currentRound, playersPlayed and the turn decide what the
        // overview shows.
        TurnBasedGameConfiguration configuration = new TurnBasedGameConfiguration(2, 0,
                new ArrayList<>(Collections.singletonList("City")), new String[]{"K", "M"});
        TurnBasedGame game = new TurnBasedGame(1, configuration, currentRound, new HashMap<String, String[][]>(),
                playersPlayed, new HashMap<String, boolean[][]>(), new HashMap<String, boolean[]>());
        game.addPlayer("p_1");
        game.addPlayer("p_2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchOverviewActivity.class)
                .putExtra("match", match(game, annasTurn));
        return Robolectric.buildActivity(MatchOverviewActivity.class, intent).setup().get();
    }

    @Test
    public void unreadableMatchDataClosesTheGameScreenAndPlayOpensNothing() {
        setUpPlayers();
        Games.TurnBasedMultiplayer.createMatch(null, TurnBasedMatchConfig.builder()
                .addInvitedPlayers(new ArrayList<>(Collections.singletonList(BEN))).build());
        // Three bytes that can't be read as a game: the game screen must finish at once, and the
        // overview's play button must start nothing.
        Games.TurnBasedMultiplayer.takeTurn(null, "match_1", new byte[]{1, 2, 3}, "p_1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("match", Games.TurnBasedMultiplayer.snapshot("match_1"));
        assertTrue(Robolectric.buildActivity(GameActivity.class, intent).setup().get().isFinishing());
        click(Robolectric.buildActivity(MatchOverviewActivity.class, intent).setup().get(), R.id.matchoverview_btn_play);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void playLeadsToCheckingOrPlayingAsTheRoundStands() {
        // Both round 2 with both players played and round 2 with none played send play to the
        // check screen first.
        click(overview(2, 2, true), R.id.matchoverview_btn_play);
        next(CheckInputActivity.class);
        click(overview(2, 0, true), R.id.matchoverview_btn_play);
        next(CheckInputActivity.class);
        // In round 1 with one player played and Anna's turn, the top text says it's her turn,
        // round 1 shows a dash for her points, and play opens the game screen.
        MatchOverviewActivity overview = overview(1, 1, true);
        assertEquals("It's your turn", text(overview, R.id.matchoverview_tv_top));
        View firstRound = ((LinearLayout) overview.findViewById(R.id.matchoverview_points_layout)).getChildAt(0);
        assertEquals("-", ((TextView) firstRound.findViewById(R.id.cardview_overview_points_tv_left)).getText().toString());
        assertEquals("Round 1", ((TextView) firstRound.findViewById(R.id.cardview_overview_points_tv_middle)).getText().toString());
        click(overview, R.id.matchoverview_btn_play);
        next(GameActivity.class);
        // When it is Ben's turn the play button is hidden, and nothing has been started.
        overview = overview(1, 1, false);
        assertEquals(View.GONE, overview.findViewById(R.id.matchoverview_btn_play).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
