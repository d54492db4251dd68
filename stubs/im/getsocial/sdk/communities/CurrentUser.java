// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.Calls;
import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.json.serializer.Key;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The user of this app. An update is checked whole before any of it applies. Each provider holds one
 * identity of a user, and an identity belongs to one user: another user id for a held provider, or an
 * identity that another user holds, is a conflict.
 */
public final class CurrentUser extends User {
    @Key("privateProperties") private final Map<String, String> privateProperties = new HashMap<>();

    public CurrentUser() {
    }

    /** A new user who holds the identity. */
    public static CurrentUser withIdentity(Identity identity) {
        if (!identity.isComplete()) throw new IllegalArgumentException("An identity needs a provider, a user id and a token");
        CurrentUser user = new CurrentUser();
        user.identities.put(identity.providerId, identity.providerUserId);
        return user;
    }

    public synchronized Map<String, String> getPrivateProperties() { return new HashMap<>(privateProperties); }

    /** Bans are set on GetSocial's dashboard, which isn't here: no user is banned. */
    public boolean isBanned() {
        return false;
    }

    public Object getBanInfo() {
        return null;
    }

    public void updateDetails(UserUpdate update, CompletionCallback onSuccess, FailureCallback onFailure) {
        String error = apply(update);
        if (error == null) {
            onSuccess.onSuccess();
        } else {
            onFailure.onFailure(new GetSocialError(error));
        }
    }

    private synchronized String apply(UserUpdate update) {
        if (update == null) {
            return "No update to apply";
        }
        if (update.displayName != null && update.displayName.trim().isEmpty()) {
            return "The display name can't be empty";
        }
        Map<String, String> pub = new HashMap<>(publicProperties);
        Map<String, String> priv = new HashMap<>(privateProperties);
        for (Object[] c : update.propertyChanges) {
            Map<String, String> props = "public".equals(c[0]) ? pub : priv;
            String key = (String) c[2];
            if (key == null || key.isEmpty()) {
                return "A property needs a key";
            }
            if ("set".equals(c[1])) {
                props.put(key, (String) c[3]);
            } else if ("remove".equals(c[1])) {
                props.remove(key);
            } else {
                String old = props.get(key);
                BigDecimal number;
                try {
                    number = old == null ? BigDecimal.ZERO : new BigDecimal(old);
                } catch (NumberFormatException e) {
                    return "The property " + key + " is not a number";
                }
                props.put(key, number.add(BigDecimal.valueOf((Double) c[3])).stripTrailingZeros().toPlainString());
            }
        }
        if (update.displayName != null) displayName = update.displayName;
        if (update.avatarUrl != null) avatarUrl = update.avatarUrl;
        publicProperties.clear();
        publicProperties.putAll(pub);
        privateProperties.clear();
        privateProperties.putAll(priv);
        return null;
    }

    public void addIdentity(Identity identity, CompletionCallback onSuccess, Callback<ConflictUser> onConflict,
            FailureCallback onFailure) {
        if (!identity.isComplete()) {
            onFailure.onFailure(new GetSocialError("An identity needs a provider, a user id and a token"));
            return;
        }
        User owner = GetSocial.userWithIdentity(identity.providerId, identity.providerUserId);
        String held;
        synchronized (this) {
            held = identities.get(identity.providerId);
            if (held == null && owner == null) {
                identities.put(identity.providerId, identity.providerUserId);
            }
        }
        if (owner == this || held == null && owner == null) {
            onSuccess.onSuccess();
        } else {
            onConflict.onSuccess(new ConflictUser(owner != null ? owner : this));
        }
    }

    public void removeIdentity(String providerId, CompletionCallback onSuccess, FailureCallback onFailure) {
        Calls.complete(onSuccess, onFailure, () -> {
            synchronized (this) {
                if (identities.remove(providerId) == null) {
                    throw new IllegalArgumentException("No identity of provider " + providerId);
                }
            }
        });
    }

    /** The user here is the server's own copy, so it is always current. */
    public void refresh(CompletionCallback onSuccess, FailureCallback onFailure) {
        Calls.complete(onSuccess, onFailure, () -> { });
    }
}
