package im.getsocial.sdk.core.unity;

/**
 * Hears the user's id with a provider, or why there is none.
 */
public interface GetExternalIdListener {
    void onSuccess(String externalId);

    void onFailure(Exception exception);
}
