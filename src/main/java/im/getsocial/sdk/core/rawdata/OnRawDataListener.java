package im.getsocial.sdk.core.rawdata;

/**
 * Hears the response body of a request as it came, on success and on failure alike.
 */
public interface OnRawDataListener {
    void onSuccess(String data);

    void onFailure(String data);
}
