package com.alnetia.tf;

import android.os.Handler;
import android.os.Looper;

/**
 * A thread that runs its own Looper. mHandler is set once the Looper exists, and waiters on this
 * object are notified then.
 */
class LooperThread extends Thread {
    volatile Handler mHandler;

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            mHandler = new Handler(Looper.myLooper());
            notifyAll();
        }
        Looper.loop();
    }
}
