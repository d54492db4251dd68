/*
 * Obtains a GCM registration id through reflection: it looks up the Play services
 * GoogleCloudMessaging class, gets its instance for the application context and calls register
 * with the sender id. The four checked reflection exceptions are logged, and the method then
 * returns an empty string.
 */
package im.getsocial.sdk.core.gcm;

import android.content.Context;

import im.getsocial.sdk.core.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Replaces com.google.android.gms.gcm.GoogleCloudMessaging, so a compilation of non-GCM projects is allowed
 */
public class GoogleCloudMessaging {


  public static String register(Context context, String senderId) {
    String registrationId = "";
    Object gcmInstance;
    try {
      Class<?> gcmClass = Class.forName("com.google.android.gms.gcm.GoogleCloudMessaging");
      Method getInstance = gcmClass.getMethod("getInstance", Context.class);
      gcmInstance = getInstance.invoke(null, context.getApplicationContext());

      // The register method is looked up on the runtime class of the instance, with a single
      // String[] parameter matching its varargs signature.
      Method register = gcmInstance.getClass().getMethod("register", String[].class);
      // The String[] is wrapped in an Object[] so invoke passes it as the one varargs parameter
      // instead of spreading it into separate arguments.
      registrationId = (String) register.invoke(gcmInstance, new Object[]{new String[]{senderId}});

    } catch (InvocationTargetException e) {
      // InvocationTargetException wraps whatever getInstance or register threw themselves.
      Log.e("GoogleCloudMessaging", e, "");
    } catch (IllegalAccessException e) {
      Log.e("GoogleCloudMessaging", e, "");
    } catch (ClassNotFoundException e) {
      Log.e("GoogleCloudMessaging", e, "");
    } catch (NoSuchMethodException e) {
      Log.e("GoogleCloudMessaging", e, "");
    }

    return registrationId;
  }

}
