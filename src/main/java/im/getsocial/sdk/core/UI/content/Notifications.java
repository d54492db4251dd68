package im.getsocial.sdk.core.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The notifications screen of a game with the chat module, which would add its conversations here.
 * The chat module is not part of this build, so it holds the notification list alone.
 */
@SuppressLint("ViewConstructor")
public class Notifications extends NotificationList {
    public Notifications(Context context) {
        super(context);
    }
}
