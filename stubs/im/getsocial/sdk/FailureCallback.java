// Part of the in-process stand-in for the GetSocial SDK (see GetSocial.java).
package im.getsocial.sdk;

public interface FailureCallback {
    void onFailure(GetSocialError error);
}
