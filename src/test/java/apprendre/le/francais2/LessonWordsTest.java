/*
 * Robolectric tests of the lesson screen. Each test reaches LessonWords through MainActivityTest's
 * launch and tapTile, so the intent carries the same lessonId extra the home grid sends. clip
 * registers a playable medium for a phrase id with ShadowMediaPlayer before the row is clicked,
 * because the shadow player can only prepare and play sources it has media info for. openPlayer
 * clicks a row and returns the newest dialog, whose views the tests then read and click.
 */
package apprendre.le.francais2;

import static apprendre.le.francais2.MainActivityTest.launch;
import static apprendre.le.francais2.MainActivityTest.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LessonWordsTest {

    /** Opens a lesson by its tile, as the home grid does. */
    private static LessonWords open(int lesson) {
        // setup() runs create, start and resume, so the list and title are built before the test
        // reads them.
        return Robolectric.buildActivity(LessonWords.class, tapTile(launch(), lesson)).setup().get();
    }

    /** The host's part: the clip of each phrase id is a playable 250 ms medium. */
    private static DataSource clip(LessonWords activity, int id) {
        // The row at position n plays raw/f(n+1), so row 0 needs clip 1 and row 1 needs clip 2.
        DataSource source = DataSource.toDataSource(activity,
                Uri.parse("android.resource://apprendre.le.francais2/raw/f" + id));
        // A duration of 250 ms and a preparation delay of 0, so the clip ends 250 ms after it
        // starts.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(250, 0));
        return source;
    }

    private static Dialog openPlayer(LessonWords activity, int row) {
        ((ListView) activity.findViewById(R.id.listView)).getChildAt(row).performClick();
        // If the click created no dialog, this returns whatever dialog was created before it.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void assertListShows(LessonWords activity, String... phrases) {
        ListView list = activity.findViewById(R.id.listView);
        // Only rows that are laid out count as children, so this holds when every phrase of the
        // lesson fits on screen.
        assertEquals(phrases.length, list.getChildCount());
        for (int i = 0; i < phrases.length; i++)
            assertEquals(phrases[i], ((TextView) list.getChildAt(i).findViewById(R.id.textView3)).getText().toString());
    }

    @Test
    public void lessonShowsItsTitleInTheFontAndOnlyItsPhrases() {
        LessonWords first = open(0);
        TextView title = first.findViewById(R.id.textView2);
        assertEquals("المواصلات", title.getText().toString());
        assertTrue(shadowOf(title.getTypeface()).getFontDescription().getFamilyName().endsWith("mokhtar_bold.ttf"));
        assertListShows(first, "أركب الحافلة.", "أين محطة القطار؟");

        // Index 14 is the last lesson, because tile 15 opens the store page instead.
        LessonWords last = open(14);
        assertEquals("الصفات", ((TextView) last.findViewById(R.id.textView2)).getText().toString());
        assertListShows(last, "البيت كبير.", "هذه السيارة حمراء.");
    }

    @Test
    public void backFinishesTheLesson() {
        LessonWords activity = open(3);
        activity.findViewById(R.id.button3).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowOpensThePlayerWhoseTogglePlaysPausesAndReplays() {
        LessonWords activity = open(0);
        DataSource second = clip(activity, 2);
        Dialog player = openPlayer(activity, 1);
        assertEquals("أين محطة القطار؟", text(player, R.id.textView4));
        assertEquals("Où est la gare ?", text(player, R.id.textView5));
        // The data source is set as soon as the dialog opens, before any play click.
        assertEquals(second, shadowOf(activity.songPlayer).getDataSource());

        ToggleButton play = player.findViewById(R.id.toggleButton);
        play.performClick();
        assertTrue(activity.songPlayer.isPlaying());
        play.performClick();
        assertFalse(activity.songPlayer.isPlaying());
        // The clip lasts 250 ms, so idling for 300 ms runs it to completion; after that, two more
        // clicks are needed before playback resumes.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(activity.songPlayer.isPlaying());
        play.performClick();
        play.performClick();
        assertTrue(activity.songPlayer.isPlaying());

        // Opening another row must release the old player, which takes it to END, not just replace
        // the field.
        MediaPlayer playing = activity.songPlayer;
        player.onBackPressed();
        clip(activity, 1);
        openPlayer(activity, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    @Test
    public void nextAndPreviousPlayTheNeighbourAndStopAtTheEnds() {
        LessonWords activity = open(0);
        DataSource first = clip(activity, 1);
        DataSource second = clip(activity, 2);
        Dialog player = openPlayer(activity, 0);
        MediaPlayer opened = activity.songPlayer;
        // Previous on row 0 keeps the same MediaPlayer, so nothing new plays at the start of the
        // list.
        player.findViewById(R.id.button).performClick();
        assertSame(opened, activity.songPlayer);

        player.findViewById(R.id.button2).performClick();
        assertEquals("أين محطة القطار؟", text(player, R.id.textView4));
        assertEquals("Où est la gare ?", text(player, R.id.textView5));
        assertEquals(second, shadowOf(activity.songPlayer).getDataSource());
        assertTrue(activity.songPlayer.isPlaying());
        MediaPlayer last = activity.songPlayer;
        // Row 1 is the last of two phrases, so next leaves the player unchanged.
        player.findViewById(R.id.button2).performClick();
        assertSame(last, activity.songPlayer);

        player.findViewById(R.id.button).performClick();
        assertEquals("Je prends le bus.", text(player, R.id.textView5));
        assertEquals(first, shadowOf(activity.songPlayer).getDataSource());
        assertTrue(activity.songPlayer.isPlaying());
    }

    @Test
    public void closeFinishesTheLessonAndShowsTheInterstitial() {
        LessonWords activity = open(0);
        clip(activity, 1);
        Dialog player = openPlayer(activity, 0);
        // The stub's loadAd marks the ad loaded at once, and its show clears the mark, so a false
        // result after close proves show ran.
        assertTrue(activity.mInterstitialAd.isLoaded());
        player.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(activity.mInterstitialAd.isLoaded());
    }
}
