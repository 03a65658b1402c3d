package de.talmenix.categories.utils.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import de.talmenix.categories.R;
import de.talmenix.categories.TurnBasedGame;
import de.talmenix.categories.activities.game.config.GameConfigActivity;
import de.talmenix.categories.activities.menu.MatchOverviewActivity;
import de.talmenix.categories.activities.menu.TurnBasedMenuActivity;
import de.talmenix.categories.utils.ObjectUtils;
import de.talmenix.categories.utils.PlayGamesUtils;
import de.talmenix.categories.utils.exceptions.ConversionToPropertiesException;
import de.talmenix.categories.utils.exceptions.PropertiesEmptyException;
import de.talmenix.categories.utils.exceptions.PropertiesVersionTooOldException;

/**
 * Builds the app's alert dialogs; callers must show each returned dialog themselves.
 */
public class DialogFactory {

    /**
     * Creates a new alert dialog with a positive and a negative button.
     *
     * @param context the context in which the dialog should be created
     * @param config the dialog configuration which contains the message that
     *               should be displayed, the text for the positive and negative button and
     *               most importantly the onclicklisteners for the positive and negative button.
     * @return The dialog that now can be shown.
     */
    public static AlertDialog createPosNegDialog(Context context, PosNegDialogConfig config){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setMessage(config.getMessage())
                .setPositiveButton(config.getPositiveButtonText(), config.getPositiveButtonListener())
                .setNegativeButton(config.getNegativeButtonText(), config.getNegativeButtonListener());
        return builder.create();
    }

    /**
     * Creates a new alert dialog that is the same as the one that is returned
     * by calling createPosNegDialog(Context context, PosNegDialogConfig config).
     * The only difference is that this dialog is not cancelable which means
     * that the user can't dismiss it with the back button.
     *
     * @param context the context in which the dialog should be created
     * @param config the dialog configuration which contains the message that
     *               should be displayed, the text for the positive and negative button and
     *               most importantly the onclicklisteners for the positive and negative button.
     * @return The dialog that now can be shown.
     */
    public static AlertDialog createNonCancelablePosNegDialog(Context context, PosNegDialogConfig config){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setMessage(config.getMessage())
                .setPositiveButton(config.getPositiveButtonText(), config.getPositiveButtonListener())
                .setNegativeButton(config.getNegativeButtonText(), config.getNegativeButtonListener())
                .setCancelable(false);
        return builder.create();
    }

    /**
     * This dialog is used to decide if a user wants to auto match or if he wants to play against
     * a specific person.
     *
     * @param runningMatchesAgainstUnknown the number of turn-based games that are currently started
     *                                     against an unknown opponent (people that were matched with
     *                                     auto-match).
     */
    public static AlertDialog createManualOrAutomatchDialog(final TurnBasedMenuActivity activity, final int runningMatchesAgainstUnknown){
        return DialogFactory.createPosNegDialog(activity,
                new PosNegDialogConfig(activity.getString(R.string.manual_or_automatch_dialog_title),
                        activity.getString(R.string.manual), activity.getString(R.string.automatch),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // the user wants to select the other player manually
                                activity.incrementRoundsStartedEvent();

                                Intent intent = new Intent(activity,
                                        GameConfigActivity.class);
                                activity.startActivity(intent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // user wants auto match -> check if he is allowed
                                if(runningMatchesAgainstUnknown < 3) {
                                    activity.incrementRoundsStartedEvent();
                                    activity.showWaitingScreen();
                                    // Exactly one automatched opponent is requested, with no
                                    // exclusive bitmask.
                                    Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);
                                    // A waiting screen is shown first, because match creation
                                    // finishes asynchronously.
                                    TurnBasedGame.createMatch(activity.getGoogleApiClient(), activity,
                                            TurnBasedGame.getDefaultGameConfigForAutoMatchGames(activity),
                                            autoMatchCriteria);
                                }else{
                                    Toast.makeText(activity,
                                            activity.getString(R.string.only_3_games_against_unknown),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }));
    }

    /**
     * Creates a dialog that asks the user if he really wants to cancel a certain match.
     *
     * @param match the match that should probably be canceled.
     */
    public static AlertDialog createCancelMatchDialog(final TurnBasedMenuActivity activity,
                                                      final TurnBasedMatch match){
        return DialogFactory.createPosNegDialog(activity, new PosNegDialogConfig(
                activity.getString(R.string.cancel_match),
                activity.getString(R.string.yes),
                activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // cancel match
                Games.TurnBasedMultiplayer.cancelMatch(activity.getGoogleApiClient(),
                        match.getMatchId());
                dialog.cancel();
                // reload the matches
                activity.loadMatches();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // cancel the popup and don't cancel the match
                dialog.cancel();
            }
        }));
    }

    /**
     * Creates the dialog that can be used if a user wants to accept or decline
     * an invitation that he got from another user.
     *
     * @param invitation the invitation object
     */
    public static AlertDialog createAcceptInvitationDialog(final TurnBasedMenuActivity activity, final Invitation invitation){
        return DialogFactory.createPosNegDialog(activity, new PosNegDialogConfig(
                activity.getString(R.string.accept_invitation),
                activity.getString(R.string.yes),
                activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The games-played achievement is incremented on accept only, not on decline.
                activity.incrementGamesPlayedAchievement();
                Games.TurnBasedMultiplayer.acceptInvitation(activity.getGoogleApiClient(),
                        invitation.getInvitationId());
                dialog.cancel();
                activity.loadMatches();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Games.TurnBasedMultiplayer.declineInvitation(activity.getGoogleApiClient(),
                        invitation.getInvitationId());
                dialog.cancel();
                activity.loadMatches();
            }
        }));
    }

    /**
     * Displays a dialog that can be used to inform the user that he clicked on a finished match and
     * that he can either see this match or close the pop-up and stay in the menu.
     */
    public static AlertDialog createFinishedMatchDialog(final TurnBasedMenuActivity activity, final TurnBasedMatch match){
        // The games-played and wins achievements are incremented when this dialog is created, which
        // happens once per finish of a match: the menu reloads after the other player's finish.
        activity.incrementGamesPlayedAchievement();
        // If the match data can't be read, the win check is skipped but the dialog is still built.
        try {
            TurnBasedGame data = ObjectUtils
                    .getTurnBasedGame(activity, match.getData());
            String ownParticipantId = PlayGamesUtils
                    .getOwnParticipantId(match, activity.getGoogleApiClient());
            String opponentsParticipantId = PlayGamesUtils
                    .getOpponentsParticipantId(match, activity.getGoogleApiClient());

            int ownPoints = data.getTotalPoints(ownParticipantId);
            int opponentPoints = data.getTotalPoints(opponentsParticipantId);

            // A tie does not count as a win.
            if (ownPoints > opponentPoints) {
                // the player won -> give achievement
                activity.incrementWinsAchievement();
            }
        } catch (PropertiesEmptyException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (PropertiesVersionTooOldException e) {
            e.printStackTrace();
        } catch (ConversionToPropertiesException e) {
            e.printStackTrace();
        }

        // created a small popup-dialog
        return DialogFactory.createPosNegDialog(activity, new PosNegDialogConfig(
                activity.getString(R.string.finished_match_against) + " "
                        + PlayGamesUtils.getOpponentsDisplayName(match, activity.getGoogleApiClient()),
                activity.getString(R.string.show_match),
                activity.getString(R.string.close_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, MatchOverviewActivity.class);
                // The match is passed to MatchOverviewActivity under the key "match", and that
                // activity must read it with the same key.
                intent.putExtra("match", match);
                activity.startActivity(intent);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }));
    }

    /**
     * This method displays a dialog that can be used to inform the user that there's a
     * new update on Google Play available. The dialog is non-cancelable which means
     * that the user can't dismiss it with the back button. He must either update the
     * app or quit the app.
     *
     * @param activity the menu activity
     */
    public static AlertDialog createUpdateDialog(final TurnBasedMenuActivity activity) {
        // Non-cancelable, so the only ways out are opening the store listing or finishing the
        // activity.
        return DialogFactory.createNonCancelablePosNegDialog(activity,
                new PosNegDialogConfig(activity.getString(R.string.update_available_text),
                        activity.getString(R.string.update_button_text),
                        activity.getString(R.string.close_app_button_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // the user wants to update -> open the Google Play store
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=de.talmenix.categories")));
                            }
                        }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the user wants to close the app
                        activity.finish();
                    }
                }));
    }
}
