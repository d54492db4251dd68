// Stand-in for the Sina Weibo SDK 2.x, whose sign-in and server can't be had here. Weibo is the SDK's
// entry point with the app's key; here it also stands for the server, in this process: it keeps the
// accounts that signed in through SsoHandler (token, uid, screen name) and the last post of each.
package com.weibo.sdk.android;

import java.util.HashMap;
import java.util.Map;

public class Weibo {
    private static Weibo sInstance;
    private static final Map<String, String> sUids = new HashMap<>();
    private static final Map<String, String> sScreenNames = new HashMap<>();
    private static final Map<String, String> sLastPosts = new HashMap<>();
    private static long sPostCount;

    public String appKey;
    public String redirectUrl;
    public String scope;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
        if (sInstance == null) sInstance = new Weibo();
        sInstance.appKey = appKey;
        sInstance.redirectUrl = redirectUrl;
        sInstance.scope = scope;
        return sInstance;
    }

    /** A finished sign-in: the token now opens the account's session. */
    public static synchronized void signIn(String token, String uid, String screenName) {
        sUids.put(token, uid);
        if (screenName != null) sScreenNames.put(uid, screenName);
    }

    /** The uid whose session the token opens, or null. */
    public static synchronized String uidOf(Oauth2AccessToken token) {
        return token != null && token.isSessionValid() ? sUids.get(token.getToken()) : null;
    }

    public static synchronized boolean isAccount(long uid) {
        return sUids.containsValue(Long.toString(uid));
    }

    public static synchronized String screenNameOf(String uid) {
        return sScreenNames.containsKey(uid) ? sScreenNames.get(uid) : uid;
    }

    /** The new post's id, or null when the text repeats the account's last post. */
    public static synchronized String post(String uid, String text) {
        if (text.equals(sLastPosts.get(uid))) return null;
        sLastPosts.put(uid, text);
        return Long.toString(++sPostCount);
    }
}
