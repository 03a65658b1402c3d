/*
 * Lists one round of a match: the round number and letter, both players, and each category's
 * answers side by side, with answers marked wrong struck through. It takes the match, the parsed
 * TurnBasedGame and the round number from the intent, so the game data is not parsed again here.
 */
package de.talmenix.categories.activities.menu;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import java.util.ArrayList;

public class RoundInfoActivity extends CategoriesToolbarActivity {

    public static final String EXTRA_MATCH = "match";
    public static final String EXTRA_ROUND = "round";
    public static final String EXTRA_GAME_DATA = "game_data";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.setToolbarTitle(getResources().getString(R.string.matchoverview_title));

        setContentView(R.layout.activity_roundinfo);

        super.onCreate(savedInstanceState);

        getCategoriesApplication().getUserHistory().addTextToHistory("RoundInfoActivity");

        TurnBasedMatch match = getIntent().getParcelableExtra(EXTRA_MATCH);
        // The game data arrives as a serialized extra, as put there by MatchOverviewActivity.
        TurnBasedGame tbData = (TurnBasedGame) getIntent().getSerializableExtra(EXTRA_GAME_DATA);
        // The round is 1-based and defaults to 1, so arrays below are read at round - 1.
        int round = getIntent().getIntExtra(EXTRA_ROUND, 1);

        TextView tvTop = (TextView) findViewById(R.id.roundinfo_tv_top);
        tvTop.setText(getResources().getString(R.string.round) + " " + round);

        ArrayList<String> participants = match.getParticipantIds();

        ImageView ivLeft = (ImageView) findViewById(R.id.roundinfo_iv_left);
        TextView tvNameLeft = (TextView) findViewById(R.id.roundinfo_tv_name_left);
        Participant p1 = match.getParticipant(participants.get(0));
        ImageManager imageManager = ImageManager.create(this);
        imageManager.loadImage(ivLeft, p1.getIconImageUri());
        tvNameLeft.setText(p1.getDisplayName());

        ImageView ivRight = (ImageView) findViewById(R.id.roundinfo_iv_right);
        TextView tvNameRight = (TextView) findViewById(R.id.roundinfo_tv_name_right);
        // Both participant lookups need at least two participant ids; MatchOverviewActivity opens
        // this screen only when two are present.
        final Participant p2 = match.getParticipant(participants.get(1));
        imageManager.loadImage(ivRight, p2.getIconImageUri());
        tvNameRight.setText(p2.getDisplayName());

        LinearLayout inputLayout = (LinearLayout) findViewById(R.id.roundinfo_input_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Round 2, for example, shows letters[1].
        String roundChar = tbData.getGameConfiguration().getLetters()[round - 1];
        TextView tvChar = (TextView) findViewById(R.id.roundinfo_tv_char);
        tvChar.setText(roundChar);

        // One row per category; i picks the category and the second index of the per-player
        // [round][category] arrays.
        for (int i = 0; i < tbData.getGameConfiguration().getCategories().size(); i++) {
            View v = inflater.inflate(R.layout.cardview_overview_points, null);

            TextView tvLeft = (TextView) v.findViewById(R.id.cardview_overview_points_tv_left);
            TextView tvMiddle = (TextView) v.findViewById(R.id.cardview_overview_points_tv_middle);
            TextView tvRight = (TextView) v.findViewById(R.id.cardview_overview_points_tv_right);

            boolean p1CorrectInput = tbData.getInputCorrect().get(p1.getParticipantId())[round - 1][i];
            boolean p2CorrectInput = tbData.getInputCorrect().get(p2.getParticipantId())[round - 1][i];

            String p1Input = tbData.getInput().get(p1.getParticipantId())[round - 1][i];
            // A missing or empty answer shows "-" and is never struck through; only a non-empty
            // wrong answer gets the strike flag, ORed with the existing paint flags.
            if (p1Input == null) {
                p1Input = "-";
            } else if (p1Input.isEmpty()){
                p1Input = "-";
            } else if (!p1CorrectInput) {
                tvLeft.setPaintFlags(tvLeft.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            String p2Input = tbData.getInput().get(p2.getParticipantId())[round - 1][i];
            if (p2Input == null) {
                p2Input = "-";
            } else if (p2Input.isEmpty()){
                p2Input = "-";
            } else if (!p2CorrectInput) {
                tvRight.setPaintFlags(tvRight.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            tvLeft.setText(p1Input);
            tvMiddle.setText(tbData.getGameConfiguration().getCategories().get(i));
            tvRight.setText(p2Input);

            inputLayout.addView(v);
        }
    }
}
