package im.getsocial.sdk.core.observers;

import im.getsocial.sdk.core.Session;

/**
 * Hears that the session's entity of a type was put, replaced or removed (new entity null). Built
 * with onUiThread, it hears it on the main thread.
 */
public abstract class EntityChangedObserver {
    private final boolean onUiThread;

    public EntityChangedObserver(boolean onUiThread) {
        this.onUiThread = onUiThread;
    }

    public void callOnEntityChanged(final Session.Entity.Type type, final Session.Entity oldEntity, final Session.Entity newEntity) {
        ResourceChangedObserver.deliver(onUiThread, new Runnable() {
            @Override
            public void run() {
                onEntityChanged(type, oldEntity, newEntity);
            }
        });
    }

    protected abstract void onEntityChanged(Session.Entity.Type type, Session.Entity oldEntity, Session.Entity newEntity);
}
