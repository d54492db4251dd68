// Stand-in for the Sina Weibo SDK 2.x (see com.weibo.sdk.android.Weibo): posting. A text that repeats
// the account's last post is refused with error 20016.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class StatusesAPI extends WeiboAPI {
    public StatusesAPI(Oauth2AccessToken token) {
        super(token);
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        post(content, "", listener);
    }

    /** A post with the picture at url, which the server fetches. */
    public void uploadUrlText(String status, String url, String picId, String lat, String lon, RequestListener listener) {
        post(status, ",\"original_pic\":" + JSONObject.quote(url), listener);
    }

    private void post(String text, String more, RequestListener listener) {
        String uid = user(listener);
        if (uid == null) return;
        String id = Weibo.post(uid, text);
        if (id == null) {
            fail(listener, 20016, "repeated content");
        } else {
            listener.onComplete("{\"idstr\":\"" + id + "\",\"text\":" + JSONObject.quote(text) + more + "}");
        }
    }
}
