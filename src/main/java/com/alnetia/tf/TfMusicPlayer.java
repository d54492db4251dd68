/*
 * Manages music players keyed by integer ids for callers of its static methods, with one worker
 * thread per id. Each music_ method looks up or creates that thread through getPlayerById and
 * hands the request to it. The map is guarded by the class lock: getPlayerById takes it as a
 * static synchronized method, and the completion lookup and the destruct step take it explicitly.
 * Completion is reported back to native code by id.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class TfMusicPlayer implements TfComponent, MediaPlayer.OnCompletionListener {
    static TfInfo info_;
    public static TfMusicPlayer instance_;

    /**
     * Maps each id to its player thread. It is shared across threads, so every access holds the
     * TfMusicPlayer.class lock.
     */
    static Map<Integer, MediaPlayerThread> map_ = new HashMap<Integer, MediaPlayerThread>();


    // Setup
    @Override
    public void comOnCreate(TfInfo info) {
        info_ = info;
        MediaPlayerThread.app = info_.activity_;
    }
    @Override public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) { return false; }
    @Override public void comOnStart(TfInfo info) {}
    @Override public void comOnRestart(TfInfo info) {}
    @Override public void comOnResume(TfInfo info) {}
    @Override public void comOnPause(TfInfo info) {}
    @Override public void comOnStop(TfInfo info) {}
    @Override public void comOnDestroy(TfInfo info) {}

    TfMusicPlayer() {
        instance_ = this;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Reverse lookup that scans the map for the wrapper holding mp. The id stays -1 if none
        // matches, for example after music_destruct removed the entry, and then nothing is
        // reported.
        int id = -1;
        synchronized (TfMusicPlayer.class) {
            for (Map.Entry<Integer, MediaPlayerThread> entry : map_.entrySet()) {
                Integer player_id = entry.getKey();
                MediaPlayerThread player_wrapper = entry.getValue();
                if (player_wrapper.music_player == mp) {
                    id = player_id;
                    break;
                }
            }
        }

        if (id != -1) {
            JNILib.musicFinished(id);
        }
    }

    public static synchronized MediaPlayerThread getPlayerById(int id) {
        MediaPlayerThread mpt = map_.get(id);
        if (mpt == null) {
            mpt = new MediaPlayerThread();
            mpt.start();
            // Wait until the player thread has set up its handler
            synchronized (mpt) {
                // The loop is needed because wait can wake up before the handler is set. An
                // interrupt is swallowed and the wait resumes. The entry is put into the map only
                // after the handler exists, so callers are never handed a thread that cannot yet
                // take requests.
                while (mpt.mHandler == null) {
                    try {
                        mpt.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            map_.put(id, mpt);
        }
        return mpt;
    }

    public static void music_load(int id, String a_file) {
        MediaPlayerThread mpt = getPlayerById(id);
        mpt.load(a_file);
    }

    public static void music_play(int id, boolean should_loop) {
        MediaPlayerThread mpt = getPlayerById(id);
        mpt.play(should_loop);
    }

    public static void music_pause(int id) {
        MediaPlayerThread mpt = getPlayerById(id);
        mpt.pause();
    }

    public static void music_unpause(int id) {
        MediaPlayerThread mpt = getPlayerById(id);
        mpt.unpause();
    }

    public static void music_stop(int id) {
        MediaPlayerThread mpt = getPlayerById(id);
        mpt.stopMusic();
    }

    public static void music_set_volume(int id, float volume) {
        MediaPlayerThread mpt = getPlayerById(id);
        mpt.setVolume(volume);
    }

    /**
     * Stops playback and ends the thread before removing the entry, so a later call with the same
     * id builds a fresh thread.
     */
    public static void music_destruct(int id) {
        MediaPlayerThread mpt = getPlayerById(id);
        mpt.stopMusic();
        mpt.quit();
        synchronized (TfMusicPlayer.class) {
            map_.remove(id);
        }
    }
}
