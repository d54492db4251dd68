// Part of the in-process stand-in for the GetSocial SDK (see GetSocial.java).
package im.getsocial.sdk.ui;

public interface ViewStateListener {
    void onOpen();

    void onClose();
}
