package de.talmenix.categories;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.PlayGamesStandIn;

import de.talmenix.categories.activities.menu.GoogleSignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does, with Robolectric as the Android host: the stand-in Play
 * Games service knows two players and one of them is signed in on this device. Prints the texts of
 * the screen that opens and writes a screenshot of it to target/start-screen.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        PlayGamesStandIn.reset();
        Uri icon = Uri.parse("android.resource://de.talmenix.categories/drawable/unknown_player_icon");
        PlayGamesStandIn.addPlayer("player_anna", "Anna", icon);
        PlayGamesStandIn.addPlayer("player_ben", "Ben", icon);
        // Only the signed-in id matters to connect(): while it is null, connect() fails with
        // SIGN_IN_REQUIRED. It also decides who is left out of the invitable players, so only Ben
        // would be offered.
        PlayGamesStandIn.signIn("player_anna");

        // The intent is taken from the package manager so it carries the action and categories a
        // launcher sends, although the activity class is named explicitly below.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(GoogleSignInActivity.class, launcher).setup().get();
        // setup() drives create, start and resume, but connect() and setResultCallback in the
        // stubs only post Runnables to the main looper. Idling runs them, so the printed texts and
        // the screenshot reflect the connection result.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);

        // 720 by 1280 pixels is the configured 360 by 640 dp at xhdpi, whose density is 2: 360 × 2
        // = 720 and 640 × 2 = 1280.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first, printing parents before children. A view that is INVISIBLE or
     * GONE is skipped together with its whole subtree, and empty TextViews print nothing. Buttons
     * are TextViews, so their labels are printed too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
