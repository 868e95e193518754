/*
 * Plays one Android raw sound resource at a time through a single shared MediaPlayer. Every play
 * call first releases any player it still holds, so the field never references more than one
 * player. disable stops and frees the current clip and keeps later calls from starting playback
 * until enable is called. Completion is handled in one of two ways: play routes it to the shared
 * callback set by setCallback, while playWithListener hands it to a listener the caller passes in.
 */
package com.calvatix.socialsecurity_recognize.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.calvatix.socialsecurity.module_common.util.log.AppLogger;

/**
 * 音频播放器
 */
public class AudioPlayer {
    /**
     * Called after a clip started by play finishes, once that clip's player has already been
     * released.
     */
    public interface CompletionCallback {
        void onComplete();
    }

    /**
     * Created eagerly, so the callback, the enabled flag and the current player are shared by
     * every caller in the process.
     */
    private static final AudioPlayer instance = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return instance;
    }

    private MediaPlayer mediaPlayer;
    /**
     * While false, both play methods still create a player but never start it, and that player
     * stays held until the next release.
     */
    private boolean playEnabled = true;
    private CompletionCallback callback;

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private AudioPlayer() {
    }

    public void enable() {
        playEnabled = true;
    }

    /**
     * Releasing first stops a clip that is already playing, not just later ones.
     */
    public void disable() {
        release();
        playEnabled = false;
    }

    public void setCallback(CompletionCallback callback) {
        this.callback = callback;
    }

    /**
     * If context is null, the earlier release leaves mediaPlayer null and nothing plays.
     * MediaPlayer.create can also return null, which the guard below covers. An exception from
     * start is not caught here, so it reaches the caller.
     */
    public void play(Context context, int voiceId) {
        release();
        if (context != null) {
            mediaPlayer = MediaPlayer.create(context, voiceId);
        }
        if (mediaPlayer != null && playEnabled) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released after completion only when a callback is set, before
                    // the callback, so a clip the callback plays next keeps its player.
                    if (callback != null) {
                        release();
                        callback.onComplete();
                    }
                }
            });
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }

        }

    }

    /**
     * The caller's listener replaces the callback handling, so this class never releases the
     * player when the clip ends. It stays held until the next play, release or disable.
     */
    public void playWithListener(Context context, int voiceId,
                                 MediaPlayer.OnCompletionListener listener) {
        release();
        if (context != null) {
            mediaPlayer = MediaPlayer.create(context, voiceId);
        }
        if (mediaPlayer != null && playEnabled) {
            mediaPlayer.setOnCompletionListener(listener);
            // A failure to start is logged and swallowed, and the created player is kept.
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                AppLogger.error("mPlayer.start error" + e.toString());
            }
        }

    }

    /**
     * Nulling the field makes isPlaying return false and makes repeated calls do nothing.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
