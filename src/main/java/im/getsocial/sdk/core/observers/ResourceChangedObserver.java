package im.getsocial.sdk.core.observers;

import android.os.Handler;
import android.os.Looper;

/**
 * Hears that a resource changed. Built with onUiThread, it hears it on the main thread; otherwise on
 * the thread that made the change.
 */
public abstract class ResourceChangedObserver {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final boolean onUiThread;

    public ResourceChangedObserver(boolean onUiThread) {
        this.onUiThread = onUiThread;
    }

    /**
     * Runs the call at once, or posts it to the main thread when it must run there and this is
     * another thread.
     */
    static void deliver(boolean onUiThread, Runnable call) {
        if (!onUiThread || Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            mainHandler.post(call);
        }
    }

    public void callOnResourceChanged() {
        deliver(onUiThread, new Runnable() {
            @Override
            public void run() {
                onResourceChanged();
            }
        });
    }

    protected abstract void onResourceChanged();
}
