/*
 * Sets up a match against a chosen player: rounds, time per round and categories (prefilled with
 * the most used categories), then the list of other players. Tapping a player records the
 * categories as used and creates the match with that player invited; MatchInitiatedCallback then
 * opens the game screen for the creator's first round.
 */
package de.talmenix.categories.activities.game.config;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;

import de.talmenix.categories.R;
import de.talmenix.categories.TurnBasedGame;
import de.talmenix.categories.TurnBasedGameConfiguration;
import de.talmenix.categories.activities.CategoriesToolbarActivity;
import de.talmenix.categories.db.usedcategories.UsedCategoriesEntry;
import de.talmenix.categories.db.usedcategories.UsedCategoriesManager;
import de.talmenix.categories.utils.SelectPlayerAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class GameConfigActivity extends CategoriesToolbarActivity {

    /**
     * RandomLetter can draw at most this many different letters, one per round.
     */
    private static final int MAX_ROUNDS = 26;
    private static final int PLAYERS_PAGE_SIZE = 25;

    private EditText etRounds;
    private EditText etTimePerRound;
    private EditText etCategories;

    private UsedCategoriesManager usedCategoriesManager;

    /**
     * Parallel lists: the player at index i has the name and icon at index i.
     */
    private ArrayList<String> playerIds = new ArrayList<>();
    private ArrayList<String> usernames = new ArrayList<>();
    private ArrayList<Uri> uris = new ArrayList<>();
    private SelectPlayerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.setToolbarTitle(getString(R.string.gameconfig_title));
        setContentView(R.layout.activity_gameconfig);
        super.onCreate(savedInstanceState);

        getCategoriesApplication().getUserHistory().addTextToHistory("GameConfigActivity");

        etRounds = (EditText) findViewById(R.id.gameconfig_et_rounds);
        etTimePerRound = (EditText) findViewById(R.id.gameconfig_et_time_per_round);
        etCategories = (EditText) findViewById(R.id.gameconfig_et_categories);

        usedCategoriesManager = new UsedCategoriesManager(this);
        if (savedInstanceState == null) {
            etCategories.setText(TextUtils.join(", ", getPrefilledCategories()));
        }

        RecyclerView rv = (RecyclerView) findViewById(R.id.gameconfig_rv_players);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectPlayerAdapter(this, usernames, uris, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playerSelected(playerIds.get(position));
            }
        });
        rv.setAdapter(adapter);

        Games.Players.loadInvitablePlayers(getGoogleApiClient(), PLAYERS_PAGE_SIZE, false).setResultCallback(new ResultCallback<Players.LoadPlayersResult>() {
            @Override
            public void onResult(@NonNull Players.LoadPlayersResult result) {
                PlayerBuffer players = result.getPlayers();
                for (int i = 0; i < players.getCount(); i++) {
                    Player player = players.get(i);
                    playerIds.add(player.getPlayerId());
                    usernames.add(player.getDisplayName());
                    uris.add(player.getIconImageUri());
                }
                players.release();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The most used categories first; the default categories while none was used yet.
     */
    private ArrayList<String> getPrefilledCategories() {
        ArrayList<String> categories = new ArrayList<>();
        for (UsedCategoriesEntry entry : usedCategoriesManager.getAllEntries()) {
            categories.add(entry.getCategory());
        }
        if (categories.isEmpty()) {
            Collections.addAll(categories, getResources().getStringArray(R.array.default_categories_for_auto_match_games));
        }
        return categories;
    }

    private void playerSelected(String playerId) {
        String rounds = etRounds.getText().toString().trim();
        String timePerRound = etTimePerRound.getText().toString().trim();
        ArrayList<String> categories = new ArrayList<>();
        for (String category : etCategories.getText().toString().split(",")) {
            if (!category.trim().isEmpty()) {
                categories.add(category.trim());
            }
        }

        // An empty field counts as 0 rounds, which gets the same toast as a count out of range.
        boolean allFilled = !rounds.isEmpty() && !timePerRound.isEmpty() && !categories.isEmpty();
        int roundCount = allFilled ? Integer.parseInt(rounds) : 0;
        if (roundCount < 1 || roundCount > MAX_ROUNDS) {
            Toast.makeText(this, getString(R.string.fill_all_fields), Toast.LENGTH_LONG).show();
            return;
        }

        TurnBasedGameConfiguration gameConfiguration = new TurnBasedGameConfiguration(
                roundCount, Integer.parseInt(timePerRound));
        gameConfiguration.setCategories(categories);

        for (String category : categories) {
            usedCategoriesManager.usedCategory(category);
        }

        ArrayList<String> invitees = new ArrayList<>();
        invitees.add(playerId);
        // The application context outlives this screen, which finishes before the match is created.
        TurnBasedGame.createMatch(invitees, getGoogleApiClient(), getApplicationContext(), gameConfiguration);
        finish();
    }
}
