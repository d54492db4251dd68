/*
 * Base for builders that describe a screen, turn it into JSON and show it. serialize looks up this
 * class's key in a static map from view keys to builder class names, stores it under viewBuilder
 * and lets subclasses add properties through onSerialize. deserializeAndShow reverses this: it
 * instantiates the mapped class reflectively through its no-argument constructor, deserializes it,
 * attaches an observer and calls show. show waits for authentication when the subclass needs it,
 * then posts to the controller's UI queue, where the subclass supplies the ContentView that the
 * controller displays.
 */
package im.getsocial.sdk.core.UI;

import android.content.Context;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.util.Authenticator;
import im.getsocial.sdk.core.util.Log;
import im.getsocial.sdk.core.util.SerializableToJson;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ViewBuilder implements SerializableToJson {

   public static final String VIEW_INVITE = "smartInvite";
   public static final String VIEW_NOTIFICATIONS = "notifications";
   public static final String VIEW_ACTIVITIES = "activities";
   public static final String VIEW_CHAT = "chat";
   public static final String VIEW_CHAT_LIST = "chatList";
   public static final String VIEW_USER_LIST = "userList";

   public static final String PROPERTY_SUBJECT = "subject";
   public static final String PROPERTY_TEXT = "text";
   public static final String PROPERTY_IMAGE = "image";
   public static final String PROPERTY_AVATAR_URL = "avatar";
   public static final String PROPERTY_PROVIDER = "provider";
   public static final String PROPERTY_REFERRAL_DATA = "referralData";
   public static final String PROPERTY_GROUP = "group";
   public static final String PROPERTY_LEADERBOARD_ID = "leaderboardId";
   public static final String PROPERTY_SOURCE = "source";
   public static final String PROPERTY_DISPLAY_NAME = "display_name";
   public static final String PROPERTY_CONVERSATION_ID = "conversationId";
   public static final String PROPERTY_USER_ID = "userId";
   public static final String PROPERTY_ROOM_NAME = "roomName";
   public static final String PROPERTY_TAGS = "tags";
   public static final String PROPERTY_GUID = "guid";
   public static final String PROPERTY_TITLE = "title";
   public static final String PROPERTY_VIEW_BUILDER = "viewBuilder";

   /**
    * Maps each view key to a builder class name; classes are loaded by name only when a serialized
    * builder is shown.
    */
   private static final Map<String, String> viewBuilders;

   static {
      viewBuilders = new HashMap<String, String>();
      viewBuilders.put(VIEW_ACTIVITIES, "im.getsocial.sdk.core.UI.builder.ActivitiesViewBuilder");
      viewBuilders.put(VIEW_INVITE, "im.getsocial.sdk.core.UI.builder.SmartInviteViewBuilder");
      viewBuilders.put(VIEW_NOTIFICATIONS, "im.getsocial.sdk.core.UI.builder.NotificationsViewBuilder");
      viewBuilders.put(VIEW_CHAT, "im.getsocial.sdk.chat.UI.builder.ChatViewBuilder");
      viewBuilders.put(VIEW_CHAT_LIST, "im.getsocial.sdk.chat.UI.builder.ChatListViewBuilder");
      viewBuilders.put(VIEW_USER_LIST, "im.getsocial.sdk.core.UI.builder.UserListViewBuilder");
   }

   private String title;
   private ViewBuilderActionObserver viewBuilderActionObserver;

   /**
    * deserializeAndShow depends on subclasses declaring a no-argument constructor; it need not be
    * public.
    */
   protected ViewBuilder() {
   }

   public static void deserializeAndShow(String viewBuilderJson, ViewBuilderActionObserver observer) {
      try {
         JSONObject serialized = new JSONObject(viewBuilderJson);
         // A JSON string with no viewBuilder property makes getString throw a JSONException,
         // rethrown below as a RuntimeException.
         String className = viewBuilders.get(serialized.getString(PROPERTY_VIEW_BUILDER));
         Class<?> clazz = Class.forName(className);
         Constructor<?> constructor = clazz.getDeclaredConstructor();
         // Makes a protected or private constructor callable through reflection.
         constructor.setAccessible(true);
         ViewBuilder myBuilder = (ViewBuilder) constructor.newInstance();
         // The builder is fully deserialized and given its observer before show runs.
         myBuilder.deserialize(serialized);
         myBuilder.setViewBuilderActionObserver(observer);
         myBuilder.show();
      } catch (ClassNotFoundException e) {
         throw new RuntimeException(e);
      } catch (JSONException e) {
         throw new RuntimeException(e);
      } catch (NoSuchMethodException e) {
         throw new RuntimeException(e);
      } catch (InstantiationException e) {
         throw new RuntimeException(e);
      } catch (IllegalAccessException e) {
         throw new RuntimeException(e);
      } catch (IllegalArgumentException e) {
         throw new RuntimeException(e);
      } catch (InvocationTargetException e) {
         throw new RuntimeException(e);
      }
   }

   private void doShow() {
      // Runs on the base layer root's UI queue; with no layer yet the runnable is not run.
      GetSocial.getController().post(new Runnable() {
         @Override
         public void run() {
            // When the configuration is not initialized it is cleared before the content view is
            // built.
            if (!GetSocial.getConfiguration().isInitialized()) {
               GetSocial.getConfiguration().clear();
            }
            // A null content view is only logged as a warning and nothing is shown.
            final ContentView contentView = getContentView(GetSocial.getController().getActivity());
            if (contentView != null) {
               GetSocial.getController().showContentView(contentView);
            } else {
               Log.w("ViewBuilder", "getContentView() returned null");
            }
         }
      });
   }

   @Override
   public final void deserialize(JSONObject json) {
      try {
         onDeserialize(json);
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }

   protected abstract ContentView getContentView(Context context);

   protected String getTitle() {
      return title;
   }

   protected ViewBuilderActionObserver getViewBuilderActionObserver() {
      return viewBuilderActionObserver;
   }

   protected abstract boolean needsAuthenticatedUser();

   @Override
   public void onDeserialize(JSONObject json) throws JSONException {
      // optString yields an empty string when the title is absent, so a builder read back without
      // a title holds "" rather than null.
      title = json.optString(PROPERTY_TITLE);
   }

   @Override
   public void onSerialize(JSONObject json) throws JSONException {
      // putOpt skips a null title, so an unset title is simply not written.
      json.putOpt(PROPERTY_TITLE, title);
   }

   @Override
   public final String serialize() {
      JSONObject json = new JSONObject();
      try {
         for (Map.Entry<String, String> entry : viewBuilders.entrySet()) {
            // Matches on canonical class name, e.g. ChatViewBuilder maps to "chat"; a subclass
            // absent from the map gets no viewBuilder key, and deserializeAndShow then fails on
            // that JSON.
            if (entry.getValue().equals(this.getClass().getCanonicalName())) {
               json.put(PROPERTY_VIEW_BUILDER, entry.getKey());
               break;
            }
         }
         onSerialize(json);
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
      return json.toString();
   }

   protected ViewBuilder setTitle(final String title) {
      this.title = title;
      // Returns this so setters can be chained.
      return this;
   }

   protected ViewBuilder setViewBuilderActionObserver(ViewBuilderActionObserver viewBuilderActionObserver) {
      this.viewBuilderActionObserver = viewBuilderActionObserver;
      return this;
   }

   public final void show() {
      if (needsAuthenticatedUser()) {
         // When authentication is needed, doShow runs from the authenticator's callback.
         Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback() {
            @Override
            public void onAuthenticatedUser() {
               doShow();
            }
         });
      } else {
         doShow();
      }
   }

   /**
    * Receives actions from built views as an identifier plus a JSON string.
    */
   public interface ViewBuilderActionObserver {
      void onAction(String identifier, String json);
   }
}
