package im.getsocial.sdk.core.observers;

import im.getsocial.sdk.core.communication.Communication;

/**
 * Hears that a request got its response (onComplete) or got none (onFailure). Built with onUiThread,
 * it hears it on the main thread.
 */
public abstract class CommunicationObserver {
    private final boolean onUiThread;

    public CommunicationObserver(boolean onUiThread) {
        this.onUiThread = onUiThread;
    }

    public void callOnComplete(final Communication communication) {
        ResourceChangedObserver.deliver(onUiThread, new Runnable() {
            @Override
            public void run() {
                onComplete(communication);
            }
        });
    }

    public void callOnFailure(final Communication communication) {
        ResourceChangedObserver.deliver(onUiThread, new Runnable() {
            @Override
            public void run() {
                onFailure(communication);
            }
        });
    }

    protected abstract void onComplete(Communication communication);

    protected abstract void onFailure(Communication communication);
}
