/*
 * Resolves the package's launcher intent and builds the activity it names. The test then checks
 * that this activity is sellect, that its spinner lists five delays in order, and that
 * RECORD_AUDIO is the first permission it asks for on start.
 */
package com.evrotia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the launcher entry opens the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensSettingsWithFiveDelays() throws Exception {
        // Starting from the launcher entry rather than from sellect itself makes the test fail if
        // another activity becomes the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evrotia");
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        assertEquals(sellect.class, screen.getClass());
        SpinnerAdapter delays = ((Spinner) screen.findViewById(R.id.spinner)).getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < delays.getCount(); i++) {
            // Joins the labels with ", " and adds nothing after the last one, for example "10
            // seconds, 30 seconds".
            shown.append(delays.getItem(i)).append(i < delays.getCount() - 1 ? ", " : "");
        }
        System.out.println(screen.getTitle() + " shows " + screen.getLocalClassName() + ": " + shown);
        assertEquals("10 seconds, 30 seconds, 1 minute, 2 minutes, 5 minutes", shown.toString());
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }
}
