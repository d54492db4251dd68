package com.talrira.fsadsdk.advertising;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings the ad server sends, and the advertising id, kept on the device as strings.
 */
public class ApplicationSettings {
    static final String SETTINGS_NAME = "ADMANAGER_APPLICATION_SETTINGS";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    public static String getValueString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /** A missing value, or one that is no whole number, gives the default. */
    public static int getValueInt(Context context, String key, int defaultValue) {
        try {
            return Integer.parseInt(prefs(context).getString(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void setValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void clearSettings(Context context) {
        prefs(context).edit().clear().commit();
    }
}
