/*
 * Keeps one MediaRecorder alive from start() to stop(), so getAmplitude() gives a live reading
 * only between those calls and 0 at any other time. Callers must call stop() to release the
 * microphone.
 */
package com.evrotia;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Microphone level meter: records from the MIC source into nothing and reads the recorder's
 * maximum amplitude.
 */
public class DetectNoise {

    /**
     * Null means idle. start() and stop() both check it, so calling either one twice in a row does
     * nothing.
     */
    private MediaRecorder mRecorder = null;

    public void start() {
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile("/dev/null");
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // Releasing and clearing the recorder after a failed prepare leaves the meter
                // idle, so a later start() can try again.
                mRecorder.release();
                mRecorder = null;
                return;
            }
            mRecorder.start();
        }
    }

    public void stop() {
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
    }

    /** The level from 0 to about 12 (32767 / 2700); 0 while not started. */
    public double getAmplitude() {
        if (mRecorder != null) {
            return mRecorder.getMaxAmplitude() / 2700.0;
        }
        return 0;
    }
}
