package com.facebook.applinks;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Facebook's deferred app link service, which can't be had here; GetSocial finds it by
 * name. It hands back the link that was set for this install (nativeUrl), once.
 */
public class AppLinkData {
    public static String nativeUrl;
    private final JSONObject arguments = new JSONObject();

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) throws JSONException {
        if (nativeUrl != null) {
            AppLinkData data = new AppLinkData();
            data.arguments.put("com.facebook.platform.APPLINK_NATIVE_URL", nativeUrl);
            nativeUrl = null;
            handler.onDeferredAppLinkDataFetched(data);
        }
    }
}
