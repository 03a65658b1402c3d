/*
 * Checks the rules of the game model and its helpers without any screen: round counting, points
 * and check flags in TurnBasedGame, reading game data back from bytes with ObjectUtils, and the
 * time, letter and language helpers. newGame builds a two-round game with categories City and
 * River and letters K and M for players p_1 and p_2, and most tests start from it. Byte arrays
 * written with serialize feed assertRejected, which requires getTurnBasedGame to throw exactly the
 * expected exception class.
 */
package de.talmenix.categories;

import android.content.Context;

import de.talmenix.categories.crashtracking.UserHistory;
import de.talmenix.categories.utils.LocalUtils;
import de.talmenix.categories.utils.ObjectUtils;
import de.talmenix.categories.utils.RandomLetter;
import de.talmenix.categories.utils.TimeUtils;
import de.talmenix.categories.utils.exceptions.ConversionToPropertiesException;
import de.talmenix.categories.utils.exceptions.PropertiesEmptyException;
import de.talmenix.categories.utils.exceptions.PropertiesVersionTooOldException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the jobs rest on: TurnBasedGame, ObjectUtils, RandomLetter, TimeUtils, LocalUtils. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static TurnBasedGame newGame() {
        // gameDataSurvivesTheRoundTrip reads these values back: data version 1, 2 rounds, 30 per
        // round, the two categories and the two letters. The three maps start empty.
        TurnBasedGame game = new TurnBasedGame(1,
                new TurnBasedGameConfiguration(2, 30, new ArrayList<>(Arrays.asList("City", "River")), new String[]{"K", "M"}),
                1, new HashMap<String, String[][]>(), 0, new HashMap<String, boolean[][]>(), new HashMap<String, boolean[]>());
        game.addPlayer("p_1");
        game.addPlayer("p_2");
        return game;
    }

    @Test
    public void aRoundAdvancesWhenBothPlayedAndTheLastRoundWaitsForTheChecks() {
        TurnBasedGame game = newGame();
        // With two players a round advances only on the second playedRound, and the per-round
        // count resets to 0.
        game.playedRound();
        assertEquals(1, game.getCurrentRound());
        game.playedRound();
        assertEquals(2, game.getCurrentRound());
        assertEquals(0, game.getPlayersPlayedInCurrentRound());
        // In the last round the second play keeps the round at 2 and turns bothFinishedWithInput
        // true.
        game.playedRound();
        assertFalse(game.bothFinishedWithInput());
        game.playedRound();
        assertEquals(2, game.getCurrentRound());
        assertTrue(game.bothFinishedWithInput());
    }

    @Test
    public void pointsCountTheCorrectAnswersByRoundAndInTotal() {
        TurnBasedGame game = newGame();
        // setInputCorrect takes a 0-based round index, while getPointsByRound takes a 1-based
        // round. So p_1 scores 1 in round 1 and 2 in round 2, for a total of 3.
        game.setInputCorrect("p_1", 0, new boolean[]{true, false});
        game.setInputCorrect("p_1", 1, new boolean[]{true, true});
        game.setInputCorrect("p_2", 0, new boolean[]{false, false});
        assertEquals(1, game.getPointsByRound("p_1", 1));
        assertEquals(2, game.getPointsByRound("p_1", 2));
        assertEquals(3, game.getTotalPoints("p_1"));
        assertEquals(0, game.getTotalPoints("p_2"));
        // This turns true only once p_2 has also set index 1, as p_1 already has.
        assertFalse(game.bothCheckedInput());
        game.setInputCorrect("p_2", 1, new boolean[]{true, false});
        assertTrue(game.bothCheckedInput());
    }

    @Test
    public void inputCheckedIsFalseAndReportedForAnUnknownParticipant() {
        TurnBasedGame game = newGame();
        UserHistory history = new UserHistory();
        // Every crash report below must carry this history in its message, after "Start -> ".
        history.addTextToHistory("MatchOverviewActivity");
        game.setInputCorrect("p_1", 0, new boolean[]{true, true});
        assertTrue(game.inputChecked("p_1", 1, history));
        assertFalse(game.inputChecked("p_1", 2, history));

        // The log is cleared so only the four failing lookups that follow are counted: a null
        // participant, the unknown p_3, p_3 mapped to null, and p_1 once the map holds a null key.
        // Each returns false and logs one FirebaseCrash entry.
        ShadowLog.clear();
        assertFalse(game.inputChecked(null, 1, history));
        assertFalse(game.inputChecked("p_3", 1, history));
        game.getInputChecked().put("p_3", null);
        assertFalse(game.inputChecked("p_3", 1, history));
        game.getInputChecked().put(null, new boolean[2]);
        assertFalse(game.inputChecked("p_1", 1, history));
        int reports = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrash")) {
            assertTrue(item.throwable.getMessage().contains("Start -> MatchOverviewActivity"));
            reports++;
        }
        assertEquals(4, reports);
    }

    @Test
    public void gameDataSurvivesTheRoundTrip() throws Exception {
        TurnBasedGame game = newGame();
        game.setInput("p_1", new String[]{"Kiel", ""});
        game.playedRound();
        game.setInputCorrect("p_2", 0, new boolean[]{true, false});

        // Writes with turnBasedGameToByteArray and reads back with getTurnBasedGame. p_2's flags
        // must reappear both as correctness and in the inputChecked map.
        TurnBasedGame read = ObjectUtils.getTurnBasedGame(RuntimeEnvironment.getApplication(), ObjectUtils.turnBasedGameToByteArray(game));
        assertEquals(1, read.getDataVersion());
        assertEquals(2, read.getGameConfiguration().getRounds());
        assertEquals(30, read.getGameConfiguration().getTimePerRound());
        assertEquals(Arrays.asList("City", "River"), read.getGameConfiguration().getCategories());
        assertArrayEquals(new String[]{"K", "M"}, read.getGameConfiguration().getLetters());
        assertEquals(1, read.getPlayersPlayedInCurrentRound());
        assertArrayEquals(new String[]{"Kiel", ""}, read.getInput().get("p_1")[0]);
        assertArrayEquals(new boolean[]{true, false}, read.getInputCorrect("p_2")[0]);
        assertArrayEquals(new boolean[]{true, false}, read.getInputChecked().get("p_2"));
    }

    private static byte[] serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources flushes its buffered data before toByteArray
        // reads the bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return bytes.toByteArray();
    }

    /**
     * fail throws AssertionError, an Error rather than an Exception, so the catch cannot swallow
     * it. Any other exception class, subclasses included, fails the assertEquals.
     */
    private static void assertRejected(Class<? extends Exception> expected, byte[] data) {
        try {
            ObjectUtils.getTurnBasedGame(RuntimeEnvironment.getApplication(), data);
            fail("accepted data that " + expected.getSimpleName() + " should reject");
        } catch (Exception e) {
            assertEquals(expected, e.getClass());
        }
    }

    @Test
    public void unusableGameDataIsRejectedWithItsException() throws IOException {
        // An empty Properties gives PropertiesEmptyException. A missing game_data_version or a
        // version of 0 counts as too old. A list, a version of the wrong type, or three raw bytes
        // fail the conversion.
        assertRejected(PropertiesEmptyException.class, serialize(new Properties()));
        Properties versionless = new Properties();
        versionless.put("rounds", 5);
        assertRejected(PropertiesVersionTooOldException.class, serialize(versionless));
        Properties versionZero = new Properties();
        versionZero.put("game_data_version", 0);
        assertRejected(PropertiesVersionTooOldException.class, serialize(versionZero));
        assertRejected(ConversionToPropertiesException.class, serialize(new ArrayList<>(Arrays.asList("a"))));
        Properties foreign = new Properties();
        foreign.put("game_data_version", new Date());
        assertRejected(ConversionToPropertiesException.class, serialize(foreign));
        assertRejected(ConversionToPropertiesException.class, new byte[]{1, 2, 3});
    }

    @Test
    public void randomLettersAreDistinct() {
        // Drawing 26 letters yields 26 distinct values, so no letter repeats.
        String[] letters = RandomLetter.getRandomLetters(26);
        assertEquals(26, new HashSet<>(Arrays.asList(letters)).size());
    }

    @Test
    public void timeSinceTheLastUpdateIsToldInItsBand() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Each offset falls inside one band: 30 s reads "now" and 5 minutes reads minutes. 55
        // minutes already reads "1 h ago", 30 hours is "yesterday" and 3 days counts days.
        assertEquals("now", TimeUtils.getMatchLastUpdatedTime(context, now - 30_000));
        assertEquals("5 min. ago", TimeUtils.getMatchLastUpdatedTime(context, now - 5 * 60_000));
        assertEquals("1 h ago", TimeUtils.getMatchLastUpdatedTime(context, now - 55 * 60_000));
        assertEquals("3 h ago", TimeUtils.getMatchLastUpdatedTime(context, now - 3 * 3_600_000));
        assertEquals("yesterday", TimeUtils.getMatchLastUpdatedTime(context, now - 30 * 3_600_000L));
        assertEquals("3 days ago", TimeUtils.getMatchLastUpdatedTime(context, now - 3 * 86_400_000L));
    }

    @Test
    public void theMatchVariantFollowsTheDeviceLanguage() {
        // The default locale is shared by the whole JVM, so it is restored in finally.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            assertEquals(LocalUtils.LOCAL_GERMAN, LocalUtils.getVariantForTurnBasedGames());
            // France has no variant of its own here and falls back to English.
            Locale.setDefault(Locale.FRANCE);
            assertEquals(LocalUtils.LOCAL_ENGLISH, LocalUtils.getVariantForTurnBasedGames());
        } finally {
            Locale.setDefault(before);
        }
    }
}
