/*
 * Runs the anther screen under Robolectric, with MediaRecorder's peak amplitude replaced by the
 * settable Microphone.level. Each test starts from openCallScreen(), which resets the level to 0
 * so a loud value set in one test never carries into the next. The tests then move virtual time in
 * 100 ms steps through after() and check the looping clip, the minutes-and-seconds clock, the wake
 * lock, the pause on loud input, and what leaving, returning and the csss button do.
 */
package com.evrotia;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.PowerManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPowerManager;

/** The call screen's clip, clock, microphone watch, leaving and ending. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallScreenTest.Microphone.class)
public class CallScreenTest {

    /** The microphone's stand-in: the recorder's maximum amplitude is what the test sets. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * A static field, so tests can set it without holding the recorder object. The values are
         * raw amplitudes: DetectNoise divides by 2700, so 30000 reads about 11.1 and 9 * 2700
         * reads exactly 9.
         */
        static int level;

        @Implementation
        protected int getMaxAmplitude() {
            return level;
        }
    }

    private ActivityController<anther> controller;
    private anther screen;
    private MediaPlayer player;

    @Before
    public void openCallScreen() {
        Microphone.level = 0;
        ShadowChoreographer.setPaused(true); // else each new clock text moves time on 15 ms
        // An hour-long clip: each loop of Robolectric's player multiplies its queued messages.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        controller = Robolectric.buildActivity(anther.class).setup();
        screen = controller.get();
        player = screen.mediaPlayer;
        // With ASSERT, any player call made in an invalid state fails the test instead of passing
        // unnoticed.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
    }

    /** Lets time pass in steps, as a phone's clock does, so that each timer fires in turn. */
    private static void after(long millis) {
        // Works in whole 100 ms steps, so a time that is not a multiple of 100 rounds up:
        // after(150) idles twice, for 200 ms in all.
        for (long passed = 0; passed < millis; passed += 100) {
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
        }
    }

    private PowerManager.WakeLock wakeLock() {
        return ShadowPowerManager.getLatestWakeLock();
    }

    @Test
    public void clipLoopsClockTicksAndWakeLockIsHeld() {
        after(5000);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertTrue(wakeLock().isHeld());
        TextView clock = screen.findViewById(R.id.textView2);
        // The clock shows minutes unpadded and seconds as two digits: 5 s gives "0 : 05", 67 s
        // gives "1 : 07" and 607 s gives "10 : 07".
        assertEquals("0 : 05", clock.getText().toString());
        after(62000);
        assertEquals("1 : 07", clock.getText().toString());
        after(540000);
        assertEquals("10 : 07", clock.getText().toString());
    }

    @Test
    public void clipPausesWhileTheMicrophoneIsAboveNine() {
        after(300);
        assertTrue(player.isPlaying());
        // 30000 reads above nine, so the clip pauses. 9 * 2700 reads exactly nine, which is not
        // above it, so the clip plays again.
        Microphone.level = 30000;
        after(300);
        assertFalse(player.isPlaying());
        Microphone.level = 9 * 2700;
        after(300);
        assertTrue(player.isPlaying());
    }

    @Test
    public void leavingSilencesTheClipAndComingBackPlaysIt() {
        after(300);
        // Leaving the screen must both pause the clip and release the wake lock, and coming back
        // must restore both.
        controller.pause().stop();
        after(1000);
        assertFalse(player.isPlaying());
        assertFalse(wakeLock().isHeld());

        controller.restart().resume();
        after(300);
        assertTrue(player.isPlaying());
        assertTrue(wakeLock().isHeld());
    }

    @Test
    public void endClosesTheCallScreenAndTheClockStops() {
        screen.findViewById(R.id.csss).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // Three more seconds after teardown still show "0 : 00", so the clock never ticks after
        // the screen is destroyed.
        after(3000);
        assertEquals("0 : 00", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
    }
}
