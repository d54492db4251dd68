package im.getsocial.sdk.core.observers;

import im.getsocial.sdk.core.operation.OperationBase;

/**
 * Also hears that a queueable operation could not be sent now and was queued to be sent later.
 */
public abstract class QueueableOperationObserver extends OperationObserver {
    public QueueableOperationObserver(boolean onUiThread) {
        super(onUiThread);
    }

    public void callOnQueue(final OperationBase operation) {
        deliver(new Runnable() {
            @Override
            public void run() {
                onQueue(operation);
            }
        });
    }

    protected abstract void onQueue(OperationBase operation);
}
