/*
 * Plays one round of a match. It shows the round number and letter, builds one text field per
 * category, and counts down on a background thread when the configuration sets a time limit. The
 * TurnBasedGame comes either from an intent extra or from the match's serialized data. Pressing
 * ready, or running out of time, stores the answers and advances the round. Then it either hands
 * the turn to the opponent or first opens CheckInputActivity. Typed answers and the time left
 * survive recreation through the saved instance state.
 */
package de.talmenix.categories.activities.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import de.talmenix.categories.R;
import de.talmenix.categories.TurnBasedGame;
import de.talmenix.categories.activities.CategoriesToolbarActivity;
import de.talmenix.categories.activities.menu.TurnBasedMenuActivity;
import de.talmenix.categories.utils.ObjectUtils;
import de.talmenix.categories.utils.PlayGamesUtils;
import de.talmenix.categories.utils.exceptions.ConversionToPropertiesException;
import de.talmenix.categories.utils.exceptions.PropertiesEmptyException;
import de.talmenix.categories.utils.exceptions.PropertiesVersionTooOldException;

import java.util.ArrayList;

public class GameActivity extends CategoriesToolbarActivity {

    public static final String EXTRA_MATCH = "match";
    public static final String EXTRA_MATCH_DATA = "match_data";
    public static final String EXTRA_COMING_FROM_MATCH_INITIATED_CALLBACK = "from_match_initiated_callback";

    private TurnBasedMatch match;
    /**
     * True when the opponent's answers must be checked after this round; false when the turn can
     * be taken right away.
     */
    private boolean checkInputAfterGame;
    private ArrayList<String> categories;
    private EditText[] inputEditTexts;
    private TextView tvTime;
    /**
     * Seconds remaining and the configured limit. A limit of 0 means no timer is started.
     */
    private int timeLeft, timePerRound;
    /**
     * Countdown thread; stays null when the round has no time limit. Interrupted when the screen is
     * destroyed.
     */
    private Thread thread;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, which looks up the toolbar in it.
        setContentView(R.layout.activity_game);
        super.onCreate(savedInstanceState);

        getCategoriesApplication().getUserHistory().addTextToHistory("GameActivity");


        match = getIntent().getParcelableExtra(EXTRA_MATCH);
        final TurnBasedGame tbData;


        // Match data passed as an extra
        if (getIntent().hasExtra(EXTRA_MATCH_DATA)) {
            tbData = (TurnBasedGame) getIntent().getSerializableExtra(EXTRA_MATCH_DATA);

            // Data from the match-initiated callback still needs the opponent's input checked.
            // Data passed without that extra has already been checked, so the turn is taken right
            // after this round.
            if (getIntent().hasExtra(EXTRA_COMING_FROM_MATCH_INITIATED_CALLBACK)) {
                checkInputAfterGame = true;
            } else {
                checkInputAfterGame = false;
            }
        } else {
            // Otherwise the TurnBasedGame has to be read from the match's byte array. Data that
            // can't be read closes the screen.
            try {
                tbData = ObjectUtils.getTurnBasedGame(this, match.getData());

                // In round 1 with nobody having played yet, there are no opponent answers to
                // check. In every other state there are.
                if (tbData.getCurrentRound() == 1 && tbData.getPlayersPlayedInCurrentRound() == 0) { // First round
                    checkInputAfterGame = false;
                } else {
                    checkInputAfterGame = true;
                }
            } catch (PropertiesEmptyException e) {
                e.printStackTrace();
                finish();
                return;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                finish();
                return;
            } catch (PropertiesVersionTooOldException e) {
                e.printStackTrace();
                finish();
                return;
            } catch (ConversionToPropertiesException e) {
                e.printStackTrace();
                finish();
                return;
            }
        }

        tvTime = (TextView) findViewById(R.id.game_tv_time);
        timePerRound = tbData.getGameConfiguration().getTimePerRound();
        // A recreated screen goes on with the time that was left.
        timeLeft = savedInstanceState == null ? timePerRound : savedInstanceState.getInt("timeLeft", timePerRound);
        if (timePerRound != 0) {
            tvTime.setVisibility(View.VISIBLE);
            updateTimeTextView();

            // Counts down once per second and submits the input when the time is up
            thread = new Thread() {
                @Override
                public void run() {
                    try {
                        while (!isInterrupted()) {
                            Thread.sleep(1000);
                            // timeLeft and the views are only ever changed on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    timeLeft--;
                                    updateTimeTextView();
                                    if (timeLeft == 0) {
                                        // The Runnable has no interrupt method of its own, so this
                                        // interrupts the countdown thread. Its pending sleep then
                                        // throws and the loop ends, so the timeout submits once.
                                        interrupt();
                                        btnReadyClicked(tbData);
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e){}
                }
            };

            thread.start();
        }


        categories = tbData.getGameConfiguration().getCategories();

        final int round = tbData.getCurrentRound();
        // getCurrentRound is one-based, so round 1 uses letters[0].
        String letter = tbData.getGameConfiguration().getLetters()[round - 1];

        System.out.println("Got match with rounds=" + tbData.getGameConfiguration().getRounds() + " currentRound=" + round + " categories.size()=" + tbData.getGameConfiguration().getCategories().size() + " letter=" + letter);

        TextView tvRound = (TextView) findViewById(R.id.game_tv_round);
        tvRound.setText(getResources().getString(R.string.round) + ": " + round);

        TextView tvLetter = (TextView) findViewById(R.id.game_tv_letter);
        tvLetter.setText(getResources().getString(R.string.letter) + ": " + letter);

        LinearLayout inputLayout = (LinearLayout) findViewById(R.id.game_input_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inputEditTexts = new EditText[categories.size()];

        // Answers typed before recreation are restored by index, which relies on the category
        // order being the same as when they were saved.
        String[] inputValues = null;
        if (savedInstanceState != null) {
            inputValues = savedInstanceState.getStringArray("inputEditTexts");
        }

        for (int i = 0; i < categories.size(); i++) {
            // Each category gets its own inflated card. Its label shows the category, and its
            // EditText is kept in inputEditTexts at the same index.
            View view = inflater.inflate(R.layout.cardview_game_input, null);
            TextView tv = (TextView) view.findViewById(R.id.cardview_game_input_tv);
            tv.setText(categories.get(i));
            EditText et = (EditText) view.findViewById(R.id.cardview_game_input_et);
            if (inputValues != null) {
                et.setText(inputValues[i]);
            }
            inputEditTexts[i] = et;
            inputLayout.addView(view);
        }

        FloatingActionButton btnReady = (FloatingActionButton) findViewById(R.id.game_btn_ready);
        btnReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown first so a timeout cannot submit the round a second time
                // after the button.
                if (thread != null && thread.isAlive()) thread.interrupt();
                btnReadyClicked(tbData);
            }
        });
    }

    /**
     * The answers are stored under the player's own id before playedRound advances the game. The
     * bytes are serialized afterwards, so they include both changes.
     */
    private void btnReadyClicked(TurnBasedGame tbData) {
        String ownParticipantId = PlayGamesUtils.getOwnParticipantId(match, getCategoriesApplication());
        tbData.setInput(ownParticipantId, getInput());

        String otherParticipantId = PlayGamesUtils.getOpponentsParticipantId(match, getCategoriesApplication());
        tbData.playedRound();
        // Only the direct-turn branch sends these bytes. The checking branch passes the game
        // object itself as an extra.
        byte[] data = ObjectUtils.turnBasedGameToByteArray(tbData);

        if (checkInputAfterGame) {
            Intent intent = new Intent(getApplicationContext(), CheckInputActivity.class);
            intent.putExtra(CheckInputActivity.EXTRA_MATCH, match);
            intent.putExtra(CheckInputActivity.EXTRA_DATA, tbData);
            intent.putExtra(CheckInputActivity.EXTRA_COMING_FROM_GAME_ACTIVITY, true);
            startActivity(intent);
            finish();
        } else {
            Games.TurnBasedMultiplayer.takeTurn(getGoogleApiClient(), match.getMatchId(), data, otherParticipantId);
            Intent intent = new Intent(getApplicationContext(), TurnBasedMenuActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Colors by the share of time left. Example: with 60 seconds the thresholds are 39.6 and 19.8,
     * so 40 is green, 39 down to 20 is yellow, and 19 or less is red.
     */
    private void updateTimeTextView() {
        tvTime.setText(timeLeft + "");

        if (timeLeft > (timePerRound / 100.0) * 66) {
            tvTime.setTextColor(getResources().getColor(R.color.green));
        } else if (timeLeft > (timePerRound / 100.0) * 33) {
            tvTime.setTextColor(getResources().getColor(R.color.yellow));
        } else {
            tvTime.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Reads each field's current text in category order, so index i of the result is the answer
     * for categories.get(i).
     */
    public String[] getInput() {
        String[] input = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            input[i] = inputEditTexts[i].getText().toString();
        }
        return input;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled here.
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved under the same key that onCreate reads back, with one entry per field in category
        // order. The fields share one view id, so the window's own saved state would give them all
        // the same text; super is not called.
        String[] inputValues = new String[inputEditTexts.length];
        for (int i = 0; i < inputEditTexts.length; i++) {
            inputValues[i] = inputEditTexts[i].getText().toString();
        }

        savedInstanceState.putStringArray("inputEditTexts", inputValues);
        savedInstanceState.putInt("timeLeft", timeLeft);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown of a destroyed screen must not submit the round; a recreated screen counts
        // down on its own thread.
        if (thread != null) thread.interrupt();
    }
}
