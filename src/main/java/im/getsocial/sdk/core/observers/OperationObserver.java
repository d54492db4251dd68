package im.getsocial.sdk.core.observers;

import im.getsocial.sdk.core.operation.OperationBase;

/**
 * Hears how an operation ended. Built with onUiThread, it hears it on the main thread; otherwise on
 * the operation's thread.
 */
public abstract class OperationObserver {
    private final boolean onUiThread;

    public OperationObserver(boolean onUiThread) {
        this.onUiThread = onUiThread;
    }

    protected void deliver(Runnable call) {
        ResourceChangedObserver.deliver(onUiThread, call);
    }

    public void callOnSuccess(final OperationBase operation) {
        deliver(new Runnable() {
            @Override
            public void run() {
                onSuccess(operation);
            }
        });
    }

    public void callOnFailure(final OperationBase operation) {
        deliver(new Runnable() {
            @Override
            public void run() {
                onFailure(operation);
            }
        });
    }

    protected abstract void onSuccess(OperationBase operation);

    protected abstract void onFailure(OperationBase operation);
}
