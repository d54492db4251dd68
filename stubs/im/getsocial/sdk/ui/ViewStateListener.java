// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see GetSocial.java).
package im.getsocial.sdk.ui;

public interface ViewStateListener {
    void onOpen();

    void onClose();
}
