// Stand-in for the Sina Weibo SDK 2.x (see com.weibo.sdk.android.Weibo): told a request's answer.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface RequestListener {
    void onComplete(String response);

    void onComplete4binary(ByteArrayOutputStream response);

    void onError(WeiboException e);

    void onIOException(IOException e);
}
