package im.getsocial.sdk.core.unity;

/**
 * Hears the referral data of the invite that brought the app, as a JSON array of objects.
 */
public interface OnReferralDataReceivedListener {
    void onReferralDataReceived(String referralData);
}
