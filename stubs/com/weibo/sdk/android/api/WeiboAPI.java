// Stand-in for the Sina Weibo SDK 2.x (see com.weibo.sdk.android.Weibo): the base of its APIs, which
// answer at once, through the listener, with the server's JSON.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public abstract class WeiboAPI {
    protected final Oauth2AccessToken mToken;

    protected WeiboAPI(Oauth2AccessToken token) {
        mToken = token;
    }

    /** The signed-in uid of the token; null once the listener has been told that it opens no session. */
    protected String user(RequestListener listener) {
        String uid = Weibo.uidOf(mToken);
        if (uid == null) fail(listener, 21332, "invalid_access_token");
        return uid;
    }

    /** False once the listener has been told that there is no such user. */
    protected static boolean exists(long uid, RequestListener listener) {
        if (Weibo.isAccount(uid)) return true;
        fail(listener, 20003, "User does not exists!");
        return false;
    }

    protected static void fail(RequestListener listener, int code, String error) {
        listener.onError(new WeiboException("{\"error_code\":" + code + ",\"error\":" + JSONObject.quote(error) + "}"));
    }
}
