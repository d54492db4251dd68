// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see
// GetSocial.java). Answers a call through its callbacks: a call that the server would refuse throws
// IllegalArgumentException with the reason, and fails with it.
package im.getsocial.sdk;

public final class Calls {
    public interface Job<T> {
        T run();
    }

    private Calls() {
    }

    public static <T> void answer(Callback<T> onSuccess, FailureCallback onFailure, Job<T> job) {
        T result;
        try {
            if (!GetSocial.isInitialized()) throw new IllegalArgumentException("GetSocial is not initialized");
            result = job.run();
        } catch (IllegalArgumentException e) {
            onFailure.onFailure(new GetSocialError(e.getMessage()));
            return;
        }
        onSuccess.onSuccess(result);
    }

    public static void complete(CompletionCallback onSuccess, FailureCallback onFailure, Runnable job) {
        answer(result -> onSuccess.onSuccess(), onFailure, () -> {
            job.run();
            return null;
        });
    }
}
