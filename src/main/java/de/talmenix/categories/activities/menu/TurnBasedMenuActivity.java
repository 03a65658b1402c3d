/*
 * Shows the signed-in player's turn-based matches in three tabs: your turn (including
 * invitations), their turn, and completed. onCreate wires the tabs, the swipe gestures, the
 * pull-to-refresh and the add button, then calls loadMatches. loadMatches fetches every match
 * asynchronously and caches the response in the result field. loadedMatches rebuilds the shared
 * rvItems list from that cached response for whichever tab currentMatchStatus names, so switching
 * tabs redraws without another network call. A one-time database read also sets the update flag
 * and the privacy policy link, which onResume and the options menu later read.
 */
package de.talmenix.categories.activities.menu;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchEntity;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.talmenix.categories.R;
import de.talmenix.categories.TurnBasedGame;
import de.talmenix.categories.activities.CategoriesActivity;
import de.talmenix.categories.utils.ObjectUtils;
import de.talmenix.categories.utils.PlayGamesUtils;
import de.talmenix.categories.utils.TBMAdapter;
import de.talmenix.categories.utils.TBMItem;
import de.talmenix.categories.utils.TimeUtils;
import de.talmenix.categories.utils.dialogs.DialogFactory;
import de.talmenix.categories.utils.exceptions.ConversionToPropertiesException;
import de.talmenix.categories.utils.exceptions.PropertiesEmptyException;
import de.talmenix.categories.utils.exceptions.PropertiesVersionTooOldException;

import java.util.ArrayList;

public class TurnBasedMenuActivity extends CategoriesActivity {

    /**
     * The constants map one-to-one to tab positions 0, 1 and 2, in the order the tabs are added in
     * onCreate.
     */
    enum MatchStatus {YOU, OPPONENT, FINISHED}
    private static final String TAG = TurnBasedMenuActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate. Callers that start this activity put these keys in the
     * intent's extras.
     */
    public static final String EXTRA_MANUALLY_SIGNED_IN = "manually_signed_in";
    public static final String EXTRA_TURNBASED_PUSH = "turnbased_push";
    public static final String EXTRA_FINISHED_MATCH_ID = "finished_match_id";
    /**
     * Starts at YOU because the first tab added, position 0, is the one shown at launch.
     */
    private MatchStatus currentMatchStatus = MatchStatus.YOU;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter rvAdapter;
    private RecyclerView.LayoutManager rvLayoutManager;
    /**
     * The adapter is built around this exact list instance. It must therefore be cleared and
     * refilled in place, never reassigned, or the adapter would keep drawing the old list.
     */
    private ArrayList<TBMItem> rvItems;

    private SwipeRefreshLayout srl;
    private FloatingActionButton btnAdd;

    /**
     * Last successful load response. It stays null until the first load succeeds, and until then
     * loadedMatches does nothing.
     */
    private TurnBasedMultiplayer.LoadMatchesResult result;
    private View noMatchesScreen;

    /**
     * Recomputed on every loadedMatches call from the their-turn items. It is passed to the
     * manual-or-automatch dialog when the add button is tapped.
     */
    private int runningMatchesAgainstUnknown;
    /**
     * Set once the database reports a newer version than the installed one. onResume checks it so
     * the update dialog shows again on later visits, including a restart.
     */
    private boolean updateAvailable;

    /**
     * Touch coordinates saved on ACTION_DOWN. They are compared with the ACTION_UP position to
     * detect a horizontal swipe.
     */
    private float downX;
    private float downY;

    /**
     * Filled by the asynchronous database read in onCreate. It stays null if that read has not
     * finished or did not deliver the child.
     */
    private String privacyPolicyLink;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turnbasedmenu);
        getCategoriesApplication().getUserHistory().addTextToHistory("TurnBasedMenuActivity");

        Toolbar toolbar = (Toolbar) findViewById(R.id.turnbasedmenu_toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        // Declared final so the swipe touch listener further down can read and change the selected
        // tab.
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.turnbasedmenu_tablayout);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.your_turn_title));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.their_turn_title));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.completed_title));

        // Selecting a tab only updates currentMatchStatus and redraws from the cached result. It
        // does not reload matches from the server.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        currentMatchStatus = MatchStatus.YOU;
                        break;
                    case 1:
                        currentMatchStatus = MatchStatus.OPPONENT;
                        break;
                    case 2:
                        currentMatchStatus = MatchStatus.FINISHED;
                        break;
                }
                loadedMatches();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Reads the whole database root once, not as a live listener. Both the version check and
        // the privacy link come from children of this one snapshot.
        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
        database.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long latestAppVersion = (long) dataSnapshot.child("latestAppVersion").getValue();
                PackageInfo pInfo;
                try {
                    pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                    int currentVersion = pInfo.versionCode;
                    // Example: if the database holds 12 and the installed versionCode is 11, 12 >
                    // 11 sets the flag and shows the update dialog. Equal or lower values leave
                    // the flag false.
                    if (latestAppVersion > currentVersion) {
                        updateAvailable = true;
                        DialogFactory.createUpdateDialog(TurnBasedMenuActivity.this).show();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                privacyPolicyLink = (String) dataSnapshot.child("privacypolicylink").getValue();
                System.out.println("Privacy policy link: " + privacyPolicyLink);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


        // Each extra is handled on its own, so one launch intent can carry more than one of these
        // keys.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey(EXTRA_MANUALLY_SIGNED_IN)) {
                    // The key's presence alone decides whether a toast is shown. Its boolean value
                    // only picks between the manual and the automatic sign-in message.
                    if (intent.getBooleanExtra(EXTRA_MANUALLY_SIGNED_IN, false)) {
                        Toast.makeText(this, getResources().getString(R.string.signed_in), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.automatically_signed_in), Toast.LENGTH_LONG).show();
                    }
                }

                // A match delivered by a push notification opens the match overview screen
                // straight away, on top of this menu.
                if (extras.containsKey(EXTRA_TURNBASED_PUSH)) {
                    TurnBasedMatch match = extras.getParcelable(EXTRA_TURNBASED_PUSH);
                    receivedMatch(match);
                    getCategoriesApplication().getUserHistory().addTextToHistory("Push Notification");
                }

                // Only the match id is passed here, so the match is loaded asynchronously. The
                // finished-match dialog appears only if that load returns a match.
                if (extras.containsKey(EXTRA_FINISHED_MATCH_ID)) {
                    final String matchId = extras.getString(EXTRA_FINISHED_MATCH_ID);
                    Games.TurnBasedMultiplayer.loadMatch(getGoogleApiClient(), matchId).setResultCallback(new ResultCallback<TurnBasedMultiplayer.LoadMatchResult>() {
                        @Override
                        public void onResult(@NonNull TurnBasedMultiplayer.LoadMatchResult result) {
                            if (result.getMatch() != null) {
                                DialogFactory.createFinishedMatchDialog(TurnBasedMenuActivity.this, result.getMatch()).show();
                            }
                        }
                    });
                    getCategoriesApplication().getUserHistory().addTextToHistory("Finished match");
                }

            }
        }


        btnAdd = (FloatingActionButton) findViewById(R.id.turnbasedmenu_btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.createManualOrAutomatchDialog(TurnBasedMenuActivity.this, runningMatchesAgainstUnknown).show();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.turnbasedmenu_recyclerview);
        rvLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(rvLayoutManager);
        rvItems = new ArrayList<>();
        rvAdapter = new TBMAdapter(this, rvItems);
        recyclerView.setAdapter(rvAdapter);

        srl = (SwipeRefreshLayout) findViewById(R.id.turnbasedmenu_srl);
        // A pull-to-refresh triggers a full server reload, unlike a tab switch, which reuses the
        // cached result.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMatches();
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Distances in pixels. A gesture counts as a swipe only if it moves more than 250
                // horizontally while staying under 200 vertically.
                final int SWIPE_THRESHOLD = 250;
                final int SWIPE_Y_THRESHOLD = 200;
                boolean returnValue = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Returning true marks the down event as consumed, and the start point is
                    // saved for the later up event.
                    returnValue = true;
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: a touch going down at (100, 300) and up at (400, 340) gives a
                    // vertical difference of 40, which is under 200. The horizontal difference is
                    // 300, which is over 250, so it counts as a right swipe.
                    if (Math.abs(downY - event.getY()) < SWIPE_Y_THRESHOLD) { //only if not scrolling up or down
                        float diffX = event.getX() - downX;
                        if (diffX > SWIPE_THRESHOLD) {
                            returnValue = true;
                            //swipe right
                            if (tabLayout.getSelectedTabPosition() == 1) {
                                tabLayout.getTabAt(0).select();
                                currentMatchStatus = MatchStatus.YOU;
                                loadedMatches();
                            } else if (tabLayout.getSelectedTabPosition() == 2) {
                                tabLayout.getTabAt(1).select();
                                currentMatchStatus = MatchStatus.OPPONENT;
                                loadedMatches();
                            }
                        } else if (diffX < -SWIPE_THRESHOLD) {
                            returnValue = true;
                            //swipe left
                            if (tabLayout.getSelectedTabPosition() == 0) {
                                tabLayout.getTabAt(1).select();
                                currentMatchStatus = MatchStatus.OPPONENT;
                                loadedMatches();
                            } else if (tabLayout.getSelectedTabPosition() == 1) {
                                tabLayout.getTabAt(2).select();
                                currentMatchStatus = MatchStatus.FINISHED;
                                loadedMatches();
                            }
                        }
                    }
                }
                return returnValue;
            }
        });

        noMatchesScreen = findViewById(R.id.turnbasedmenu_no_matches_screen);

        loadMatches();
    }

    /**
     * Does nothing when there is no API client, so the list stays as it was. A tab switch before
     * any successful load shows nothing, because result is still null.
     */
    public void loadMatches() {
        int[] matchTurnStatusesToRequest = TurnBasedMatch.MATCH_TURN_STATUS_ALL;
        if (getGoogleApiClient() != null) {
            // The spinner is switched on before the request. loadedMatches switches it off after a
            // successful result, the failure branch after a failed one.
            srl.setRefreshing(true);
            Games.TurnBasedMultiplayer.loadMatchesByStatus(getGoogleApiClient(), 0, matchTurnStatusesToRequest).setResultCallback(new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>() {
                @Override
                public void onResult(@NonNull TurnBasedMultiplayer.LoadMatchesResult result) {
                    Status status = result.getStatus();
                    // On failure the status code is printed and a toast tells the user. The cached
                    // result and the visible list stay unchanged.
                    if (!status.isSuccess()) {
                        System.out.println(status.getStatusCode());
                        srl.setRefreshing(false);
                        Toast.makeText(TurnBasedMenuActivity.this, getString(R.string.loading_matches_failed), Toast.LENGTH_LONG).show();
                    } else {
                        // The response is cached in the field so later tab switches and swipes can
                        // rebuild the list without reloading.
                        TurnBasedMenuActivity.this.result = result;
                        loadedMatches();
                    }
                }
            });

            // This listener is registered on each loadMatches call, including the initial one and
            // every refresh.
            Games.TurnBasedMultiplayer.registerMatchUpdateListener(getGoogleApiClient(), new OnTurnBasedMatchUpdateReceivedListener() {
                @Override
                public void onTurnBasedMatchReceived(TurnBasedMatch turnBasedMatch) {
                    Log.d(TAG, "received a match / update");
                    // Any incoming match or update triggers a full reload rather than patching the
                    // one changed entry.
                    loadMatches();
                }

                @Override
                public void onTurnBasedMatchRemoved(String matchId) {
                    // A removal is only logged. The removed match stays in the list until the next
                    // reload.
                    Log.d(TAG, "a match was removed");
                }
            });


        }
    }

    public void loadedMatches() {//called after all matches asynchronously are loaded (also if you swiped to another tab)
        System.out.println("loaded");
        if (result != null) {
            LoadMatchesResponse response = result.getMatches();
            // Clearing the shared list in place keeps the adapter's reference valid.
            // notifyDataSetChanged below then redraws it.
            rvItems.clear();

            // Their-turn items are built on every call, even when another tab is shown, because
            // the unknown-opponent count taken from them feeds the add-button dialog.
            final ArrayList<TBMItem> theirTurnMatches = getTheirTurnMatches(response);
            this.runningMatchesAgainstUnknown = getCountOfMatchesAgainstUnknown(theirTurnMatches);
            System.out.println("There are " + runningMatchesAgainstUnknown + " matches running against Unknown");

            if (currentMatchStatus == MatchStatus.YOU) {
                // On the your-turn tab, invitations come first, followed by the matches waiting
                // for the current player.
                rvItems.addAll(getInvitations(response));
                rvItems.addAll(getMyTurnMatches(response));
            } else if (currentMatchStatus == MatchStatus.OPPONENT) {
                rvItems.addAll(theirTurnMatches);
            } else if (currentMatchStatus == MatchStatus.FINISHED) {
                rvItems.addAll(getCompletedMatches(response));
            }

            rvAdapter.notifyDataSetChanged();
            srl.setRefreshing(false);
            // The empty-state view is switched to match the list after every rebuild, so it
            // follows tab changes too.
            if (rvItems.isEmpty()) {
                noMatchesScreen.setVisibility(View.VISIBLE);
            } else {
                noMatchesScreen.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one list item per pending invitation, labelled with the inviter's name and the
     * invitation's creation time. Tapping an item opens the accept dialog. Long-press does
     * nothing, and the fourth text is left empty because invitations have no match data to read a
     * mode from.
     */
    private ArrayList<TBMItem> getInvitations(LoadMatchesResponse response) {
        ArrayList<TBMItem> items = new ArrayList<>();
        final InvitationBuffer invitationBuffer = response.getInvitations();
        for (int i = 0; i < invitationBuffer.getCount(); i++) {
            System.out.println("Invitation: " + i);
            final Invitation invitation = invitationBuffer.get(i);
            Participant inviter = invitation.getInviter();
            System.out.println("Invitation comes from " + inviter.getDisplayName());
            TBMItem item = new TBMItem(inviter.getIconImageUri(),
                    getResources().getString(R.string.invitation_by) + " " + inviter.getDisplayName(),
                    TimeUtils.getMatchLastUpdatedTime(this, invitation.getCreationTimestamp()),
                    "",
                    new TBMItem.TBMItemClickListener() {
                @Override
                public void onItemClicked() {
                    DialogFactory.createAcceptInvitationDialog(TurnBasedMenuActivity.this, invitation).show();
                }

                @Override
                public void onItemLongClicked() {

                }
            });

            items.add(item);
        }
        return items;
    }

    /**
     * Builds list items for matches whose turn belongs to the current player. The opponent is
     * taken from PlayGamesUtils.getOpponentsParticipantId. Tapping an item opens the match
     * overview, and long-pressing offers to cancel the match.
     */
    private ArrayList<TBMItem> getMyTurnMatches(LoadMatchesResponse response) {
        ArrayList<TBMItem> items = new ArrayList<>();
        final TurnBasedMatchBuffer myTurnMatches = response.getMyTurnMatches();
        for (int i = 0; i < myTurnMatches.getCount(); i++) {
            System.out.println("My turn: " + i);
            final TurnBasedMatch match = myTurnMatches.get(i);
            // A match that is already complete but still sits in the my-turn bucket is finished on
            // the server and left out of the list. The finished-match dialog appears only if the
            // finish call returns a match; the matches are then reloaded, so the cached result no
            // longer holds it here and a tab switch doesn't finish it again.
            if (match.getStatus() == TurnBasedMatch.MATCH_STATUS_COMPLETE) {
                // an already completed match is finished instead of being listed
                Games.TurnBasedMultiplayer.finishMatch(getGoogleApiClient(), match.getMatchId()).setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                    @Override
                    public void onResult(@NonNull TurnBasedMultiplayer.UpdateMatchResult updateMatchResult) {
                        if (updateMatchResult.getMatch() != null) {
                            DialogFactory.createFinishedMatchDialog(TurnBasedMenuActivity.this, updateMatchResult.getMatch()).show();
                            loadMatches();
                        }
                    }
                });
            } else {
                String othersParticipantId = PlayGamesUtils.getOpponentsParticipantId(match,getCategoriesApplication());
                TBMItem item;
                // When no opponent id is found, a placeholder item with fixed texts and inert
                // click handlers is still added. This differs from the completed tab, which skips
                // such matches.
                if (othersParticipantId != null) {
                    final Participant others = match.getParticipant(othersParticipantId);
                    try {
                        item = new TBMItem(
                                others.getIconImageUri(),
                                others.getDisplayName(),
                                TimeUtils.getMatchLastUpdatedTime(this, match.getLastUpdatedTimestamp()),
                                getMatchType(match.getData()),
                                new TBMItem.TBMItemClickListener() {
                                    @Override
                                    public void onItemClicked() {
                                        receivedMatch(match);
                                    }

                                    @Override
                                    public void onItemLongClicked() {
                                        DialogFactory.createCancelMatchDialog(TurnBasedMenuActivity.this, match).show();
                                    }
                                }
                        );
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        continue;
                    } catch (PropertiesVersionTooOldException e) {
                        Games.TurnBasedMultiplayer.dismissMatch(getGoogleApiClient(), match.getMatchId());
                        e.printStackTrace();
                        continue;
                    } catch (PropertiesEmptyException e) {
                        Games.TurnBasedMultiplayer.dismissMatch(getGoogleApiClient(), match.getMatchId());
                        e.printStackTrace();
                        continue;
                    } catch (ConversionToPropertiesException e) {
                        Games.TurnBasedMultiplayer.dismissMatch(getGoogleApiClient(), match.getMatchId());
                        e.printStackTrace();
                        continue;
                    }
                } else {
                    item = new TBMItem(null, "FAIL", "FAIL", "FAIL", new TBMItem.TBMItemClickListener() {
                        @Override
                        public void onItemClicked() {

                        }

                        @Override
                        public void onItemLongClicked() {

                        }
                    });
                }

                items.add(item);
            }
        }
        return items;
    }


    /**
     * Builds items for matches waiting on someone else. A match with no pending participant gets
     * the unknown label and no icon; tapping it does nothing, but long-press still offers
     * cancellation. Otherwise the item shows the pending participant and opens the overview when
     * tapped.
     */
    private ArrayList<TBMItem> getTheirTurnMatches(LoadMatchesResponse response) {
        ArrayList<TBMItem> items = new ArrayList<>();
        final TurnBasedMatchBuffer theirTurnMatches = response.getTheirTurnMatches();
        for (int i = 0; i < theirTurnMatches.getCount(); i++) {
            System.out.println("Their turn: " + i);
            final TurnBasedMatch match = theirTurnMatches.get(i);

            TBMItem item;
            // No pending participant means no one is named to play next. The item gets the unknown
            // label, which getCountOfMatchesAgainstUnknown later matches against.
            if (match.getPendingParticipantId() == null) {
                try {
                    item = new TBMItem(
                            null,
                            getString(R.string.unknown),
                            TimeUtils.getMatchLastUpdatedTime(this, match.getLastUpdatedTimestamp()),
                            getMatchType(match.getData()),
                            new TBMItem.TBMItemClickListener() {
                                @Override
                                public void onItemClicked() {

                                }

                                @Override
                                public void onItemLongClicked() {
                                    DialogFactory.createCancelMatchDialog(TurnBasedMenuActivity.this, match).show();
                                }
                            });
                    // This increment is overwritten: loadedMatches assigns the field from
                    // getCountOfMatchesAgainstUnknown right after this method returns.
                    runningMatchesAgainstUnknown++;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                } catch (PropertiesVersionTooOldException e) {
                    Games.TurnBasedMultiplayer.dismissMatch(getGoogleApiClient(), match.getMatchId());
                    e.printStackTrace();
                    continue;
                } catch (PropertiesEmptyException e) {
                    Games.TurnBasedMultiplayer.dismissMatch(getGoogleApiClient(), match.getMatchId());
                    e.printStackTrace();
                    continue;
                } catch (ConversionToPropertiesException e) {
                    Games.TurnBasedMultiplayer.dismissMatch(getGoogleApiClient(), match.getMatchId());
                    e.printStackTrace();
                    continue;
                }

            } else {
                // The item shows the participant whose turn it is now, not necessarily the same
                // person chosen by getOpponentsParticipantId in the other tabs.
                final Participant participant = match.getParticipant(match.getPendingParticipantId());
                System.out.println("It's " + participant.getDisplayName() + "'s turn");
                try {
                    item = new TBMItem(
                            participant.getIconImageUri(),
                            participant.getDisplayName(),
                            TimeUtils.getMatchLastUpdatedTime(this, match.getLastUpdatedTimestamp()),
                            getMatchType(match.getData()),
                            new TBMItem.TBMItemClickListener() {
                                @Override
                                public void onItemClicked() {
                                    receivedMatch(match);
                                }

                                @Override
                                public void onItemLongClicked() {
                                    DialogFactory.createCancelMatchDialog(TurnBasedMenuActivity.this, match).show();
                                }
                            });
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                } catch (PropertiesVersionTooOldException e) {
                    Games.TurnBasedMultiplayer.dismissMatch(getGoogleApiClient(), match.getMatchId());
                    e.printStackTrace();
                    continue;
                } catch (PropertiesEmptyException e) {
                    Games.TurnBasedMultiplayer.dismissMatch(getGoogleApiClient(), match.getMatchId());
                    e.printStackTrace();
                    continue;
                } catch (ConversionToPropertiesException e) {
                    Games.TurnBasedMultiplayer.dismissMatch(getGoogleApiClient(), match.getMatchId());
                    e.printStackTrace();
                    continue;
                }
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Builds items for completed matches. Tapping one opens the overview, and long-press does
     * nothing. A match whose opponent id cannot be found is silently left out rather than given a
     * placeholder.
     */
    private ArrayList<TBMItem> getCompletedMatches(LoadMatchesResponse response) {
        ArrayList<TBMItem> items = new ArrayList<>();
        final TurnBasedMatchBuffer completedMatches = response.getCompletedMatches();
        for (int i = 0; i < completedMatches.getCount(); i++) {
            System.out.println("Completed: " + i);
            final TurnBasedMatch match = completedMatches.get(i);
            String othersParticipantId = PlayGamesUtils.getOpponentsParticipantId(match,getCategoriesApplication());
            if (othersParticipantId != null) {
                final Participant others = match.getParticipant(othersParticipantId);
                System.out.println("Completed match against " + others.getDisplayName());
                TBMItem item;
                try {
                    item = new TBMItem(
                            others.getIconImageUri(),
                            others.getDisplayName(),
                            TimeUtils.getMatchLastUpdatedTime(this, match.getLastUpdatedTimestamp()),
                            getMatchType(match.getData()),
                            new TBMItem.TBMItemClickListener() {
                                @Override
                                public void onItemClicked() {
                                    receivedMatch(match);
                                }

                                @Override
                                public void onItemLongClicked() {

                                }
                            }
                    );
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                } catch (PropertiesVersionTooOldException e) {
                    Games.TurnBasedMultiplayer.dismissMatch(getGoogleApiClient(), match.getMatchId());
                    e.printStackTrace();
                    continue;
                } catch (PropertiesEmptyException e) {
                    Games.TurnBasedMultiplayer.dismissMatch(getGoogleApiClient(), match.getMatchId());
                    e.printStackTrace();
                    continue;
                } catch (ConversionToPropertiesException e) {
                    Games.TurnBasedMultiplayer.dismissMatch(getGoogleApiClient(), match.getMatchId());
                    e.printStackTrace();
                    continue;
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Counts the items whose info text equals the unknown string. It relies on getTvInfoText
     * returning the text given to items built for matches with no pending participant. Example:
     * three their-turn items, two labelled unknown, gives 2.
     */
    private int getCountOfMatchesAgainstUnknown(ArrayList<TBMItem> theirTurnMatches) {
        int counter = 0;
        for (TBMItem item : theirTurnMatches) {
            if (item.getTvInfoText().equals(getString(R.string.unknown))) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Decodes the match's game data through ObjectUtils and names its mode. A time per round of 0
     * means normal mode; any other value, such as 30, means time mode. Decoding failures are
     * thrown to the caller, which decides whether to skip or dismiss the match.
     */
    private String getMatchType(byte[] data) throws PackageManager.NameNotFoundException, PropertiesVersionTooOldException, PropertiesEmptyException, ConversionToPropertiesException {
        TurnBasedGame theGame = ObjectUtils.getTurnBasedGame(this, data);
        return theGame.getGameConfiguration().getTimePerRound() == 0 ? getString(R.string.normal_mode) : getString(R.string.time_mode);
    }


    private void receivedMatch(TurnBasedMatch match) {
        Intent intent = new Intent(this, MatchOverviewActivity.class);
        // The match is wrapped in a TurnBasedMatchEntity so it can travel as a parcelable extra
        // under the key "match" for MatchOverviewActivity to read.
        intent.putExtra("match", new TurnBasedMatchEntity(match));
        startActivity(intent);
    }

    /**
     * Public so other code can report a round start. It submits the rounds-started event through
     * the inherited submitEvent.
     */
    public void incrementRoundsStartedEvent() {
        System.out.println("Increment rounds started event by 1");
        submitEvent(getString(R.string.event_rounds_started));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.turnbasedmenu_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true so the handled cases report the click as consumed. Only the default
        // branch asks the superclass.
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.send_feedback:
                startSendFeedbackIntent();
                break;
            case R.id.invite_friends:
                startInviteFriendsIntent();
                break;
            case R.id.logout:
                // Signs out first, then opens the sign-in screen. This activity is not finished
                // here.
                logout();
                showGoogleSignInActivity();
                break;
            case R.id.information:
                showInfoActivity();
                break;
            case R.id.privacy_policy:
                showPrivacyPolicy();
                break;
            // There is no break after this case, so control also runs the default branch, and the
            // superclass's answer becomes the return value.
            case R.id.menu_item_achievements:
                showAchievements();
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    private void showAchievements() {
        startActivityForResult(Games.Achievements.getAchievementsIntent(
                getGoogleApiClient()),
                2352);
    }

    private void showPrivacyPolicy(){
        // The link is null until the database read from onCreate has delivered it, so a tap before
        // then, or without a connection, only shows a toast.
        if (privacyPolicyLink == null) {
            Toast.makeText(this, "Failed to get privacy policy. Restart app please and check internet connection!", Toast.LENGTH_LONG).show();
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyLink));
            startActivity(i);
        }
    }

    private void showInfoActivity() {
        Intent intent = new Intent(this, InfoActivity.class);
        startActivity(intent);
    }


    private void showGoogleSignInActivity() {
        Intent intent = new Intent(this, GoogleSignInActivity.class);
        startActivity(intent);
    }



    @Override
    public void onBackPressed() { //deactivate back button
    }

    /**
     * Opens the system share chooser with a plain-text invite message. It does not check whether
     * any app can handle the share.
     */
    private void startInviteFriendsIntent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_friends_text));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private void startSendFeedbackIntent() {
        // The mailto: data limits handlers to mail apps, and the recipient and subject go in
        // extras. The resolveActivity check below skips the launch when no mail app is installed,
        // which would otherwise throw ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        String[] to = {"feedback@mail.example"};
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Categories: User-Feedback");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Hides the list, the add button and the empty-state view, and shows the waiting layout with
     * its text. No method in this class switches these views back.
     */
    public void showWaitingScreen() {
        srl.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);
        RelativeLayout waitingScreen = (RelativeLayout) findViewById(R.id.turnbasedmenu_waiting_screen);
        waitingScreen.setVisibility(View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.waiting_screen_tv);
        tv.setText(getString(R.string.waiting));
        noMatchesScreen.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the update dialog again on every resume once a newer version was found, so the
        // prompt keeps coming back until the app is updated.
        if (updateAvailable) {
            DialogFactory.createUpdateDialog(this).show();
        }
        getCategoriesApplication().getUserHistory().addTextToHistory("TurnBasedMenuActivity resume");
    }
}
