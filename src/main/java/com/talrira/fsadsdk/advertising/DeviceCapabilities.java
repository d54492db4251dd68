package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * What the device offers, sent with the start-up request so that the server can pick promotions
 * that suit it: cpu architecture, screen resolution in pixels, memory in MB and Unity support.
 */
public class DeviceCapabilities {
    private static final Map<String, String> capabilities = new HashMap<String, String>();
    private static boolean unitySupported = false;

    public static synchronized void detectCapabilities(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memory);
        // Unity runs on ARMv7 and later and on x86, with OpenGL ES 2.0 or later.
        unitySupported = !abi.equals("armeabi") && !abi.startsWith("mips")
                && activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;

        capabilities.put("cpu_architecture", abi);
        capabilities.put("resolution_width", String.valueOf(metrics.widthPixels));
        capabilities.put("resolution_height", String.valueOf(metrics.heightPixels));
        capabilities.put("ram_amount", String.valueOf(memory.totalMem / (1024 * 1024)));
        capabilities.put("unity_support", unitySupported ? "1" : "0");
    }

    /** A new map each time: the caller empties it as it reads. */
    public static synchronized Map<String, String> getDeviceCapabilitiesAsMap() {
        return new HashMap<String, String>(capabilities);
    }

    public static boolean isUnitySupported() {
        return unitySupported;
    }

    /** "tablet" for large and extra large screens, else "phone". */
    public static String getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }
}
