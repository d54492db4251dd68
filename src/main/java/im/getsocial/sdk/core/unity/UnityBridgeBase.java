package im.getsocial.sdk.core.unity;

import android.os.Handler;
import android.os.Looper;

import im.getsocial.sdk.core.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Unity calls the bridge on its own thread; the SDK runs on the main thread. These run a call there:
 * at once when already on it, else posted.
 */
public class UnityBridgeBase {
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Waits up to ten seconds for the call's result; the default value when it fails or takes longer.
     */
    protected <T> T runOnUiThread(Callable<T> callable, T defaultValue) {
        FutureTask<T> task = new FutureTask<>(callable);
        runOnUiThread(task);
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.w("UnityBridge", e, "Call failed");
            return defaultValue;
        }
    }
}
