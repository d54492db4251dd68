// Stand-in for the Sina Weibo SDK 2.x (see com.weibo.sdk.android.Weibo): sign-in through the Weibo
// client, an activity that answers the request ACTION_AUTHORIZE with the account's extras access_token,
// expires_in (seconds), uid and userName, or with the extra error.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public class SsoHandler {
    public static final String ACTION_AUTHORIZE = "com.weibo.sdk.android.sso.AUTHORIZE";
    public static final int REQUEST_CODE = 0x5eb0;

    private final Activity mActivity;
    private final Weibo mWeibo;
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity, Weibo weibo) {
        mActivity = activity;
        mWeibo = weibo;
    }

    /** Asks the Weibo client (of that package, or any) to sign in for the app. */
    public void authorize(WeiboAuthListener listener, String packageName) {
        mListener = listener;
        Intent intent = new Intent(ACTION_AUTHORIZE).setPackage(packageName).putExtra("appKey", mWeibo.appKey)
                .putExtra("redirectUri", mWeibo.redirectUrl).putExtra("scope", mWeibo.scope);
        try {
            mActivity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            listener.onError(new WeiboDialogError("No Weibo client: " + e.getMessage()));
        }
    }

    /** The activity's result, forwarded: ends the sign-in that authorize started. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || mListener == null) return;
        if (resultCode != Activity.RESULT_OK || data == null) {
            mListener.onCancel();
        } else if (data.getStringExtra("error") != null) {
            mListener.onWeiboException(new WeiboException(data.getStringExtra("error")));
        } else {
            if (data.getStringExtra("access_token") != null) {
                Weibo.signIn(data.getStringExtra("access_token"), data.getStringExtra("uid"), data.getStringExtra("userName"));
            }
            mListener.onComplete(data.getExtras());
        }
    }
}
