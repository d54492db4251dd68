/*
 * Picks the notifications view at runtime: the chat-aware view when the optional chat module loads
 * and reports itself enabled, and the plain list in every other case; it always requires an
 * authenticated user.
 */
package im.getsocial.sdk.core.UI.builder;

import android.content.Context;

import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.UI.content.NotificationList;
import im.getsocial.sdk.core.UI.content.Notifications;

public class NotificationsViewBuilder extends ViewBuilder {

    protected NotificationsViewBuilder() {
    }

    public static NotificationsViewBuilder construct() {
        NotificationsViewBuilder viewBuilder = new NotificationsViewBuilder();
        return viewBuilder;
    }

    @Override
    protected ContentView getContentView(Context context) {
        // Use the chat-aware view only when the optional chat module is present and enabled
        try {
            // Reflection avoids a compile-time dependency on the chat module. A missing class or
            // method, a failed call, or a null result, which throws when unboxed in the if, is
            // caught below.
            Class<?> chat = Class.forName("im.getsocial.sdk.chat.GetSocialChat");
            Object instance = chat.getMethod("getInstance").invoke(null);

            Boolean isEnabled = (Boolean) chat.getMethod("isEnabled").invoke(instance);

            if (isEnabled) {
                return new Notifications(context);
            }
        } catch (Exception e) {

        }

        // Reached when chat is disabled or any reflective step threw.
        return new NotificationList(context);

    }

    @Override
    protected boolean needsAuthenticatedUser() {
        return true;
    }

}
