package im.getsocial.sdk.core.util;

import java.util.Locale;

/**
 * The SDK's log, written to Android's log under the tag "GetSocial" unless a tag is given. A message
 * is a String.format pattern when arguments follow it. Verbosity level 0 writes info, warnings and
 * errors, level 1 adds debug and level 2 verbose messages.
 */
public class Log {
    private static final String TAG = "GetSocial";
    private static int verbosityLevel;

    public static void setVerbosityLevel(int level) {
        verbosityLevel = level;
    }

    public static void v(String format, Object... args) { write(android.util.Log.VERBOSE, TAG, null, format, args); }

    public static void v(String tag, String format, Object... args) { tagged(android.util.Log.VERBOSE, tag, format, args); }

    public static void d(String format, Object... args) { write(android.util.Log.DEBUG, TAG, null, format, args); }

    public static void d(String tag, String format, Object... args) { tagged(android.util.Log.DEBUG, tag, format, args); }

    public static void i(String format, Object... args) { write(android.util.Log.INFO, TAG, null, format, args); }

    public static void i(String tag, String format, Object... args) { tagged(android.util.Log.INFO, tag, format, args); }

    public static void w(String format, Object... args) { write(android.util.Log.WARN, TAG, null, format, args); }

    public static void w(String tag, String format, Object... args) { tagged(android.util.Log.WARN, tag, format, args); }

    public static void w(String tag, Throwable throwable, String format, Object... args) { write(android.util.Log.WARN, tag, throwable, format, args); }

    public static void e(String format, Object... args) { write(android.util.Log.ERROR, TAG, null, format, args); }

    public static void e(String tag, String format, Object... args) { tagged(android.util.Log.ERROR, tag, format, args); }

    public static void e(Throwable throwable, String format, Object... args) { write(android.util.Log.ERROR, TAG, throwable, format, args); }

    public static void e(String tag, Throwable throwable, String format, Object... args) { write(android.util.Log.ERROR, tag, throwable, format, args); }

    public static void e(String tag, Throwable throwable) { write(android.util.Log.ERROR, tag, throwable, ""); }

    /**
     * Two strings are a tag and a message, unless the first is a pattern with "%": then what follows
     * are its arguments, as in Log.i("SDK version: %s", VERSION).
     */
    private static void tagged(int priority, String tag, String format, Object... args) {
        if (tag != null && tag.contains("%")) {
            Object[] all = new Object[args.length + 1];
            all[0] = format;
            System.arraycopy(args, 0, all, 1, args.length);
            write(priority, TAG, null, tag, all);
        } else {
            write(priority, tag, null, format, args);
        }
    }

    private static void write(int priority, String tag, Throwable throwable, String format, Object... args) {
        if (priority < android.util.Log.INFO - verbosityLevel) {
            return;
        }
        String message = args == null || args.length == 0 ? String.valueOf(format) : String.format(Locale.ENGLISH, format, args);
        if (throwable != null) {
            message += '\n' + android.util.Log.getStackTraceString(throwable);
        }
        android.util.Log.println(priority, tag, message);
    }
}
