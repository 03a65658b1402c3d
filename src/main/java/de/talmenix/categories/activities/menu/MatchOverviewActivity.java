/*
 * Shows one turn-based match taken from the intent: whose turn it is, the first two participants
 * with their icons and names, and a points table with one row per round plus totals. The match
 * data is parsed into a TurnBasedGame twice: once while the table is built and again on every
 * press of the play button. Play goes to the input-checking screen or the game screen depending on
 * how far the round has got, passes the match on under the same key, and closes this screen.
 * Tapping a round row whose inputs have been checked for both players opens RoundInfoActivity for
 * that round.
 */
package de.talmenix.categories.activities.menu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import de.talmenix.categories.R;
import de.talmenix.categories.TurnBasedGame;
import de.talmenix.categories.activities.CategoriesToolbarActivity;
import de.talmenix.categories.activities.game.CheckInputActivity;
import de.talmenix.categories.activities.game.GameActivity;
import de.talmenix.categories.utils.Logger;
import de.talmenix.categories.utils.ObjectUtils;
import de.talmenix.categories.utils.exceptions.ConversionToPropertiesException;
import de.talmenix.categories.utils.exceptions.PropertiesEmptyException;
import de.talmenix.categories.utils.exceptions.PropertiesVersionTooOldException;

import java.util.ArrayList;

public class MatchOverviewActivity extends CategoriesToolbarActivity {

    /**
     * Key for the match extra; the same key is reused when the match is passed on to
     * CheckInputActivity and GameActivity.
     */
    public static final String EXTRA_MATCH = "match";

    private static final String TAG = MatchOverviewActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.setToolbarTitle(getResources().getString(R.string.matchoverview_title));

        setContentView(R.layout.activity_matchoverview);

        super.onCreate(savedInstanceState);

        getCategoriesApplication().getUserHistory().addTextToHistory("MatchOverviewActivity");

        // The caller must put the match under EXTRA_MATCH; it is used below without a null check.
        final TurnBasedMatch match = getIntent().getParcelableExtra(EXTRA_MATCH);

        final TextView tvTop = (TextView) findViewById(R.id.matchoverview_tv_top);

        FloatingActionButton btnPlay = (FloatingActionButton) findViewById(R.id.matchoverview_btn_play);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data is parsed again on each click, so the route chosen reflects the match
                // as it was when this screen opened.
                TurnBasedGame tbData = null;
                try {
                    // If parsing fails, the exception is printed and play opens nothing.
                    tbData = ObjectUtils.getTurnBasedGame(getApplicationContext(), match.getData());
                } catch (PropertiesEmptyException e) {
                    e.printStackTrace();
                    return;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (PropertiesVersionTooOldException e) {
                    e.printStackTrace();
                    return;
                } catch (ConversionToPropertiesException e) {
                    e.printStackTrace();
                    return;
                }

                Logger.logTurnBasedData(TAG, tbData);
                // When both players have finished their input, the round goes to checking, and the
                // parsed game is passed along so it need not be parsed there again.
                if (tbData.bothFinishedWithInput()) {
                    // check input
                    Intent intent = new Intent(getApplicationContext(), CheckInputActivity.class);
                    intent.putExtra(EXTRA_MATCH, match);
                    intent.putExtra("match_data", tbData);
                    startActivity(intent);
                    finish();
                } else if (tbData.getPlayersPlayedInCurrentRound() == 0) {
                    Intent intent = new Intent(getApplicationContext(), CheckInputActivity.class);
                    intent.putExtra(EXTRA_MATCH, match);
                    intent.putExtra("match_data", tbData);
                    startActivity(intent);
                    finish();
                } else {
                    // Otherwise, with the round only partly played, the game screen opens; only
                    // the match is passed, not the parsed data.
                    Intent intent = new Intent(getApplicationContext(), GameActivity.class);
                    intent.putExtra(EXTRA_MATCH, match);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Only the their-turn and completed statuses hide the play button; any other status leaves
        // tvTop with its layout text and keeps play visible.
        if (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {
            tvTop.setText(getResources().getString(R.string.your_turn));
        } else if (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN) {
            tvTop.setText(getResources().getString(R.string.their_turn));
            btnPlay.setVisibility(View.GONE);
        } else if (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE) {
            tvTop.setText(getResources().getString(R.string.match_completed));
            btnPlay.setVisibility(View.GONE);
        }

        // With no participant ids nothing is filled in, with one only the left side is shown, and
        // with two or more only the first two are shown and the points table is built.
        ArrayList<String> parts = match.getParticipantIds();
        if (parts.size() != 0) {
            ImageView iv = (ImageView) findViewById(R.id.matchoverview_iv_left);
            TextView tv = (TextView) findViewById(R.id.matchoverview_tv_name_left);
            final Participant p1 = match.getParticipant(parts.get(0));
            ImageManager imageManager = ImageManager.create(this);
            imageManager.loadImage(iv, p1.getIconImageUri());
            tv.setText(p1.getDisplayName());
            if (parts.size() != 1) {
                ImageView iv2 = (ImageView) findViewById(R.id.matchoverview_iv_right);
                TextView tv2 = (TextView) findViewById(R.id.matchoverview_tv_name_right);
                final Participant p2 = match.getParticipant(parts.get(1));
                imageManager.loadImage(iv2, p2.getIconImageUri());
                tv2.setText(p2.getDisplayName());

                LinearLayout pointsLayout = (LinearLayout) findViewById(R.id.matchoverview_points_layout);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // If this parse fails the method returns here, so both names are shown but the
                // points table and the total stay empty.
                TurnBasedGame tbData = null;
                try {
                    tbData = ObjectUtils.getTurnBasedGame(this, match.getData());
                } catch (PropertiesEmptyException e) {
                    e.printStackTrace();
                    return;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (PropertiesVersionTooOldException e) {
                    e.printStackTrace();
                    return;
                } catch (ConversionToPropertiesException e) {
                    e.printStackTrace();
                    return;
                }
                // Rounds are numbered from 1 up to and including the configured count, so 3 rounds
                // give rows 1, 2 and 3, which read letters[0] to letters[2].
                for (int i = 1; i <= tbData.getGameConfiguration().getRounds(); i++) {
                    View v = inflater.inflate(R.layout.cardview_overview_points, null);

                    TextView tvLeft = (TextView) v.findViewById(R.id.cardview_overview_points_tv_left);
                    TextView tvMiddle = (TextView) v.findViewById(R.id.cardview_overview_points_tv_middle);
                    TextView tvRight = (TextView) v.findViewById(R.id.cardview_overview_points_tv_right);

                    // A player's points for a round are shown only once that player's input for it
                    // has been checked; until then the cell shows "-".
                    if (tbData.inputChecked(p1.getParticipantId(), i, getCategoriesApplication().getUserHistory())) {
                        tvLeft.setText(tbData.getPointsByRound(p1.getParticipantId(), i) + "");
                    } else {
                        tvLeft.setText("-");
                    }

                    // The round letter appears only when both players' inputs are checked;
                    // otherwise the middle cell shows the word for round followed by its number,
                    // such as round 2.
                    if (tbData.inputChecked(p1.getParticipantId(), i, getCategoriesApplication().getUserHistory()) &&
                            tbData.inputChecked(p2.getParticipantId(), i, getCategoriesApplication().getUserHistory())) {
                        tvMiddle.setText(tbData.getGameConfiguration().getLetters()[i - 1]);
                    } else {
                        tvMiddle.setText(getString(R.string.round) + " " + i);
                    }

                    if (tbData.inputChecked(p2.getParticipantId(), i, getCategoriesApplication().getUserHistory())) {
                        tvRight.setText(tbData.getPointsByRound(p2.getParticipantId(), i) + "");
                    } else {
                        tvRight.setText("-");
                    }

                    // final to access in onClick
                    final int roundNumber = i;
                    // tbData is reassigned after its null start value, so the listener needs this
                    // final copy.
                    final TurnBasedGame tbData2 = tbData;
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The check is made again at click time, so a row opens
                            // RoundInfoActivity only for rounds checked for both players, and
                            // passes the 1-based round number.
                            if (tbData2.inputChecked(p1.getParticipantId(), roundNumber, getCategoriesApplication().getUserHistory()) &&
                                    tbData2.inputChecked(p2.getParticipantId(), roundNumber, getCategoriesApplication().getUserHistory())) {
                                Intent intent = new Intent(getApplicationContext(), RoundInfoActivity.class);
                                intent.putExtra(RoundInfoActivity.EXTRA_MATCH, match);
                                intent.putExtra(RoundInfoActivity.EXTRA_GAME_DATA, tbData2);
                                intent.putExtra(RoundInfoActivity.EXTRA_ROUND, roundNumber);
                                startActivity(intent);
                            }
                        }
                    });

                    pointsLayout.addView(v);
                }

                // Totals read left player then right player, for example 12 - 9.
                TextView tvTotalPoints = (TextView) findViewById(R.id.matchoverview_tv_total_points);
                tvTotalPoints.setText(tbData.getTotalPoints(p1.getParticipantId()) + " - " +
                        tbData.getTotalPoints(p2.getParticipantId()));
            }
        }
    }
}
