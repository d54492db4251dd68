// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.internal.common.log;

import android.util.Log;

/** Writes to the Android log under its tag. */
public final class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void error(String message) { Log.e(tag, message); }
    public void warn(String message) { Log.w(tag, message); }
    public void debug(String message) { Log.d(tag, message); }
    public void exception(Throwable e) { Log.e(tag, String.valueOf(e.getMessage()), e); }
}
