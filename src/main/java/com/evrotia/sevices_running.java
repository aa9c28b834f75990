/*
 * Waits the user's chosen delay and then opens MainActivity in a new task. onStartCommand reads
 * the delay in seconds from shared preferences and replaces any running timer with a new one. When
 * the timer finishes, openIncomingCall launches the activity, cancels the timer and stops the
 * service. onBind returns null, so the service works only when started.
 */
package com.evrotia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import static com.evrotia.AppLockConstants.MyPREFERENCES;
import static com.evrotia.AppLockConstants.DELAY;

public class sevices_running extends Service {
    SharedPreferences sharedPreferences ;
    int delay;
    /**
     * Nothing in this class reads or writes it.
     */
    public static boolean running_STARTED = false;
    CountDownTimer yourCountDownTimer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; clients can only start the service.
        return null;
    }

    @Override
    public void onCreate() {
        // Replaced in onStartCommand before any timer uses it.
        delay=1;
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Until a delay has been saved, the spinner's first entry (10 seconds) applies.
        delay = Integer.parseInt(sharedPreferences.getString(DELAY,"10"));



            // Delay in milliseconds; e.g. 30 s gives 30000. A restart cancels the earlier timer.
            if (yourCountDownTimer != null) { yourCountDownTimer.cancel(); }
            // Ticks every second, but onTick does nothing; only onFinish matters.
            yourCountDownTimer = new CountDownTimer(delay*1000, 1000) {
                public void onTick(long millisUntilFinished) { }

                public void onFinish() {
                    openIncomingCall();

                }
            }.start();

        // START_STICKY asks the system to recreate the service if it is killed; the intent
        // argument is not read here.
        return Service.START_STICKY;
    }

    private void openIncomingCall() {

        Intent callIntent = new Intent(this, MainActivity.class);
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callIntent);
        yourCountDownTimer.cancel();
        // stopSelf leads to onDestroy, where the null-checked cancel runs again harmlessly.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // The timer is null if the service is destroyed before any onStartCommand.
        if (yourCountDownTimer != null) { yourCountDownTimer.cancel(); }
        super.onDestroy();
    }
}
