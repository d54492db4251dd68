// Part of the in-process stand-in for the GetSocial SDK (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocialError;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The user of this app. An update is checked whole before any of it applies; each provider holds
 * one identity, so another user id for the same provider is a conflict.
 */
public final class CurrentUser {
    private String displayName = "";
    private String avatarUrl = "";
    private final Map<String, String> publicProperties = new HashMap<>();
    private final Map<String, String> privateProperties = new HashMap<>();
    private final Map<String, String> identities = new HashMap<>();

    public synchronized String getDisplayName() { return displayName; }
    public synchronized String getAvatarUrl() { return avatarUrl; }
    public synchronized Map<String, String> getPublicProperties() { return new HashMap<>(publicProperties); }
    public synchronized Map<String, String> getPrivateProperties() { return new HashMap<>(privateProperties); }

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
        if (identity.providerId == null || identity.providerId.isEmpty() || identity.providerUserId == null
                || identity.providerUserId.isEmpty() || identity.accessToken == null) {
            onFailure.onFailure(new GetSocialError("An identity needs a provider, a user id and a token"));
            return;
        }
        String held;
        synchronized (this) {
            held = identities.get(identity.providerId);
            if (held == null) {
                identities.put(identity.providerId, identity.providerUserId);
            }
        }
        if (held == null || held.equals(identity.providerUserId)) {
            onSuccess.onSuccess();
        } else {
            onConflict.onSuccess(new ConflictUser());
        }
    }
}
