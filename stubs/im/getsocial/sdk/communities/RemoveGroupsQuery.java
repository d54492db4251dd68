// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import java.util.List;

public final class RemoveGroupsQuery {
    public final List<String> groupIds;

    private RemoveGroupsQuery(List<String> groupIds) {
        this.groupIds = groupIds;
    }

    public static RemoveGroupsQuery groups(List<String> groupIds) {
        return new RemoveGroupsQuery(groupIds);
    }
}
