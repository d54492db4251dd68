// Stand-in for the Sina Weibo SDK 2.x (see com.weibo.sdk.android.Weibo): keeps the access token in the
// app's preferences.
package com.weibo.sdk.android.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void keepAccessToken(Context context, Oauth2AccessToken token) {
        preferences(context).edit().putString("token", token.getToken())
                .putLong("expiresTime", token.getExpiresTime()).commit();
    }

    /** The kept token; without one, an empty token that opens no session. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken(preferences(context).getString("token", ""), "0");
        token.setExpiresTime(preferences(context).getLong("expiresTime", 0));
        return token;
    }

    public static void clear(Context context) {
        preferences(context).edit().clear().commit();
    }
}
