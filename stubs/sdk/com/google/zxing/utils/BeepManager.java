// Stand-in for the zxing capture module's beep manager (in no artifact): beeps once per scan.
package com.google.zxing.utils;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.Closeable;
import java.io.IOException;

public final class BeepManager implements Closeable {

    private MediaPlayer mediaPlayer;

    public BeepManager(Activity activity) {
    }

    /** Loads the beep sound. A sound that can't be loaded leaves the scan silent. */
    public synchronized void loadSound(AssetFileDescriptor file) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            player.prepare();
            mediaPlayer = player;
        } catch (IOException | RuntimeException e) {
            player.release();
        }
    }

    /** Plays the beep (no vibration: the app holds no VIBRATE permission). */
    public synchronized void playBeepSound() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    /** Frees the sound; later beeps stay silent until loadSound(file) loads it again. */
    @Override
    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
