// Stand-in for the Sina Weibo SDK 2.x (see Weibo): an error of the service; for a request, its message
// is the server's error JSON ({"error_code":..., "error":...}).
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}
