package de.talmenix.categories.activities.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.talmenix.categories.R;
import de.talmenix.categories.activities.CategoriesToolbarActivity;

/**
 * Signs the user in to Play Games and then hands off to TurnBasedMenuActivity. Its connection
 * callbacks go to the client stored in the application, which onCreate builds once per creation.
 */
public class GoogleSignInActivity extends CategoriesToolbarActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final String PREFS_NAME = "prefs";
    public static final String KEY_AUTO_LOGIN = "auto_login";

    private CheckBox cbAcceptPrivacyPolicy;

    /**
     * Set while a resolution activity is running, so later onConnectionFailed calls don't start a
     * second one. onActivityResult clears it.
     */
    private boolean resolvingConnectionFailure = false;
    /**
     * Lets the first connection failure start the sign-in flow even without a click. After one
     * attempt it stays false.
     */
    private boolean autoStartSignInFlow = true;
    private boolean signInClicked = false;
    /**
     * Passed on as "manually_signed_in" to tell a button sign-in apart from an auto-login connect
     * in onStart.
     */
    private boolean manuallySignedIn;

    private CheckBox cbAutoSignIn;

    /**
     * Request code for auto Google Play Services error resolution.
     */
    private static final int RC_SIGN_IN = 9001;

    private View waitingScreen;

    private LinearLayout linearLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, as in the other activities of this package; the
        // base class may rely on the content view already being there.
        setContentView(R.layout.activity_googlesignin);

        super.onCreate(savedInstanceState);

        getCategoriesApplication().getUserHistory().addTextToHistory("GoogleSignInActivity");

        // initialize Firebase app
        FirebaseApp.initializeApp(getApplicationContext());

        // get Views
        cbAutoSignIn = (CheckBox) findViewById(R.id.googlesignin_cb_auto_sign_in);
        waitingScreen = findViewById(R.id.googlesignin_waiting_screen);
        linearLayout = (LinearLayout) findViewById(R.id.googlesignin_linearlayout);

        // Create the Google Api Client with access to the Play Games services
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES);
        // Each creation replaces the client held by the application, so later getGoogleApiClient()
        // calls use this one.
        getCategoriesApplication().setGoogleApiClient(builder.build());

        cbAcceptPrivacyPolicy = (CheckBox) findViewById(R.id.googlesignin_cb_accept_priavacy_policy);

        SignInButton btn = (SignInButton) findViewById(R.id.googlesignin_btn_sign_in);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in is blocked until the privacy policy is accepted; nothing is stored or
                // connected before that.
                if (!cbAcceptPrivacyPolicy.isChecked()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.have_to_accept), Toast.LENGTH_LONG).show();
                } else {
                    // Only a checked box stores auto-login. An unchecked box never clears an
                    // earlier true value.
                    if (cbAutoSignIn.isChecked()) {
                        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                .edit();
                        editor.putBoolean(KEY_AUTO_LOGIN, true);
                        editor.commit();
                    }
                    // start the sign-in flow
                    signInClicked = true;
                    manuallySignedIn = true;
                    // A connect that fails lands in onConnectionFailed, where signInClicked lets
                    // the resolution start.
                    getGoogleApiClient().connect();
                }
            }
        });
        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
        // Reads the whole database root once to fetch the policy link. If the read is cancelled
        // the checkbox keeps its layout text.
        database.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing child gives null, which the concatenation turns into the text "null"
                // in the href.
                String privacyPolicyLink = (String) dataSnapshot.child("privacypolicylink").getValue();
                String htmlString = getString(R.string.accept_privacy_policy) + ": <a href=\"" + privacyPolicyLink +
                        "\">Link</a>";
                Spanned spanned;
                // API 24 added the flags overload of fromHtml; older versions only have the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(htmlString,Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(htmlString);
                }
                cbAcceptPrivacyPolicy.setText(spanned);
                // Without a movement method the link in the checkbox text would not react to taps.
                cbAcceptPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        submitEvent(getResources().getString(R.string.event_app_open));
        // A hint with a turn-based match opens that match. Any other hint, such as an invitation,
        // goes on as a plain connect to the menu, whose list shows the invitation.
        if (connectionHint != null && connectionHint.containsKey("turn_based_match")) {
            TurnBasedMatch match = connectionHint.getParcelable("turn_based_match");

            if (match != null) {
                Intent intent = new Intent(this, TurnBasedMenuActivity.class);
                intent.putExtra("turnbased_push", match);
                startActivity(intent);
                finish();
            }

        } else {
            // A plain connect always continues to the menu and closes this screen.
            Intent intent = new Intent(this, TurnBasedMenuActivity.class);
            intent.putExtra("manually_signed_in", manuallySignedIn);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (resolvingConnectionFailure) {
            // already resolving
            return;
        }

        // if the sign-in button was clicked or if auto sign-in is enabled,
        // launch the sign-in flow
        if (signInClicked || autoStartSignInFlow) {
            autoStartSignInFlow = false;
            signInClicked = false;
            resolvingConnectionFailure = true;

            // Attempt to resolve the connection failure using BaseGameUtils.
            // The R.string.signin_other_error value should reference a generic
            // error string in your strings.xml file, such as "There was
            // an issue with sign-in, please try again later."
            if (!BaseGameUtils.resolveConnectionFailure(this, getGoogleApiClient(),
                    connectionResult, RC_SIGN_IN, getResources().getString(R.string.signin_other_error))) {

                // No resolution could be launched, so the guard is released to allow a new
                // attempt.
                resolvingConnectionFailure = false;
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects straight away after a suspension. Callbacks then arrive as for a fresh
        // connect.
        getGoogleApiClient().connect();
    }

    // Handle the result of the sign-in Activity. Since the only Activity
    // we start is the one for signing in to Google Play Games, we know in
    // this case that the request code is going to be RC_SIGN_IN.
    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        if (request == RC_SIGN_IN) {
            signInClicked = false;
            // The resolution has finished whatever its result, so a later failure may start a new
            // one.
            resolvingConnectionFailure = false;
            if (response == Activity.RESULT_OK) {
                getGoogleApiClient().connect();
            } else {
                // Bring up an error dialog to alert the user that sign-in
                // failed. The R.string.signin_failure should reference an error
                // string in your strings.xml file that tells the user they
                // could not be signed in, such as "Unable to sign in."
                BaseGameUtils.showActivityResultError(this,
                        request, response, R.string.signin_failure);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // True on the first start ever and on the first start after the version code rises.
        // Auto-login is then skipped so the user sees the policy screen again.
        boolean firstLoginAfterUpdate = false;

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the lookup failed, pInfo is still null here and this line throws.
        int versionCode = pInfo.versionCode;


        if (!prefs.contains("lastLoginVersion")) {
            // no login version stored yet
            prefs.edit().putInt("lastLoginVersion", versionCode).commit();
            firstLoginAfterUpdate = true;
        } else {
            // check whether the app was updated since the last login
            int lastVersionCode = prefs.getInt("lastLoginVersion", 0);
            // Only an increase counts as an update. An equal or lower stored code leaves things
            // unchanged.
            if (lastVersionCode < versionCode) {
                prefs.edit().putInt("lastLoginVersion", versionCode).commit();
                firstLoginAfterUpdate = true;
            }
        }

        if (prefs.contains(KEY_AUTO_LOGIN)) {
            boolean autoLogin = prefs.getBoolean(KEY_AUTO_LOGIN, false);
            // Auto-login hides the form behind the waiting screen while connect runs. Connected or
            // failed callbacks decide what happens next.
            if (autoLogin && !firstLoginAfterUpdate) {
                getGoogleApiClient().connect();
                waitingScreen.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                cbAcceptPrivacyPolicy.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back is ignored so this screen cannot be left without signing in.
     */
    @Override
    public void onBackPressed() {}
}
