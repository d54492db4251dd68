package im.getsocial.sdk.core.operation;

import im.getsocial.sdk.core.observers.OperationObserver;

/**
 * A unit of work that OperationHandler runs, in the background or at once. It ends by telling its
 * observer of success or failure.
 */
public abstract class OperationBase {
    private OperationObserver observer;

    public void setObserver(OperationObserver observer) {
        this.observer = observer;
    }

    protected OperationObserver getObserver() {
        return observer;
    }

    public abstract void execute();

    protected void callObserversOnSuccess() {
        if (observer != null) {
            observer.callOnSuccess(this);
        }
    }

    protected void callObserversOnFailure() {
        if (observer != null) {
            observer.callOnFailure(this);
        }
    }
}
