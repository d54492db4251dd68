// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.internal.common.log;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    /** A logger with the tag "GetSocial." and the name. */
    public static Logger getLogger(String name) {
        return new Logger("GetSocial." + name);
    }
}
