package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.operation.Operation;

/**
 * Fetches a file from any URL, such as a UI configuration; it succeeds on a 2xx response.
 */
public class GetExternalResource extends Operation {
    private final Communication communication;

    public GetExternalResource(Communication.Method method, String url, String requestBody) {
        communication = new Communication(method, url);
        communication.setRequestBody(requestBody);
    }

    @Override
    public void execute() {
        communication.run();
        if (communication.getResponseCode() / 100 == 2) {
            callObserversOnSuccess();
        } else {
            callObserversOnFailure();
        }
    }

    public byte[] getResponseBody() {
        return communication.getResponseBody();
    }
}
