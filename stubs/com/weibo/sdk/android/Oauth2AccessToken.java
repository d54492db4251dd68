// Stand-in for the Sina Weibo SDK 2.x (see Weibo): an access token and the time it expires.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
    private final String mToken;
    private long mExpiresTime;

    /** expiresIn: the token's lifetime in seconds from now. */
    public Oauth2AccessToken(String token, String expiresIn) {
        mToken = token;
        mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public boolean isSessionValid() {
        return mToken != null && mToken.length() > 0 && System.currentTimeMillis() < mExpiresTime;
    }

    public String getToken() {
        return mToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }
}
