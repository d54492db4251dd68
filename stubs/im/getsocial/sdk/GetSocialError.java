// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see GetSocial.java).
package im.getsocial.sdk;

import im.getsocial.sdk.json.serializer.Key;

public class GetSocialError {
    @Key("message")
    private final String message;

    public GetSocialError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
