// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.notifications;

import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.json.serializer.Key;

public final class NotificationContent {
    String title;
    String text;
    Action action;
    Badge badge;

    /** What the notification does to the app icon's badge on the receiving device. */
    public static final class Badge {
        @Key("increase") final Integer increase;
        @Key("value") final Integer value;

        private Badge(Integer increase, Integer value) {
            this.increase = increase;
            this.value = value;
        }

        public static Badge increaseBy(int increase) {
            return new Badge(increase, null);
        }

        public static Badge setTo(int value) {
            return new Badge(null, value);
        }
    }
}
