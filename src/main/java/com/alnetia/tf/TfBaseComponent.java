/*
 * Records, for each request code, the data URI of the latest activity result, or an empty string
 * when the result has none, and passes it to native code with that code.
 * maybe_get_result_parameter reads the record back and gives an empty string for a code never
 * seen.
 */
package com.alnetia.tf;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the data URI of each activity result by request code and passes it to native code, which
 * can read it again through JNILib.getIntentUri.
 */
public class TfBaseComponent implements TfComponent {
    /**
     * Shared by all instances; the read and the put both lock TfBaseComponent.class, so they never
     * overlap.
     */
    private static final Map<Integer, String> results_ = new HashMap<Integer, String>();

    static synchronized String maybe_get_result_parameter(int requestCode) {
        String uri = results_.get(requestCode);
        return uri == null ? "" : uri;
    }

    @Override
    public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
        String uri = (data == null || data.getData() == null) ? "" : data.getData().toString();
        synchronized (TfBaseComponent.class) {
            // A later result with the same request code replaces the earlier one.
            results_.put(requestCode, uri);
        }
        JNILib.gotActivityResults(uri, requestCode);
        // False lets the result go on to later components.
        return false;
    }

    @Override public void comOnCreate(TfInfo info) {}
    @Override public void comOnStart(TfInfo info) {}
    @Override public void comOnRestart(TfInfo info) {}
    @Override public void comOnResume(TfInfo info) {}
    @Override public void comOnPause(TfInfo info) {}
    @Override public void comOnStop(TfInfo info) {}
    @Override public void comOnDestroy(TfInfo info) {}
}
