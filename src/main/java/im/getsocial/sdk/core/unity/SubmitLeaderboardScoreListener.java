package im.getsocial.sdk.core.unity;

/**
 * Hears the rank that a submitted score reached, or why it was not submitted.
 */
public interface SubmitLeaderboardScoreListener {
    void onSuccess(Integer rank);

    void onFailure(Exception exception);
}
