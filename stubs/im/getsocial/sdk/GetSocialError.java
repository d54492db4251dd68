// Part of the in-process stand-in for the GetSocial SDK (see GetSocial.java).
package im.getsocial.sdk;

public class GetSocialError {
    private final String message;

    public GetSocialError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
