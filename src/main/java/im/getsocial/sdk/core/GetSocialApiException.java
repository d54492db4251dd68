package im.getsocial.sdk.core;

/**
 * A request that the API refused, with the API's message and error code (-1 when the response could
 * not be read).
 */
public class GetSocialApiException extends Exception {
    private final int errorCode;

    public GetSocialApiException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
