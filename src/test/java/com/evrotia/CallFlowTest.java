/*
 * Drives three parts of the app under Robolectric: the sellect settings screen, the
 * sevices_running countdown service and the MainActivity incoming call. The tests move virtual
 * time forward by idling the main looper. shadowOf(app) records every service and activity
 * started, and the tests pop and check those entries in order. The helpers run a screen through
 * its whole setup before any click, because the clicks and checks depend on listeners and playback
 * that start during setup.
 */
package com.evrotia;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The delay is stored, Start runs the countdown, and the incoming call rings. */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {

    /**
     * Shared by the helpers and the assertions, so started intents and saved preferences are read
     * from one place.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the settings screen through its full lifecycle and selects a spinner entry. It then
     * idles the main looper so that any work posted by the selection finishes before the caller
     * checks the result.
     */
    private sellect settingsWith(int position) {
        sellect screen = Robolectric.buildActivity(sellect.class).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private String storedDelay() {
        // Reads the delay as the settings screen leaves it: a string under key "1", or null when
        // nothing has been saved.
        return app.getSharedPreferences("MyPreferences_frends", Context.MODE_PRIVATE).getString("1", null);
    }

    private ActivityController<MainActivity> ringing() {
        // Gives every clip a 1000 ms duration with no preparation delay, so the ringtone player
        // can prepare and report that it is playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Sets the ring stream volume to 5 before the call screen is built.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ActivityController<MainActivity> call = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(call.get().ringtone.isPlaying());
        return call;
    }

    @Test
    public void chosenDelayIsStoredInSeconds() {
        settingsWith(1);
        // Position 1 is saved as "30" and position 4 as "300", matching the labels "30 seconds"
        // and "5 minutes". The stored value is the delay in seconds, not the spinner position.
        assertEquals("30", storedDelay());
        settingsWith(4);
        assertEquals("300", storedDelay());
    }

    @Test
    public void startClosesSettingsAndStartsService() {
        sellect screen = settingsWith(0);
        screen.findViewById(R.id.start).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(sevices_running.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void countdownOpensOneIncomingCallAfterTheDelay() {
        settingsWith(1).findViewById(R.id.start).performClick();
        ServiceController<sevices_running> service = Robolectric
                .buildService(sevices_running.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // Drops the activities started so far, so the later checks see only what the countdown
        // opens.
        shadowOf(app).clearNextStartedActivities();
        ShadowLooper.idleMainLooper(10, SECONDS);
        // A second start command arrives 10 s in. The call then comes 30 s after this command, not
        // at 30 s overall, so the first countdown never fires on its own.
        service.startCommand(0, 2);
        ShadowLooper.idleMainLooper(29, SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowLooper.idleMainLooper(1, SECONDS);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), call.getComponent().getClassName());
        // An activity started from a service's context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // After the call opens, the service has stopped itself, and another minute brings no
        // second call.
        ShadowLooper.idleMainLooper(60, SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void countdownWithNoStoredDelayWaitsTheFirstEntry() {
        // No settings step runs here, so no delay is saved. The call still comes after 10 s, which
        // is the first spinner entry.
        Robolectric.buildService(sevices_running.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(9, SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incomingCallRingsOverTheLockScreen() {
        MainActivity call = ringing().get();
        assertTrue((call.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
    }

    @Test
    public void declineStopsTheRingAndCloses() {
        MainActivity call = ringing().get();
        call.findViewById(R.id.cancel).performClick();
        assertFalse(call.ringtone.isPlaying());
        assertTrue(call.isFinishing());
    }

    @Test
    public void answerOpensCallScreenStopsTheRingAndCloses() {
        MainActivity call = ringing().get();
        call.findViewById(R.id.accept).performClick();
        assertEquals(anther.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(call.ringtone.isPlaying());
        assertTrue(call.isFinishing());
    }

    @Test
    public void backStopsTheRing() {
        ActivityController<MainActivity> call = ringing();
        call.get().onBackPressed();
        // Back is pressed, then the activity is torn down, and the ring must be off once it is
        // destroyed.
        call.pause().stop().destroy();
        assertFalse(call.get().ringtone.isPlaying());
    }
}
