/*
 * Maps each Error value to a localised title and message once, when the class loads, and reports
 * an error in up to three ways. With a Context it shows an alert dialog. It always logs a warning
 * and fires an ERROR event on the shared Bus. That event carries the error name and the calling
 * thread's stack trace, trimmed of its leading frames.
 */
package im.getsocial.sdk.core.error;

import android.app.AlertDialog;
import android.content.Context;

import im.getsocial.sdk.core.events.Bus;
import im.getsocial.sdk.core.events.Event;
import im.getsocial.sdk.core.strings.Localisation;
import im.getsocial.sdk.core.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ErrorManager {
  private static final String TAG = ErrorManager.class.getCanonicalName();

  /**
   * Filled once by the static block below with one entry per Error value; error() looks up its
   * title and message text here.
   */
  private static final Map<Error, Feedback> errors = new HashMap<Error, Feedback>();

  static {
    // Localisation strings are read only when the class first loads, so these texts follow
    // whatever language is active at that moment.
    errors.put(Error.NoInternetConnection, new Feedback(Localisation.getStrings().ErrorAlertMessageTitle,
                                                        Localisation.getStrings().NoInternetConnection));
    errors.put(Error.GenericErrorOccurred, new Feedback(Localisation.getStrings().ErrorAlertMessageTitle,
                                                        Localisation.getStrings().ErrorAlertMessage));
    errors.put(Error.NoUsersFollowedChat, new Feedback(Localisation.getStrings().ErrorAlertMessageTitle,
                                                       Localisation.getStrings().GroupChatCreateNoFollowingsAlertMessage));
    errors.put(Error.InternalFacebookPlugin, new Feedback(Localisation.getStrings().ErrorAlertMessageTitle,
                                                       "Could not connect to Facebook!"));

  }

  /**
   * With a null context, only logging and analytics happen. Otherwise the dialog has a single OK
   * button with no listener, and setCancelable(false) stops back presses from dismissing it.
   */
  public static void error(Context context, Error error) {

    Feedback feedback = errors.get(error);
    if (context != null) {
      AlertDialog.Builder dialog = new AlertDialog.Builder(context);
      dialog.setTitle(feedback.title);
      dialog.setMessage(feedback.message);
      dialog.setPositiveButton(Localisation.getStrings().OkButton, null);
      dialog.setCancelable(false);

      AlertDialog alertDialog = dialog.create();
      alertDialog.show();
    }

    Log.w(TAG, "Oops an error has been received: " + feedback.title + " | " + feedback.message);

    sendErrorToAnalytics(error);
  }

  /**
   * Frames are skipped until the first one whose class is not VMStack, Thread or ErrorManager,
   * compared case-insensitively; from then on every frame is appended, one per line. For example,
   * [VMStack, Thread.getStackTrace, ErrorManager.sendErrorToAnalytics, ErrorManager.error,
   * Caller.onClick, ...] yields text starting at Caller.onClick.
   */
  private static void sendErrorToAnalytics(Error error) {
    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
    if (stack != null) {
      boolean append = false;
      StringBuilder stackTrace = new StringBuilder();
      for (StackTraceElement traceElement : stack) {
        if (!append && !traceElement.getClassName().equalsIgnoreCase("dalvik.system.VMStack") && !traceElement.getClassName().equalsIgnoreCase("java.lang.Thread") && !traceElement.getClassName().equalsIgnoreCase(ErrorManager.class.getName())) {
          append = true;
        }

        if (append) {
          stackTrace.append(traceElement.toString()).append("\n");
        }
      }

      AnalyticsBundle bundle = new AnalyticsBundle();
      bundle.error = error.name();
      bundle.stackTrace = stackTrace.toString();
      Bus.getInstance().fireEvent(Event.Type.ERROR, bundle);
    }
  }

  /**
   * Payload of the ERROR event: the enum constant's name and the trimmed stack text.
   */
  public static class AnalyticsBundle {
    public String error;
    public String stackTrace;
  }

  public enum Error {
    NoInternetConnection,
    GenericErrorOccurred,
    NoUsersFollowedChat,
    InternalFacebookPlugin,
  }
}
