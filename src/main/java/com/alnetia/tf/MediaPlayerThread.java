/*
 * Runs one MediaPlayer for background music on its own looper thread: every public operation posts
 * a task to mHandler, so all player calls happen on that thread in the order they were requested.
 * state_ mirrors the MediaPlayer state machine, and each task checks it through MediaPlayerState
 * before acting, skipping calls that the player's current state would reject. load releases any
 * old player, then creates, initializes and prepares a new one from the assets. When loading fails
 * the player becomes null and every later task silently does nothing until the next successful
 * load.
 */
package com.alnetia.tf;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

class MediaPlayerThread extends LooperThread implements MediaPlayer.OnErrorListener {

    private static String TAG = "tf";
    public static Activity app;
    public MediaPlayer music_player;
    MediaPlayerState state_ = MediaPlayerState.IDLE;

    /**
     * Resetting puts the player back in IDLE, so only load can make it usable again. Returning
     * true marks the error as handled, which also stops MediaPlayer from calling the completion
     * listener for it.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state_ = MediaPlayerState.ERROR;
        if(music_player != null) {
            music_player.reset();
            state_ = MediaPlayerState.IDLE;
        }
        return true; // true if you handled the error yourself, false if Android should report the error to the user.
    }

    void releaseMusic() {
        Log.d(TAG, "Going to release MediaPlayerThread music player resources");
        mHandler.post(new Runnable() {
            public void run() {
                Log.d(TAG, "Quitting MediaPlayerThread");
                if (music_player != null) {
                    music_player.release();
                    music_player = null;
                    // ERROR is set after release so that no state predicate allows further calls
                    // on this thread.
                    state_ = MediaPlayerState.ERROR;
                }
            }
        });
    }

    void quit() {
        // Release is queued before the looper quits, so the player is freed before the thread's
        // loop ends.
        releaseMusic();
        Log.d(TAG, "Going to quit a MediaPlayerThread");
        mHandler.post(new Runnable() {
            public void run() {
                Log.d(TAG, "Quitting MediaPlayerThread");
                Looper.myLooper().quit();
            }
        });
    }

    void stopMusic() {
        mHandler.post(new Runnable() {
            public void run() {
                if(music_player != null) {
                    Log.d(TAG, "music stop.");
                    // stop is followed by prepare because play and unpause require a playable
                    // state, which STOPPED is not; re-preparing moves the player to PREPARED so
                    // music can start again.
                    if(state_.isStoppable()){
                        music_player.stop();
                        state_ = MediaPlayerState.STOPPED;
                    }
                    try {
                        if(state_.isPreparable()) {
                            music_player.prepare();
                            state_ = MediaPlayerState.PREPARED;
                        }
                    } catch (IOException | IllegalStateException e) {
                        Log.e(TAG, "music_player error: " + e.toString() );
                    }
                }
            }
        });
    }

    void load(final String fileName) {
        // The runnable needs this object as the error listener, and inside the anonymous class
        // this refers to the Runnable.
        final MediaPlayerThread thread = this; // Used as the error listener of the new player

        // Queued first, so the old player is freed before the new one is created.
        releaseMusic();

        mHandler.post(new Runnable() {
            public void run() {
                // Runs on the handler thread

                music_player = new MediaPlayer();
                music_player.setOnErrorListener(thread);

                try {
                    music_player.reset();
                    state_ = MediaPlayerState.IDLE; //Object might be reused
                    // Load the music from the assets

                    // Get just the piece after the first slash
                    String fname_full = fileName;
                    // Keeps only the part after the first slash, as sound_load does:
                    // "assets/music/a.ogg" opens "music/a.ogg".
                    String fname = fname_full.substring(fname_full.indexOf('/') + 1);
                    Log.d(TAG, "music_load " + fname);

                    AssetManager am = app.getAssets(); //retrieves the apk's assets/directory as an AssetManager.
                    AssetFileDescriptor afd = null;
                    try {
                        afd = am.openFd(fname); //You can now use this object to read the asset
                        try {
                            music_player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            state_ = MediaPlayerState.INITIALIZED;
                        } finally {
                            // Closing the asset descriptor after setDataSource is fine because the
                            // player has already taken the descriptor, offset and length.
                            afd.close(); //You can now dispose of afd.
                        }
                        music_player.setOnCompletionListener(TfMusicPlayer.instance_);

                        if(state_.isPreparable()) {
                            // Prepares synchronously on this thread, so a task queued after load
                            // sees PREPARED once it runs.
                            music_player.prepare();
                            state_ = MediaPlayerState.PREPARED;
                        }

                    } catch (IOException e) {
                        Log.e(TAG, "music_player error: " + e.toString() );
                        throw e;
                    }
                } catch (Exception e){ //IOException, IllegalArgumentException or IllegalStateException
                    // Any failure discards the half-built player; play, pause and the others then
                    // find null and do nothing.
                    music_player.release();
                    music_player = null;
                }
            }
        });
    }

    void play(final boolean should_loop) {

        mHandler.post(new Runnable() {
            public void run() {
                if(music_player != null) {
                    if(state_.isPlayable()) {
                        music_player.setLooping(should_loop);
                        // Always restarts from the beginning, unlike unpause, which resumes where
                        // playback stopped.
                        music_player.seekTo(0);
                        music_player.start();
                        state_ = MediaPlayerState.STARTED;
                    }
                }
            }
        });
    }

    void pause() {

        mHandler.post(new Runnable() {
            public void run() {
                if(music_player != null) {
                    if(state_.isPausable()) {
                        music_player.pause();
                        state_ = MediaPlayerState.PAUSED;
                    }
                }
            }
        });
    }

    void unpause() {
        mHandler.post(new Runnable() {
            public void run() {
                if(music_player != null) {
                    if (state_.isPlayable()) {
                        music_player.start();
                        state_ = MediaPlayerState.STARTED;
                    }
                }
            }
        });
    }

    void setVolume(final float volume) {
        mHandler.post(new Runnable() {
            public void run() {
                if(music_player != null) {
                    // Volume is applied to both channels and only in states that accept it, so a
                    // volume change sent before load finishes is dropped, not stored.
                    if(state_.canSetVolume()) {
                        music_player.setVolume(volume, volume);
                    }
                }
            }
        });
    }
}
