/*
 * Keeps at most one MediaPlayer playing a local file: play releases any earlier player and stream
 * before starting another, and release frees both when playback is no longer needed.
 */
package com.norvinor.helpers;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays audio files.
 */
public class AudioPlayer {

    private MediaPlayer player = null;
    /**
     * Kept open during playback because the player was given its file descriptor; it is closed
     * only in release.
     */
    private FileInputStream stream = null;

    public boolean isIdle() {
        return player == null || !player.isPlaying();
    }

    public void release() {
        if (player != null) {
            try {
                // stop throws IllegalStateException when the player never started, for example
                // after a failed prepare; it is ignored so that release still runs.
                player.stop();
            } catch (IllegalStateException e) {
            }
            player.release();
            player = null;
        }

        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
            stream = null;
        }
    }

    /**
     * Play the sound file at the given path
     *
     * @param filepath
     */
    public void play(String filepath) {
        release();
        if (filepath != null && filepath.length() != 0) {
            File pathFile = new File(filepath);
            if (pathFile.exists()) { // NOSONAR
                try {
                    player = new MediaPlayer();
                    stream = new FileInputStream(pathFile);
                    player.setDataSource(stream.getFD());
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
