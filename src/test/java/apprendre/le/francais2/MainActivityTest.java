/*
 * Robolectric tests of the home grid and the rate prompt. launch, nextStarted and tapTile are
 * shared with LessonWordsTest. Each launch() resolves the manifest's launcher intent and runs
 * MainActivity through setup, so each call counts as one launch for Apprater. Robolectric resets
 * preferences and the dialog record between tests, so each rate test counts from zero.
 */
package apprendre.le.francais2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity that the manifest's launcher entry names, as a launcher would. */
    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Intent nextStarted() {
        // This pops the oldest recorded start, or gives null when the activity started none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent tapTile(MainActivity activity, int tile) {
        ((GridView) activity.findViewById(R.id.gridView)).getChildAt(tile).performClick();
        return nextStarted();
    }

    @Test
    public void launchShowsSixteenTilesAndLoadsTheInterstitial() {
        MainActivity activity = launch();
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(16, grid.getChildCount());
        for (int i = 0; i < 16; i++) {
            ImageView tile = grid.getChildAt(i).findViewById(R.id.imageView);
            // This compares resource ids, so tile i must show images[i] in the same order.
            assertEquals(activity.images[i], shadowOf(tile.getDrawable()).getCreatedFromResId());
        }
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void tileOpensItsLessonAndShowsTheInterstitial() {
        MainActivity activity = launch();
        Intent started = tapTile(activity, 2);
        assertEquals(LessonWords.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("lessonId", -1));
        // A lesson tile shows the interstitial, which the stub marks as used up.
        assertFalse(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void lastTileOpensTheStorePage() {
        MainActivity activity = launch();
        Intent started = tapTile(activity, 15);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", started.getDataString());
        // The store tile does not show the ad, so it stays loaded.
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    private static AlertDialog answerPrompt(int button) {
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(button).performClick();
        // Idling runs the dismissal the click posted before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        return prompt;
    }

    @Test
    public void ratePromptFromTheThirdLaunchUntilNoThanks() {
        // With i = 1 and 2, two launches pass without a dialog, and the next launch is the third.
        for (int i = 1; i < Apprater.LAUNCHES_BEFORE_ASKING; i++) {
            launch();
            assertNull(ShadowDialog.getLatestDialog());
        }
        launch();
        AlertDialog later = answerPrompt(DialogInterface.BUTTON_NEUTRAL);
        launch();
        // "Later" left the flag clear, so the fourth launch builds a new dialog.
        assertNotSame(later, ShadowDialog.getLatestDialog());
        AlertDialog noThanks = answerPrompt(DialogInterface.BUTTON_NEGATIVE);
        launch();
        launch();
        // Launches five and six create no dialog, so the latest one is still the answered prompt.
        assertSame(noThanks, ShadowDialog.getLatestDialog());
        assertNull(nextStarted());
    }

    @Test
    public void rateOpensTheAppsStorePageAndStopsThePrompt() {
        for (int i = 0; i < Apprater.LAUNCHES_BEFORE_ASKING; i++)
            launch();
        AlertDialog rate = answerPrompt(DialogInterface.BUTTON_POSITIVE);
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The package name is appended to the details URL.
        assertEquals("https://play.google.com/store/apps/details?id=apprendre.le.francais2", started.getDataString());
        launch();
        assertSame(rate, ShadowDialog.getLatestDialog());
    }
}
