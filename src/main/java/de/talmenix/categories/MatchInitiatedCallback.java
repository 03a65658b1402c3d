/*
 * Handles the result of creating a turn-based match and then takes this device's first turn. A
 * failed creation is reported to Firebase crash reporting with its status code, and nothing else
 * happens. If the match already carries data, the stored game is decoded, this participant is
 * added to it and the turn is submitted; otherwise a new game is built for the participants the
 * match lists. In both cases, once the takeTurn update succeeds for the same match, GameActivity
 * is started with the returned match.
 */
package de.talmenix.categories;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.firebase.crash.FirebaseCrash;

import de.talmenix.categories.activities.game.GameActivity;
import de.talmenix.categories.utils.ObjectUtils;
import de.talmenix.categories.utils.PlayGamesUtils;
import de.talmenix.categories.utils.RandomLetter;
import de.talmenix.categories.utils.exceptions.ConversionToPropertiesException;
import de.talmenix.categories.utils.exceptions.PropertiesEmptyException;
import de.talmenix.categories.utils.exceptions.PropertiesVersionTooOldException;

import java.util.HashMap;

/**
 * This Class handles the result of initiating a turn based match.
 */
public class MatchInitiatedCallback implements ResultCallback<TurnBasedMultiplayer.InitiateMatchResult> {

    private Context context;
    private GoogleApiClient client;
    /**
     * Shared with the caller: initGame overwrites its letters before the configuration is
     * serialized into the new game.
     */
    private TurnBasedGameConfiguration gameConfiguration;

    public MatchInitiatedCallback(Context context, GoogleApiClient client, TurnBasedGameConfiguration gameConfiguration) {
        this.context = context;
        this.client = client;
        this.gameConfiguration = gameConfiguration;
    }

    @Override
    public void onResult(@NonNull TurnBasedMultiplayer.InitiateMatchResult result) {

        Status status = result.getStatus();

        // A failed creation stops here with no game written and no screen opened; only the crash
        // report and the printed code remain.
        if (!status.isSuccess()) {
            FirebaseCrash.report(new Exception("In MatchInitiatedCallback result status is not success! Status code: " + status.getStatusCode()));

            System.out.println(status.getStatusCode());
            return;
        }

        final TurnBasedMatch match = result.getMatch();

        // Chooses between joining and creating. Joining keeps the other player's configuration and
        // letters, while creating draws new letters from this device's configuration.
        if (match.getData() != null) {
            System.out.println("data is not null in MatchInitiadedCallback");

            // data already exists, so this must be the second player
            final TurnBasedGame updatedData = addPlayerToMatch(match);
            // Unreadable data opens no game, as a failed creation above.
            if (updatedData == null) {
                return;
            }
            // The turn is submitted as this participant, so the serialized game becomes the match
            // data that the next player receives.
            String ownParticipantId = PlayGamesUtils.getOwnParticipantId(match, this.client);

            Games.TurnBasedMultiplayer.takeTurn(this.client, match.getMatchId(), ObjectUtils.turnBasedGameToByteArray(updatedData),
                    ownParticipantId).setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                @Override
                public void onResult(@NonNull TurnBasedMultiplayer.UpdateMatchResult updateMatchResult) {
                    Status status = updateMatchResult.getStatus();
                    // A failed update leaves the match without this player's rows and opens no
                    // screen.
                    if (!status.isSuccess()) {
                        System.out.println(status.getStatusCode());
                        return;
                    }

                    final TurnBasedMatch m = updateMatchResult.getMatch();

                    // Ignores a result for a different match; only the match joined here opens the
                    // game screen, through the joining player's launch path.
                    if (m.getMatchId().equals(match.getMatchId())) {
                        showTurnUISecondPlayer(m);
                    }
                }
            });
        } else {
            initGame(match);
        }
    }

    /**
     * Decodes the existing game data and adds this device's participant to it. If decoding throws,
     * the exception is printed and null is returned.
     */
    private TurnBasedGame addPlayerToMatch(TurnBasedMatch match) {
        // Each of the four decoding exceptions leaves this null. The caller therefore gets one
        // failure value for empty, outdated or unconvertible data and for a failed package lookup.
        TurnBasedGame tbData = null;

        try {
            tbData = ObjectUtils.getTurnBasedGame(context, match.getData());
        } catch (PropertiesEmptyException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (PropertiesVersionTooOldException e) {
            e.printStackTrace();
        } catch (ConversionToPropertiesException e) {
            e.printStackTrace();
        }

        if (tbData == null) {
            return null;
        }

        String ownParticipantId = PlayGamesUtils.getOwnParticipantId(match, this.client);
        // Allocates empty rows for this participant, sized from the decoded configuration; if the
        // id already had rows, they are replaced with empty arrays.
        tbData.addPlayer(ownParticipantId);

        return tbData;
    }

    private void initGame(final TurnBasedMatch match) {

        final String matchId = match.getMatchId();

        System.out.println("initGame");

        // One letter per round, so 5 rounds give a 5-element array. It is stored in the shared
        // configuration so that it travels inside the serialized game.
        String[] letters = RandomLetter.getRandomLetters(this.gameConfiguration.getRounds());
        this.gameConfiguration.setLetters(letters);

        HashMap<String, String[][]> input = new HashMap<>();
        HashMap<String, boolean[][]> inputCorrect = new HashMap<>();
        HashMap<String, boolean[]> inputChecked = new HashMap<>();

        PackageInfo packageInfo;
        // The installed versionCode becomes the game's dataVersion; if the package lookup fails,
        // no game is created and no turn is taken.
        try {
            packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // create TurnBasedGame
        TurnBasedGame data = new TurnBasedGame(packageInfo.versionCode, this.gameConfiguration, 1,
                input, 0, inputCorrect, inputChecked);

        // Rows are allocated only for ids the match lists at this moment. A participant missing
        // here gets its rows later through addPlayerToMatch, when its device finds data already
        // present.
        for (String participantId : match.getParticipantIds()) {
            data.addPlayer(participantId);
        }

        String ownParticipantId = PlayGamesUtils.getOwnParticipantId(match, this.client);

        Games.TurnBasedMultiplayer.takeTurn(this.client, match.getMatchId(), ObjectUtils.turnBasedGameToByteArray(data),
                ownParticipantId).setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
            @Override
            public void onResult(@NonNull TurnBasedMultiplayer.UpdateMatchResult updateMatchResult) {
                Status status = updateMatchResult.getStatus();
                if (!status.isSuccess()) {
                    System.out.println(status.getStatusCode());
                    return;
                }

                final TurnBasedMatch m = updateMatchResult.getMatch();

                // Compares against the id captured before the asynchronous call, so a result for
                // another match is ignored.
                if (m.getMatchId().equals(matchId)) {
                    showTurnUI(m);
                }
            }
        });
    }

    /**
     * Passes the match as an intent extra under the key "match". The new-task flag is needed when
     * context is not an Activity, since Android refuses to start an activity from such a context
     * without it.
     */
    private void showTurnUI(TurnBasedMatch match) {
        System.out.println("showTurnUI");

        Intent intent = new Intent(this.context, GameActivity.class);
        intent.putExtra("match", match);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    /**
     * Same launch as showTurnUI, plus the from_match_initiated_callback extra set to true, which
     * marks the launch as coming from the joining path.
     */
    private void showTurnUISecondPlayer(TurnBasedMatch match) {
        System.out.println("showTurnUI");

        Intent intent = new Intent(this.context, GameActivity.class);
        intent.putExtra("match", match);
        intent.putExtra("from_match_initiated_callback", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }
}
