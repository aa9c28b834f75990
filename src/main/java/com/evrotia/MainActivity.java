/*
 * Rings the device's default ringtone on a screen that can appear over the lock screen, and lets
 * the user either dismiss or accept. onCreate creates the ringtone and an interstitial ad. cancel
 * stops the ringtone, closes the screen and shows the ad if it has loaded. accept opens anther,
 * then stops the ringtone and closes. onDestroy stops the ringtone if it is still playing. All
 * three handlers use the ringtone field, so they rely on onCreate having set it.
 */
package com.evrotia;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity {

    private InterstitialAd mInterstitialAd;
    Uri ringtoneUri;
    Ringtone ringtone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // FLAG_SHOW_WHEN_LOCKED lets this window show above the keyguard, so it can appear while
        // the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad loads in the background from here; cancel shows it only if it has finished
        // loading by then.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        // Takes the user's default ringtone, not a bundled sound.
        ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
        ringtone.play();

    }

    public void cancel(View view) {
        if(ringtone.isPlaying()){ringtone.stop();}

        // finish() only asks for the activity to close, so the ad below can still be shown after
        // it.
        finish();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void accept(View view) {



        // anther is started before this activity finishes.
        Intent intent = new Intent(MainActivity.this, anther.class);
        startActivity(intent);

        if(ringtone.isPlaying()){ringtone.stop();}

        finish();
    }

    @Override
    protected void onDestroy() {
        // Covers leaving the screen without either button, such as pressing back.
        if(ringtone.isPlaying()){ringtone.stop();}
        super.onDestroy();
    }
}
