/*
 * Sends an activity id to mau() on the object from the inherited getsocial(). The inherited helper
 * is given a not-null-or-empty check on the id labelled ActivityId, this action and both
 * callbacks.
 */
package im.getsocial.sdk.communities.a.c;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;

public class HptYHntaqF extends im.getsocial.sdk.internal.c.k.jjbQypPegg {
    public final void getsocial(String activityId, CompletionCallback completionCallback, FailureCallback failureCallback) {
        this.getsocial(() -> im.getsocial.sdk.internal.o.jjbQypPegg.validate(im.getsocial.sdk.internal.o.jjbQypPegg.isNotNullOrEmpty(() -> activityId, "ActivityId")),
                () -> this.getsocial().mau(activityId), completionCallback, failureCallback);
    }
}
