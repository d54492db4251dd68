/*
 * Uploads a bitmap as the user's avatar and exposes the resulting image URL through url. The
 * request sends the bitmap as a JPEG at quality 85, inside a data URI in a JSON body, and a
 * successful reply is read at data.imageURL. A transport failure queues the operation for a later
 * retry. For that retry, serialize stores the bitmap as a base64 PNG and deserialize rebuilds the
 * bitmap from that string.
 */
package im.getsocial.sdk.core.operations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.QueueableOperation;

import org.json.JSONException;

public class UploadAvatar extends QueueableOperation {

    public volatile Bitmap  bitmap;
    /**
     * Filled from the reply before the success observers are notified.
     */
    public volatile String  url;

    @Override
    public void deserialize(final String serializedOperation) throws JSONException {
        byte[] data = Base64.decode(serializedOperation.getBytes(), Base64.NO_WRAP);
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("uploadavatar");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        communication.setRequestBody("{\"base64Image\":\"data:image/jpeg;base64," +
                Utilities.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 85) + "\"}");
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(final Communication communication) {
                // Any error while reading the reply, including a missing data or imageURL key,
                // fails the operation instead of queueing it.
                try {
                    url = communication.getResponseBodyAsJSONObject().getJSONObject("data").getString("imageURL");
                    callObserversOnSuccess();
                } catch (Exception e) {
                    callObserversOnFailure();
                }
            }

            @Override
            protected void onFailure(final Communication communication) {
                queue();
            }
        });
        communicator.execute(communication);
    }

    @Override
    public int getOperationType() {
        // Type 6 sets this operation apart from the push notification registration's type 7.
        return 6;
    }

    @Override
    public String serialize() throws JSONException {
        // PNG keeps the queued copy lossless; JPEG compression is applied only when the request is
        // built.
        return Utilities.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 100);
    }

}
