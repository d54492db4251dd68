/*
 * Base type for actions attached to a notification. parse turns a flat JSON array of alternating
 * action ids and arguments into concrete actions. Ids "1" and "2" map to OpenProfile and
 * OpenActivity, "3" is created by reflection from a class looked up by name, and any other id is
 * skipped. Each subclass receives the user guid and checks its string arguments in readArgs, which
 * the constructor calls.
 */
package im.getsocial.sdk.core.gcm;

import im.getsocial.sdk.core.gcm.actions.OpenActivity;
import im.getsocial.sdk.core.gcm.actions.OpenProfile;
import im.getsocial.sdk.core.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class NotificationAction {

  protected static final String TAG = NotificationAction.class.getSimpleName();

  protected static final String ACTION_ID_OPEN_PROFILE = "1";

  protected static final String ACTION_ID_OPEN_ACTIVITY = "2";

  protected static final String ACTION_ID_OPEN_CONVERSATION = "3";

  protected String userGuid;

  /**
   * readArgs runs inside this superclass constructor, before subclass field initialisers, so a
   * subclass's readArgs must not depend on values from its own field initialisers.
   */
  protected NotificationAction(String userGuid, String... args) throws IllegalArgumentException {
    this.userGuid = userGuid;
    readArgs(args);
  }

  /**
   * A null json yields an empty list. For example, ["1","u42","2",["a","b"],"9",""] gives
   * OpenProfile with [u42] and OpenActivity with [a, b], and id 9 is skipped. An odd-length array
   * throws JSONException at the missing argument. Any caught exception stops parsing, but actions
   * already built are kept in the returned list.
   */
  protected static List<NotificationAction> parse(String userGuid, String json) {
    List<NotificationAction> notificationActions = new ArrayList<NotificationAction>();
    try {
      if (json != null) {
        JSONArray actions = new JSONArray(json);
        for (int a = 0; a < actions.length(); a += 2) {
          String actionId = (String) actions.get(a);
          String[] args;
          // An array argument becomes one string per element via getString, which turns numbers
          // into text.
          if (actions.get(a + 1) instanceof JSONArray) {
            JSONArray jsonArgs = (JSONArray) actions.get(a + 1);
            args = new String[jsonArgs.length()];
            for (int i = 0; i < jsonArgs.length(); i++) {
              args[i] = jsonArgs.getString(i);
            }
          } else {
            // single A param
            String aParam = String.valueOf(actions.get(a + 1));
            // A scalar argument is stringified: an empty string means no arguments, and anything
            // else becomes a single argument, e.g. 7 becomes ["7"].
            if ("".equalsIgnoreCase(aParam)) {
              args = new String[0];
            } else {
              args = new String[1];
              args[0] = aParam;
            }
          }

          // Ids are compared case-insensitively.
          if (actionId.equalsIgnoreCase(ACTION_ID_OPEN_PROFILE)) {
            notificationActions.add(new OpenProfile(userGuid, args));
          } else if (actionId.equalsIgnoreCase(ACTION_ID_OPEN_ACTIVITY)) {
            notificationActions.add(new OpenActivity(userGuid, args));
          } else if (actionId.equalsIgnoreCase(ACTION_ID_OPEN_CONVERSATION)) {
            // The class is loaded by name, so a missing class ends parsing through
            // ClassNotFoundException.
            NotificationAction openDialog = (NotificationAction) Class.forName("im.getsocial.sdk.chat.gcm.actions.OpenDialog")
                .getConstructor(String.class, String[].class)
                .newInstance(userGuid, (Object)args);
            notificationActions.add(openDialog);
          }
        }
      }
    } catch (IllegalArgumentException e) {
      Log.d(TAG, "Error occurred while creating an action: wrong arguments.");
      e.printStackTrace();
    } catch (JSONException e) {
      Log.d(TAG, "Error occurred while parsing the actions list.");
      e.printStackTrace();
    } catch (InstantiationException e) {
      Log.d(TAG, "Error occurred while instancing the action.");
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      Log.d(TAG, "Error occurred while instancing the action.");
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      Log.d(TAG, "Error occurred while instancing the action.");
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      Log.d(TAG, "Error occurred while instancing the action.");
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      Log.d(TAG, "Error occurred while instancing the action.");
      e.printStackTrace();
    }
    return notificationActions;
  }

  public abstract void perform();

  /**
   * Implementations throw IllegalArgumentException for unacceptable arguments; parse catches it
   * and stops building further actions.
   */
  protected abstract void readArgs(String... args) throws IllegalArgumentException;
}
