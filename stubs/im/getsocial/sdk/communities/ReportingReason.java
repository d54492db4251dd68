// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

public enum ReportingReason {
    SPAM, INAPPROPRIATE_CONTENT
}
