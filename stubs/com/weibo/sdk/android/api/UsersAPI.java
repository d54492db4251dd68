// Stand-in for the Sina Weibo SDK 2.x (see com.weibo.sdk.android.Weibo): users' profiles.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class UsersAPI extends WeiboAPI {
    public UsersAPI(Oauth2AccessToken token) {
        super(token);
    }

    public void show(long uid, RequestListener listener) {
        if (user(listener) == null || !exists(uid, listener)) return;
        String name = JSONObject.quote(Weibo.screenNameOf(Long.toString(uid)));
        // Only idstr, screen_name and name; Weibo's users/show returns many more fields.
        listener.onComplete("{\"idstr\":\"" + uid + "\",\"screen_name\":" + name + ",\"name\":" + name + "}");
    }
}
