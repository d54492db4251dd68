/*
 * Sends an attribution string through attribution() on the object from the inherited getsocial().
 * The inherited helper is given a check built from currentUser, this action and both callbacks,
 * and the PrivateUser result goes to the field's getsocial method.
 */
package im.getsocial.sdk.a.a.e;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.PrivateUser;

public final class XdbacJlTDQ extends im.getsocial.sdk.internal.c.k.jjbQypPegg {

    /**
     * Never assigned in this class. The action's method reference reads it when the action runs
     * and throws if it is null.
     */
    @im.getsocial.sdk.internal.c.a.XdbacJlTDQ
    im.getsocial.sdk.a.a.c.jjbQypPegg getsocial;

    public XdbacJlTDQ() {
    }

    public final void getsocial(CurrentUser currentUser, String attribution, CompletionCallback completionCallback, FailureCallback failureCallback) {
        this.getsocial(() -> im.getsocial.sdk.internal.o.jjbQypPegg.validate(this.getsocial(currentUser)), () ->
                this.getsocial().attribution(attribution)
                        .getsocial((im.getsocial.sdk.internal.cjrhisSQCL.pdwpUtZXDT<PrivateUser>) this.getsocial::getsocial), completionCallback, failureCallback);
    }
}
