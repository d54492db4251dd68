package im.getsocial.sdk.core.operation;

import im.getsocial.sdk.core.observers.QueueableOperationObserver;

import org.json.JSONException;

/**
 * An operation that is kept and sent again later when it cannot be sent now. It is stored as its
 * type and its serialized form, so that it outlives the process.
 */
public abstract class QueueableOperation extends Operation {

    public abstract String serialize() throws JSONException;

    public abstract void deserialize(String serializedOperation) throws JSONException;

    public abstract int getOperationType();

    /**
     * A request of send() that got no response is queued.
     */
    @Override
    protected void noResponse() {
        queue();
    }

    protected void queue() {
        OperationHandler.getInstance().queue(this);
        if (getObserver() instanceof QueueableOperationObserver) {
            ((QueueableOperationObserver) getObserver()).callOnQueue(this);
        }
    }
}
