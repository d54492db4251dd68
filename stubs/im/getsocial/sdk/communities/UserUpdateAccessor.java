// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.api.json.entities.UserUpdateEntity;

import java.util.Map;

public final class UserUpdateAccessor {
    private UserUpdateAccessor() {
    }

    /** A property with a null value is removed. */
    public static UserUpdate toUserUpdate(UserUpdateEntity entity) {
        if (entity == null) return null;
        UserUpdate update = new UserUpdate();
        if (entity.displayName != null) update.updateDisplayName(entity.displayName);
        if (entity.avatarUrl != null) update.updateAvatarUrl(entity.avatarUrl);
        if (entity.publicProperties != null) {
            for (Map.Entry<String, String> p : entity.publicProperties.entrySet()) {
                if (p.getValue() == null) update.removePublicProperty(p.getKey());
                else update.setPublicProperty(p.getKey(), p.getValue());
            }
        }
        if (entity.privateProperties != null) {
            for (Map.Entry<String, String> p : entity.privateProperties.entrySet()) {
                if (p.getValue() == null) update.removePrivateProperty(p.getKey());
                else update.setPrivateProperty(p.getKey(), p.getValue());
            }
        }
        return update;
    }
}
