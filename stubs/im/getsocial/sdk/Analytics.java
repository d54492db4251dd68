// Part of the in-process stand-in for the GetSocial SDK (see GetSocial.java): custom events are
// written to the log, with a copy of their parameters, instead of being sent.
package im.getsocial.sdk;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class Analytics {
    private Analytics() {
    }

    public static boolean trackCustomEvent(String name, Map<String, String> properties) {
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        Map<String, String> copy = properties == null ? new TreeMap<>() : new TreeMap<>(properties);
        Log.i("GetSocial", "trackCustomEvent " + name + " " + copy);
        return true;
    }
}
