// Stand-in for Firebase Analytics, whose service can't be had here: each call is written to the
// log under the tag "FA" instead of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("logEvent " + name);
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i("FA", text.toString());
    }

    public void setUserProperty(String name, String value) {
        Log.i("FA", "setUserProperty " + name + "=" + value);
    }

    public void setUserId(String id) {
        Log.i("FA", "setUserId " + id);
    }
}
