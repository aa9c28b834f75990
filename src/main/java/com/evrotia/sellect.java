/*
 * Lets the user choose a delay from a five-entry spinner, saves it under DELAY in shared
 * preferences and starts sevices_running from the dddd button. onCreate requests RECORD_AUDIO if
 * it is missing, loads an interstitial ad and fills the spinner. Each selection maps the position
 * to seconds and saveDelay commits the value as a string. dddd shows the ad if it has loaded,
 * closes the screen and starts the service, which reads the saved delay when it starts.
 */
package com.evrotia;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import static com.evrotia.AppLockConstants.MyPREFERENCES;
import static com.evrotia.AppLockConstants.DELAY;

public class sellect extends Activity implements AdapterView.OnItemSelectedListener {
    SharedPreferences sharedPreferences ;
    SharedPreferences.Editor editor;
    /**
     * Request code sent with the microphone permission request.
     */
    int RECORD_AUDIO = 0;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellect);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        sharedPreferences = getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The request is asynchronous; onCreate continues without waiting for the answer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    RECORD_AUDIO);
        }
        editor.commit();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The spinner's item order determines the positions handled in onItemSelected.
        Spinner spinner = findViewById(R.id.spinner);

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // Added in display order: position 0 is the first string, through position 4.
        categories.add(getString(R.string.mu));
        categories.add(getString(R.string.sf));
        categories.add(getString(R.string.sd));
        categories.add(getString(R.string.sfs));
        categories.add(getString(R.string.srwr));

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        // Selections from this spinner are delivered to onItemSelected below.
        spinner.setOnItemSelectedListener(this);



    }
    /**
     * Seconds of the most recent selection, read by saveDelay.
     */
    int delay;
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order the categories were added: 10, 30, 60, 120 and 300 seconds.
        // Any other position keeps delay unchanged and stores nothing.
        switch (position){
            case 0:
                delay = 10;
                saveDelay();
                break;
            case 1:
                delay = 30;
                saveDelay();
                break;
            case 2:
                delay = 60;
                saveDelay();
                break;
            case 3:
                delay = 120;
                saveDelay();
                break;
            case 4:
                delay = 300;
                saveDelay();
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Saves delay under DELAY with a synchronous commit, so the value is on disk before the service
     * reads it.
     */
    private void saveDelay() {
        // Fetches the preferences and opens a fresh editor on every call, so it does not depend on
        // the editor from onCreate.
        sharedPreferences = getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Stored as a string, so position 3 saves "120" and the service parses it back to 120.
        editor.putString(DELAY,String.valueOf(delay));
        editor.commit();

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Starts the service even though finish() was called first, because finish() does not end the
     * activity at once.
     */
    public void dddd(View view) {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        finish();

        // Each start delivers a new onStartCommand, which rereads the delay and replaces any
        // countdown already running.
        Intent intent = new Intent(this, sevices_running.class);
        startService(intent);



    }


}
