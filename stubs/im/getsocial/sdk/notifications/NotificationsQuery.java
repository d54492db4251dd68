// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.notifications;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Arrays;
import java.util.List;

public final class NotificationsQuery {
    /** Null for all statuses. */
    @Key("statuses")
    private List<String> statuses;

    private NotificationsQuery() {
    }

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
