// Part of the in-process stand-in for the GetSocial SDK (see GetSocial.java).
package im.getsocial.sdk.notifications;

import java.util.Arrays;
import java.util.List;

public final class NotificationsQuery {
    private final List<String> statuses;

    private NotificationsQuery(List<String> statuses) {
        this.statuses = statuses;
    }

    public static NotificationsQuery withStatuses(String... statuses) {
        return new NotificationsQuery(Arrays.asList(statuses));
    }

    public static NotificationsQuery withAllStatuses() {
        return new NotificationsQuery(null);
    }

    public boolean matches(String status) {
        return statuses == null || statuses.contains(status);
    }
}
