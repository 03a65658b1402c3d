/*
 * Lets the player mark which of the opponent's answers for one round are correct, then writes the
 * result back to the turn-based match. The match and its TurnBasedGame arrive as intent extras.
 * The screen shows the opponent's first unchecked round, the adapter collects one flag per
 * category, and the ready button stores those flags in the game data. After that the match is
 * either finished, or the turn is handed over, or the player is sent on to play their own round.
 */
package de.talmenix.categories.activities.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import de.talmenix.categories.R;
import de.talmenix.categories.TurnBasedGame;
import de.talmenix.categories.activities.CategoriesToolbarActivity;
import de.talmenix.categories.activities.menu.TurnBasedMenuActivity;
import de.talmenix.categories.utils.CheckInputRVAdapter;
import de.talmenix.categories.utils.Logger;
import de.talmenix.categories.utils.ObjectUtils;
import de.talmenix.categories.utils.PlayGamesUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckInputActivity extends CategoriesToolbarActivity {

    private static final String TAG = CheckInputActivity.class.getSimpleName();

    public static final String EXTRA_MATCH = "match";
    public static final String EXTRA_DATA = "match_data";
    public static final String EXTRA_COMING_FROM_GAME_ACTIVITY = "from_game";

    private CheckInputRVAdapter adapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both calls must come before super.onCreate, because the parent reads the title and looks
        // up the toolbar in the layout there.
        super.setToolbarTitle(getString(R.string.check_input_title));
        setContentView(R.layout.activity_checkinput);
        super.onCreate(savedInstanceState);

        getCategoriesApplication().getUserHistory().addTextToHistory("CheckInputActivity");

        final TurnBasedMatch match = getIntent().getParcelableExtra(EXTRA_MATCH);
        final TurnBasedGame tbData = (TurnBasedGame) getIntent().getSerializableExtra(EXTRA_DATA);

        final String otherParticipantId = PlayGamesUtils.getOpponentsParticipantId(match, getCategoriesApplication());

        // Stays 0 when every round is already checked. Example: with three rounds and flags {true,
        // false, false}, the loop stops at i = 1.
        int firstUncheckedRound = 0;

        // First round of the opponent whose input has not been checked yet
        HashMap<String, boolean[]> inputChecked = tbData.getInputChecked();
        for (int i = 0; i < tbData.getGameConfiguration().getRounds(); i++) {
            if (!inputChecked.get(otherParticipantId)[i]) {
                firstUncheckedRound = i;
                break;
            }
        }
        // Copied into a final local so the click listener below can capture it.
        final int roundToCheck = firstUncheckedRound;

        // Rounds are zero-based here, so roundToCheck indexes both the letters and the opponent's
        // per-round input arrays directly.
        String currentLetter = tbData.getGameConfiguration().getLetters()[roundToCheck];
        String[] input = tbData.getInput().get(otherParticipantId)[roundToCheck];
        ArrayList<String> categories = tbData.getGameConfiguration().getCategories();

        TextView tvInfo = (TextView) findViewById(R.id.checkinput_tv_info);
        tvInfo.setText(getString(R.string.check_input_info) + " " + currentLetter);

        RecyclerView rv = (RecyclerView) findViewById(R.id.checkinput_rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);

        // The adapter receives the categories and the opponent's answers in the same order, so its
        // check flags line up index by index with the categories.
        adapter = new CheckInputRVAdapter(this, categories, input, currentLetter);
        rv.setAdapter(adapter);

        FloatingActionButton btnReady = (FloatingActionButton) findViewById(R.id.checkinput_btn_ready);
        btnReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One flag per category, in adapter order. They are stored against the opponent's
                // id for the round being checked.
                boolean[] checkedList = adapter.getChecked();
                tbData.setInputCorrect(otherParticipantId, roundToCheck, checkedList);
                Logger.logTurnBasedData(TAG, tbData);

                // Check if both own and opponents user checked their input.
                if (tbData.bothCheckedInput()) {
                    matchFinished(match, tbData);
                } else {
                    matchStillRunning(match, tbData, otherParticipantId);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled here.
    }

    /**
     * Serializes the updated game into the match data and ends the match. The menu receives the
     * match id as the finished_match_id extra.
     */
    private void matchFinished(TurnBasedMatch match, TurnBasedGame tbData) {
        Games.TurnBasedMultiplayer.finishMatch(getGoogleApiClient(), match.getMatchId(), ObjectUtils.turnBasedGameToByteArray(tbData));
        Intent intent = new Intent(getApplicationContext(), TurnBasedMenuActivity.class);
        intent.putExtra("finished_match_id", match.getMatchId());
        startActivity(intent);
        finish();
    }

    /**
     * The from_game extra means the player has already played their round in GameActivity, so the
     * turn goes to the opponent with the updated data. Without it, checking came first.
     * GameActivity then gets the data as an extra, and because that intent lacks the
     * match-initiated extra, it takes the turn itself once the round is played.
     */
    private void matchStillRunning(TurnBasedMatch match, TurnBasedGame tbData, String otherParticipantId) {
        if (getIntent().hasExtra(EXTRA_COMING_FROM_GAME_ACTIVITY)) {
            Games.TurnBasedMultiplayer.takeTurn(getGoogleApiClient(), match.getMatchId(), ObjectUtils.turnBasedGameToByteArray(tbData), otherParticipantId);
            Intent intent = new Intent(getApplicationContext(), TurnBasedMenuActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), GameActivity.class);
            intent.putExtra(GameActivity.EXTRA_MATCH, match);
            intent.putExtra(GameActivity.EXTRA_MATCH_DATA, tbData);
            startActivity(intent);
            finish();
        }
    }
}
