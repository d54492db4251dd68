/*
 * Checks the bridges that native code calls for sound effects and music, using Robolectric's
 * SoundPool and MediaPlayer shadows. Sound calls are checked by the text that Natives.calls
 * records for each SoundPool call. Each music channel runs on its own MediaPlayerThread, so the
 * test waits for that thread's handler queue to drain before it reads the channel's state.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.SoundPool;

import com.talrira.benjibananas.JNIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SoundAndMusicTest {

    @Before
    public void start() {
        Robolectric.buildActivity(JNIActivity.class).setup();
        // Calls recorded while the activity starts up are cleared, so the checks below look only
        // at this test's calls.
        Natives.calls.clear();
    }

    @Test
    public void soundEffectsLoadPlayAndReportLoading() {
        // A loaded sound gets a non-zero id; a missing asset gives 0.
        int id = JNILib.sound_load("assets/hit.wav");
        assertNotEquals(0, id);
        assertEquals(0, JNILib.sound_load("assets/missing.wav"));

        // The pool comes from JNILib's static sounds field, and its shadow exposes the registered
        // load listener, so the test can fire load completions by hand.
        SoundPool pool = ReflectionHelpers.getStaticField(JNILib.class, "sounds");
        Natives.SoundDevice device = Shadow.extract(pool);
        // Status 0 is a successful load and is reported as soundLoaded; the load with status 1 is
        // not reported.
        device.loadListener.onLoadComplete(pool, id, 0);
        device.loadListener.onLoadComplete(pool, id + 1, 1);
        assertTrue(Natives.called("soundLoaded(" + id + ")"));
        assertTrue(!Natives.called("soundLoaded(" + (id + 1) + ")"));

        // A looping flag of true becomes loop count -1 and false later becomes 0. One volume value
        // is passed for both channels.
        int stream = JNILib.sound_play(id, 0.5f, true, 1.0f);
        JNILib.sound_set_volume(stream, 0.25f);
        JNILib.sound_set_pitch(stream, 2.0f);
        JNILib.sound_set_looping(stream, false);
        JNILib.sound_pause(stream);
        JNILib.sound_unpause(stream);
        JNILib.sound_stop(stream);
        JNILib.sound_unload(id);
        assertTrue(Natives.called("SoundPool.play(" + id + ", 0.5, -1, 1.0)"));
        assertTrue(Natives.called("SoundPool.setVolume(" + stream + ", 0.25, 0.25)"));
        assertTrue(Natives.called("SoundPool.setRate(" + stream + ", 2.0)"));
        assertTrue(Natives.called("SoundPool.setLoop(" + stream + ", 0)"));
        assertTrue(Natives.called("SoundPool.pause(" + stream + ")"));
        assertTrue(Natives.called("SoundPool.resume(" + stream + ")"));
        assertTrue(Natives.called("SoundPool.stop(" + stream + ")"));
        assertTrue(Natives.called("SoundPool.unload(" + id + ")"));
    }

    /**
     * Posts a marker task behind all queued work on the channel's handler and waits up to five
     * seconds for it to run, so state_ reflects every command queued before the call.
     */
    private static MediaPlayerState stateAfterQueue(int id) throws InterruptedException {
        MediaPlayerThread thread = TfMusicPlayer.getPlayerById(id);
        final Object done = new Object();
        synchronized (done) {
            thread.mHandler.post(() -> { synchronized (done) { done.notifyAll(); } });
            done.wait(5000);
        }
        return thread.state_;
    }

    @Test
    public void musicChannelsPlayAndReportTheirEnd() throws InterruptedException {
        // Every media source reports a 100 ms duration, so advancing the clock by 200 ms carries a
        // started track past its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        TfMusicPlayer.music_load(7, "music/hit.wav");
        assertEquals(MediaPlayerState.PREPARED, stateAfterQueue(7));
        TfMusicPlayer.music_play(7, false);
        TfMusicPlayer.music_set_volume(7, 0.5f);
        assertEquals(MediaPlayerState.STARTED, stateAfterQueue(7));
        TfMusicPlayer.music_pause(7);
        assertEquals(MediaPlayerState.PAUSED, stateAfterQueue(7));
        TfMusicPlayer.music_unpause(7);
        stateAfterQueue(7);
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        // The end is reported from the channel's own thread, so the test waits for the call with
        // awaitCall rather than checking at once.
        assertTrue(Natives.awaitCall("musicFinished(7)"));

        // Stopping a channel that is playing returns it to PREPARED.
        TfMusicPlayer.music_play(7, true);
        TfMusicPlayer.music_stop(7);
        assertEquals(MediaPlayerState.PREPARED, stateAfterQueue(7));

        MediaPlayerThread thread = TfMusicPlayer.getPlayerById(7);
        // Destructing a channel ends its thread and clears its player; the join waits up to five
        // seconds.
        TfMusicPlayer.music_destruct(7);
        thread.join(5000);
        assertTrue(!thread.isAlive());
        assertTrue(thread.music_player == null);
    }
}
