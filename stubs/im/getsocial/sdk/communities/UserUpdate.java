// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of changes to the current user, applied together by CurrentUser.updateDetails.
 */
public final class UserUpdate {
    String displayName;
    String avatarUrl;
    /** In order: {"public" or "private", "set", "remove" or "add", key, value or amount}. */
    final List<Object[]> propertyChanges = new ArrayList<>();

    public UserUpdate updateDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public UserUpdate updateAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    private UserUpdate change(String scope, String kind, String key, Object value) {
        propertyChanges.add(new Object[] {scope, kind, key, value});
        return this;
    }

    public UserUpdate setPublicProperty(String key, String value) { return change("public", "set", key, value); }
    public UserUpdate removePublicProperty(String key) { return change("public", "remove", key, null); }
    public UserUpdate incrementPublicProperty(String key, double by) { return change("public", "add", key, by); }
    public UserUpdate decrementPublicProperty(String key, double by) { return change("public", "add", key, -by); }
    public UserUpdate setPrivateProperty(String key, String value) { return change("private", "set", key, value); }
    public UserUpdate removePrivateProperty(String key) { return change("private", "remove", key, null); }
    public UserUpdate incrementPrivateProperty(String key, double by) { return change("private", "add", key, by); }
    public UserUpdate decrementPrivateProperty(String key, double by) { return change("private", "add", key, -by); }
}
