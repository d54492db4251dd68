package im.getsocial.sdk.core.operation;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.util.Log;

import org.json.JSONObject;

/**
 * An operation on the session. Its requests go through the communicator: submit runs one in the
 * background, execute runs it at once on this thread.
 */
public abstract class Operation extends OperationBase {
    protected Session session = Session.getInstance();
    protected OperationHandler communicator = OperationHandler.getInstance();

    protected interface ResponseHandler {
        void handle(JSONObject response) throws Exception;
    }

    /**
     * Sends the request on this thread. A response with an API code of 2xx goes to the handler (if
     * any) and the operation succeeds; another code or a handler that throws fails it, and no
     * response goes to noResponse().
     */
    protected void send(final GetSocialCommunication communication, final ResponseHandler handler) {
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication response) {
                boolean handled = false;
                try {
                    if (communication.getApiResponseCode() / 100 == 2) {
                        if (handler != null) {
                            handler.handle(response.getResponseBodyAsJSONObject());
                        }
                        handled = true;
                    }
                } catch (Exception e) {
                    Log.e(e, "Unexpected response to %s", communication.getUri());
                }
                if (handled) {
                    callObserversOnSuccess();
                } else {
                    callObserversOnFailure();
                }
            }

            @Override
            protected void onFailure(Communication response) {
                noResponse();
            }
        });
        communication.run();
    }

    protected void noResponse() {
        callObserversOnFailure();
    }

    /**
     * Sends the request on this thread; the operation succeeds when any response arrives.
     */
    protected void sendRaw(GetSocialCommunication communication) {
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication response) {
                callObserversOnSuccess();
            }

            @Override
            protected void onFailure(Communication response) {
                callObserversOnFailure();
            }
        });
        communication.run();
    }
}
