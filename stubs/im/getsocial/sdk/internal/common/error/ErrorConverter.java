// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.internal.common.error;

import im.getsocial.sdk.GetSocialError;

public final class ErrorConverter {
    private ErrorConverter() {
    }

    public static GetSocialError toGetSocialError(Exception e) {
        return new GetSocialError(e.getMessage() != null ? e.getMessage() : e.getClass().getName());
    }
}
