// Stand-in for the Sina Weibo SDK 2.x (see Weibo): the sign-in screen could not be shown.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
    public WeiboDialogError(String message) {
        super(message);
    }
}
