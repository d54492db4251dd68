// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.notifications;

/** Where a click came from: here always the notification center, so it holds nothing more. */
public final class NotificationContext {
}
