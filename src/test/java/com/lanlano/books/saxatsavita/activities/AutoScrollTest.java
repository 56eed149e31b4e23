/*
 * Drives the reading screen's auto-scroll under Robolectric with paused frames and a fake media
 * player, so scrolling and audio advance only as the test moves the clock. The page shadow makes
 * the text 5000 pixels tall so there is room to scroll. The tests cover a kiran without audio
 * scrolling to its end, a kiran with audio whose scroll waits for the intro and then follows the
 * kiran's audio, and scrolling pausing and resuming with the screen.
 */
package com.lanlano.books.saxatsavita.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.lanlano.books.saxatsavita.CustomScrollView;
import com.lanlano.books.saxatsavita.R;
import com.lanlano.books.saxatsavita.Screens;
import com.lanlano.books.saxatsavita.ShadowPageWebView;
import com.lanlano.books.saxatsavita.database.TestDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class AutoScrollTest
{
    /**
     * Durations the fake player reports: the part's intro is 2 s and each later audio 8 s.
     */
    static final int INTRO_MS = 2000;
    static final int KIRAN_AUDIO_MS = 8000;

    @Before
    public void SetUp()
    {
        // Starts each test with an empty database, so no saved progress moves the scroll.
        TestDatabase.Reset();
        // Frames run as the clock moves, so a scroll takes the time it is given.
        ShadowChoreographer.setPaused(true);
        // The host's media player is told the durations: the part's intro is opened first, then
        // the kiran's audio.
        AtomicInteger nOpened = new AtomicInteger();
        // The counter is made anew in each SetUp, so in every test the first source opened is the
        // intro and all later ones get the kiran audio duration.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource ->
                new ShadowMediaPlayer.MediaInfo(nOpened.getAndIncrement() == 0 ? INTRO_MS : KIRAN_AUDIO_MS, 0));
    }

    /**
     * Lets the given time pass, a frame every 100 ms.
     */
    static void Idle(long lMillis)
    {
        for (long lPassed = 0; lPassed < lMillis; lPassed += 100)
        {
            // The last step is cut short so the total is exactly lMillis: Idle(250) runs 100, 100
            // and 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, lMillis - lPassed)));
        }
    }

    @Test
    public void WithoutAudioPlayScrollsAtOnceAndTheProgressRisesTo100()
    {
        // Kiran 3 of part 1 has no audio, so play starts scrolling at once.
        KiranActivity reading = Screens.Read("part1", 3);
        Idle(100);
        ToggleButton play = reading.findViewById(R.id.btnToggle_AutoScroll);
        SeekBar progress = reading.findViewById(R.id.seekBar_Progress);

        play.performClick();
        Idle(5000);
        assertTrue(play.isChecked());
        // After 5 s the scroll is under way but not yet at the end.
        assertTrue(progress.getProgress() > 0 && progress.getProgress() < 100);

        Idle(2 * 60 * 1000);
        assertEquals(100, progress.getProgress());
        // Reaching the end stops auto-scroll, and the screen unchecks the play button.
        assertFalse(play.isChecked());
    }

    @Test
    public void WithAudioTheIntroPlaysThenTheKiranAudioLeadsTheScroll()
    {
        // Kiran 2 of part 1 has audio, so the intro plays before any scrolling.
        KiranActivity reading = Screens.Read("part1", 2);
        Idle(100);
        ToggleButton play = reading.findViewById(R.id.btnToggle_AutoScroll);
        CustomScrollView scrollView = reading.findViewById(R.id.scrollView_Kiran);

        play.performClick();
        Idle(INTRO_MS / 2);
        assertTrue(play.isChecked());
        assertEquals(INTRO_MS, scrollView.GetAudioDuration());
        // Halfway through the intro the page has not moved yet.
        assertEquals(0, scrollView.getScrollY());

        // This ends the intro and plays half of the 8 s kiran audio, so the scroll should be near
        // half the scrollable height.
        Idle(INTRO_MS / 2 + KIRAN_AUDIO_MS / 2);
        assertEquals(KIRAN_AUDIO_MS, scrollView.GetAudioDuration());
        // The scrollable range is the page height minus the view's height; the check allows 10% of
        // the half either way.
        int nHalf = (ShadowPageWebView.PAGE_HEIGHT - scrollView.getHeight()) / 2;
        assertTrue(Math.abs(scrollView.getScrollY() - nHalf) < nHalf / 10);

        // A touch on the page stops auto-scroll, and the play button follows.
        scrollView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(play.isChecked());
    }

    @Test
    public void LeavingTheScreenPausesTheScrollAndComingBackResumesIt()
    {
        ActivityController<KiranActivity> controller = Robolectric.buildActivity(KiranActivity.class, Screens.ReadingIntent("part1", 3)).setup();
        Idle(100);
        ToggleButton play = controller.get().findViewById(R.id.btnToggle_AutoScroll);
        CustomScrollView scrollView = controller.get().findViewById(R.id.scrollView_Kiran);
        play.performClick();
        Idle(5000);

        // Pausing the activity stops scrolling: the position must not change over the next 5 s.
        controller.pause();
        int nScrollY = scrollView.getScrollY();
        Idle(5000);
        assertFalse(play.isChecked());
        assertEquals(nScrollY, scrollView.getScrollY());

        // Resuming restarts the scroll, which moves on past the saved position.
        controller.resume();
        Idle(5000);
        assertTrue(play.isChecked());
        assertTrue(scrollView.getScrollY() > nScrollY);
    }
}
