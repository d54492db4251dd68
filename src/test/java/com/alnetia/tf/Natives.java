/*
 * Keeps a shared log of calls that would go to the game library or to the ad, social and sign-in
 * callbacks, and replaces the sound pool. Each shadow class, when Robolectric applies it, swaps
 * the matching methods for bodies that pass a name and the arguments to record. record formats
 * them into one string, such as "touch(0, 0, 10.0, 20.0)", and appends it to calls. Tests read the
 * log through called, calledStartingWith and awaitCall, or read calls directly, and clear it
 * between tests. The sound pool shadow hands out ids on load and records each stream call the same
 * way.
 */
package com.alnetia.tf;

import android.media.SoundPool;

import com.talrira.benjibananas.BBGoogleSigning;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test shadows that record what reaches the native game library, which is not in this tree, and
 * a sound device that takes loads from a file descriptor.
 */
public class Natives {
    /**
     * Static and shared by every shadow and test; entries keep call order and duplicates stay, so
     * a test can count repeats or compare indexes.
     */
    public static final List<String> calls = new ArrayList<>();

    /**
     * Synchronized on the Natives class, so a record made on another thread does not interleave
     * with reads through called and calledStartingWith.
     */
    static synchronized void record(String name, Object... args) {
        // Arrays.toString gives "[a, b]" and stripping the brackets leaves "a, b"; with no
        // arguments "[]" becomes "", so record("step") gives "step()". Floats print with a decimal
        // point, so record("touch", 0, 0, 10f, 20f) gives "touch(0, 0, 10.0, 20.0)".
        String a = Arrays.toString(args);
        calls.add(name + "(" + a.substring(1, a.length() - 1) + ")");
    }

    /**
     * Exact match on the whole formatted string.
     */
    public static synchronized boolean called(String call) {
        return calls.contains(call);
    }

    /**
     * Prefix match, for calls whose later arguments, such as a density, the test cannot predict.
     */
    public static synchronized boolean calledStartingWith(String prefix) {
        for (String c : calls) {
            if (c.startsWith(prefix)) return true;
        }
        return false;
    }

    /** Waits up to five seconds for a call made on another thread. */
    public static boolean awaitCall(String call) throws InterruptedException {
        // Polls every 10 ms for at most 500 rounds; the final check also catches a call made
        // during the last sleep.
        for (int i = 0; i < 500 && !called(call); i++) Thread.sleep(10);
        return called(call);
    }

    /**
     * The names and argument order passed to record here fix the strings tests search for, so
     * changing a record call changes those expectations too.
     */
    @Implements(JNILib.class)
    public static class JNILibShadow {
        @Implementation protected static void handleTouches() { record("handleTouches"); }
        @Implementation protected static void handleKeypresses() { record("handleKeypresses"); }
        @Implementation protected static void step() { record("step"); }
        @Implementation protected static void touch(int type, int touch, float x, float y) { record("touch", type, touch, x, y); }
        @Implementation protected static void keyPress(int code) { record("keyPress", code); }
        @Implementation protected static void musicFinished(int music) { record("musicFinished", music); }
        @Implementation protected static void handleOpenUrl(String url) { record("handleOpenUrl", url); }
        @Implementation protected static void init(String cacheDir) { record("init", cacheDir); }
        @Implementation protected static void enterTextOnKeyboard(String t, int i, int c, int a) { record("enterTextOnKeyboard", t, i, c, a); }
        @Implementation protected static void enterTextOnKeyboardDone() { record("enterTextOnKeyboardDone"); }
        @Implementation protected static void gotActivityResults(String uri, int code) { record("gotActivityResults", uri, code); }
        @Implementation protected static void onResume() { record("onResume"); }
        @Implementation protected static void onPause() { record("onPause"); }
        @Implementation protected static void onStart() { record("onStart"); }
        @Implementation protected static void onStop() { record("onStop"); }
        @Implementation protected static void onRestart() { record("onRestart"); }
        @Implementation protected static void onDestroy() { record("onDestroy"); }
        @Implementation protected static void setPackageName(String name) { record("setPackageName", name); }
        @Implementation protected static void setUserDocumentsDir(String p) { record("setUserDocumentsDir", p); }
        @Implementation protected static void setApplicationDocumentsDir(String p) { record("setApplicationDocumentsDir", p); }
        @Implementation protected static void setShareableDocumentsDir(String p) { record("setShareableDocumentsDir", p); }
        @Implementation protected static void setCachedDocumentsDir(String p) { record("setCachedDocumentsDir", p); }
        @Implementation protected static void setLocales(String l, String c, String d) { record("setLocales", l, c, d); }
        @Implementation protected static void setUserTimeOffset(float t) { record("setUserTimeOffset", t); }
        @Implementation protected static void nativeResize(int w, int h, float d) { record("nativeResize", w, h, d); }
        @Implementation protected static void nativeDisplayCutout(int l, int t, int r, int b, float d) { record("nativeDisplayCutout", l, t, r, b, d); }
        @Implementation protected static void accelerometer(float x, float y, float z) { record("accelerometer", x, y, z); }
        @Implementation protected static void soundLoaded(int id) { record("soundLoaded", id); }
        @Implementation protected static void webNodeLoadUrl(int id, String url) { record("webNodeLoadUrl", id, url); }
        @Implementation protected static void webNodePageFinished(int id, String url) { record("webNodePageFinished", id, url); }
        @Implementation protected static void webNodeReceivedError(int id, String url) { record("webNodeReceivedError", id, url); }
    }

    @Implements(TfX3m.class)
    public static class TfX3mShadow {
        @Implementation protected static void TfX3mInitialized() { record("TfX3mInitialized"); }
        @Implementation protected static void DidEarnReward() { record("DidEarnReward"); }
        @Implementation protected static void DidDismiss() { record("DidDismiss"); }
        @Implementation protected static void FailedToPresentRewarded() { record("FailedToPresentRewarded"); }
    }

    @Implements(TfGetSocial.class)
    public static class TfGetSocialShadow {
        @Implementation protected static void NotifyWhenInitialized() { record("NotifyWhenInitialized"); }
        @Implementation protected static void NotifyWithCount(int count) { record("NotifyWithCount", count); }
        @Implementation protected static void NotifyOnNotificationCenterOpen() { record("NotifyOnNotificationCenterOpen"); }
        @Implementation protected static void NotifyOnNotificationCenterClosed() { record("NotifyOnNotificationCenterClosed"); }
        @Implementation protected static void NotifyOnUserUpdateSuccess() { record("NotifyOnUserUpdateSuccess"); }
        @Implementation protected static void NotifyOnUserUpdateFailed(String reason) { record("NotifyOnUserUpdateFailed", reason); }
        @Implementation protected static void NotifyOnUserIdentitySuccess() { record("NotifyOnUserIdentitySuccess"); }
        @Implementation protected static void NotifyOnUserIdentityConflict() { record("NotifyOnUserIdentityConflict"); }
        @Implementation protected static void NotifyOnUserIdentityFailed(String reason) { record("NotifyOnUserIdentityFailed", reason); }
    }

    @Implements(TfApplifierImpact.class)
    public static class TfApplifierImpactShadow {
        /**
         * The two ad callback classes share the names onVideoCompleted, onClosed and onOpened, so
         * each prefixes its records with its own tag to keep them apart.
         */
        @Implementation protected static void onVideoCompleted(String key, boolean complete) { record("Applifier.onVideoCompleted", key, complete); }
        @Implementation protected static void onClosed() { record("Applifier.onClosed"); }
        @Implementation protected static void onOpened() { record("Applifier.onOpened"); }
    }

    @Implements(TfSupersonicAds.class)
    public static class TfSupersonicAdsShadow {
        @Implementation protected static void onVideoCompleted(int amount) { record("Supersonic.onVideoCompleted", amount); }
        @Implementation protected static void onClosed() { record("Supersonic.onClosed"); }
        @Implementation protected static void onOpened() { record("Supersonic.onOpened"); }
    }

    @Implements(BBGoogleSigning.class)
    public static class BBGoogleSigningShadow {
        /**
         * Instance methods, unlike the static ones above, so a call on any instance is recorded.
         */
        @Implementation protected void GoogleLoginSuccess(String idToken) { record("GoogleLoginSuccess", idToken); }
        @Implementation protected void GoogleLoginFailed(String error) { record("GoogleLoginFailed", error); }
    }

    /** A sound device: loads from a descriptor get ids, and each call on a stream is recorded. */
    @Implements(SoundPool.class)
    public static class SoundDevice extends ShadowSoundPool {
        /**
         * Last id handed out; the first good load returns 1.
         */
        private int nextId = 0;
        SoundPool.OnLoadCompleteListener loadListener;

        @Override
        @Implementation
        protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
            // Kept in a package-visible field as well as passed to the base shadow.
            loadListener = listener;
            super.setOnLoadCompleteListener(listener);
        }

        @Implementation
        protected int load(FileDescriptor fd, long offset, long length, int priority) {
            // A valid descriptor with a positive length gets the next id, so two good loads give 1
            // and 2; anything else gets 0 and uses up no id.
            return fd.valid() && length > 0 ? ++nextId : 0;
        }

        @Override
        @Implementation
        protected int _play(int id, float l, float r, int priority, int loop, float rate, int playerIId) {
            // Only the sound id, left volume, loop count and rate are recorded; right volume and
            // priority are dropped.
            record("SoundPool.play", id, l, loop, rate);
            // Returns the sound id as the stream id, so later stop, pause and other stream records
            // carry the same number as the play record.
            return id;
        }

        @Implementation protected void stop(int stream) { record("SoundPool.stop", stream); }
        @Implementation protected void pause(int stream) { record("SoundPool.pause", stream); }
        @Implementation protected void resume(int stream) { record("SoundPool.resume", stream); }
        /**
         * Always reports success.
         */
        @Implementation protected boolean unload(int id) { record("SoundPool.unload", id); return true; }
        @Implementation protected void setRate(int stream, float rate) { record("SoundPool.setRate", stream, rate); }
        @Implementation protected void setLoop(int stream, int loop) { record("SoundPool.setLoop", stream, loop); }
        @Implementation protected void setVolume(int stream, float l, float r) { record("SoundPool.setVolume", stream, l, r); }
    }
}
