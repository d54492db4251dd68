// Stand-in for the Sina Weibo SDK 2.x (see com.weibo.sdk.android.Weibo): a user's friends. The stand-in
// server has no way to follow anyone, so the lists are empty.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class FriendshipsAPI extends WeiboAPI {
    public FriendshipsAPI(Oauth2AccessToken token) {
        super(token);
    }

    /** The ids of the users that uid follows. */
    public void friendsIds(long uid, int count, int cursor, RequestListener listener) {
        if (user(listener) == null || !exists(uid, listener)) return;
        listener.onComplete("{\"ids\":[],\"next_cursor\":0,\"total_number\":0}");
    }

    /** The users that follow uid and that uid follows. */
    public void bilateral(long uid, int count, int page, RequestListener listener) {
        if (user(listener) == null || !exists(uid, listener)) return;
        listener.onComplete("{\"users\":[],\"total_number\":0}");
    }
}
