package com.facebook.applinks;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test double of Facebook's deferred app link, which GetSocial finds by name: it hands back the link
 * that a test sets, once.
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
