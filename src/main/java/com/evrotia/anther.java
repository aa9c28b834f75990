/*
 * Shows a running call-duration clock and plays a looping bundled clip on the voice-call stream,
 * pausing the clip whenever the microphone reading is high. onCreate builds the ad, the noise
 * sensor, a dim wake lock, the self-restarting clock and the prepared player. onResume sets the
 * threshold and, unless monitoring is already running, calls start(), which requests RECORD_AUDIO
 * if missing, starts the sensor, takes the wake lock and posts mPollTask. Every 300 ms mPollTask
 * reads the amplitude, plays or pauses the clip and posts itself again. onStop pauses the clip and
 * stop() undoes start(); onDestroy cancels the clock and releases the player.
 */
package com.evrotia;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class anther extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
    private InterstitialAd mInterstitialAd;

    private DetectNoise mSensor;

    private PowerManager.WakeLock mWakeLock;
    /**
     * Only decides whether logLoud runs; playOrPause compares against its own fixed 9.
     */
    private int mThreshold;
    /**
     * Milliseconds, used both for the first poll posted in start() and for each repost.
     */
    private static final int POLL_INTERVAL = 300;

    SharedPreferences sharedPreferences;



    /**
     * True between start() and stop(), so a second onResume does not post a second poll chain.
     */
    private boolean mRunning = false;

    private Handler mHandler = new Handler();
    int RECORD_AUDIO = 0;

    MediaPlayer mediaPlayer;

    CountDownTimer yourCountDownTimer;
    /**
     * Restarts the one-second timer; onFinish calls this again, so the clock ticks until
     * onDestroy cancels it.
     */
    private void restartClock(){
        yourCountDownTimer.start();
    }
    TextView clock;
    /**
     * Elapsed minutes and seconds; sec rolls over into min at 60.
     */
    int min = 0;
    int sec = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anther);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mSensor = new DetectNoise();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NoiseAlert");



        clock = findViewById(R.id.textView2);
        // A 1000 ms timer with a 1000 ms interval finishes once after a second, so each onFinish
        // advances the clock by one second and starts the timer again.
        yourCountDownTimer = new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {}

            public void onFinish() {
                sec++;
                if(sec == 60){
                    min++;
                    sec = 0;
                }
                // Minutes below 10 are not padded: min 3, sec 7 shows "3 : 07", and min 12, sec 5
                // shows "12 : 05".
                if(min < 10){
                    clock.setText(formatter2.format(min)+" : "+formatter.format(sec));
                }else {
                    clock.setText(formatter.format(min)+" : "+formatter.format(sec));
                }

                restartClock();
            }
        }; restartClock();


        try {

            mediaPlayer = new MediaPlayer();
            // The start offset and length limit the player to this asset's bytes within the file
            // the descriptor opens.
            AssetFileDescriptor descriptor = getAssets().openFd("sh1.mp3");
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // The stream type must be set before prepare() to take effect.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();


            // Synchronous prepare, so the first poll can call start() directly.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);


        }catch (IOException e){e.printStackTrace();}

    }

    /**
     * Shows the ad if it has loaded, then closes the screen.
     */
    public void csss(View view) {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        finish();
    }
    /**
     * Pads to two digits, so 5 becomes "05"; formatter2 does not pad.
     */
    public NumberFormat formatter = new DecimalFormat("00");
    public NumberFormat formatter2 = new DecimalFormat("0");


    @Override
    public void onResume() {
        super.onResume();
        initializeApplicationConstants();
        if (!mRunning) {
            mRunning = true;
            start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing keeps the player prepared, so the first poll after onResume plays the clip
        // again.
        if(mediaPlayer.isPlaying()){mediaPlayer.pause();}
        // Resets mRunning, so the next onResume starts monitoring again.
        stop();
    }

    @Override
    protected void onDestroy() {
        // Ends the self-restarting clock chain.
        yourCountDownTimer.cancel();
        mediaPlayer.release();
        super.onDestroy();
    }

    private void start() {



        // The permission request is asynchronous; the sensor is started right after it whatever
        // the user answers.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    RECORD_AUDIO);
        }
        mSensor.start();
        if (!mWakeLock.isHeld()) {
            // Taken only when not already held, so the single release in stop() balances it.
            mWakeLock.acquire();
        }
        // The first reading comes 300 ms after start().
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    private void stop() {
        Log.d("Noise", "==== Stop Noise Monitoring===");
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        // Removing both runnables means no queued poll or restart runs after monitoring stops.
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        // The clip is left silent; the next poll after start() plays it again.
        mRunning = false;

    }

    private void initializeApplicationConstants() {

        // Set Noise Threshold
        mThreshold = 8;

    }

    /**
     * Calls start() whenever it is posted.
     */
    private Runnable mSleepTask = new Runnable() {
        public void run() {
            start();
        }
    };

    // Polls the noise level and schedules itself again
    private Runnable mPollTask = new Runnable() {
        public void run() {

            // Each poll reads whatever level the sensor reports at that moment.
            double amp = mSensor.getAmplitude();
            playOrPause("Monitoring Voice...", amp);


            // For example, 8.5 is logged but 8 is not.
            if ((amp > mThreshold)) {
                logLoud(amp);

            }
            // Runnable(mPollTask) will again execute after POLL_INTERVAL
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    /**
     * Above 9 the clip pauses; at 9 or below it resumes if it is not already playing. For example,
     * 12 pauses it and 4 starts it.
     */
    private void playOrPause(String status, double signalEMA) {
        Log.d("SONUND", String.valueOf(signalEMA));

        if (signalEMA > 9){
            mediaPlayer.pause();
        }else {
            if (!mediaPlayer.isPlaying()){mediaPlayer.start();}
        }
    }

    /**
     * Only writes the level to the log.
     */
    private void logLoud(double signalEMA) {
        Log.d("SONUND", String.valueOf(signalEMA));


    }

    /**
     * Registered in onCreate; the body does nothing.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Registered in onCreate; the body does nothing.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    }
}
