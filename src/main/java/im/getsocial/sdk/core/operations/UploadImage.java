/*
 * Sends the bitmap as a JPEG data URI and reads the served URL from data.imageURL. When queued,
 * the bitmap is kept as lossless base64 PNG, so the JPEG compression at 85 happens only once, when
 * it is finally sent.
 */
package im.getsocial.sdk.core.operations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.QueueableOperation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads an image and reads the URL it is served at; without a connection it is queued.
 */
public class UploadImage extends QueueableOperation {
    /**
     * volatile because a queued operation may be deserialized and run on a different thread than
     * the one that set or reads these fields.
     */
    public volatile Bitmap bitmap;
    public volatile String url;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("uploadimage");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        // The body has the form {"base64Image":"data:image/jpeg;base64,…"}. The prefix must match
        // the JPEG format passed to the encoder.
        communication.setRequestBody("{\"base64Image\":\"data:image/jpeg;base64," + Utilities.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 85) + "\"}");
        send(communication, new ResponseHandler() {
            @Override
            public void handle(JSONObject response) throws JSONException {
                url = response.getJSONObject("data").getString("imageURL");
            }
        });
    }

    @Override
    public int getOperationType() {
        return 5;
    }

    @Override
    public String serialize() {
        // Lossless PNG at quality 100, so the stored copy loses nothing before the later JPEG
        // encoding.
        return Utilities.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    @Override
    public void deserialize(String serializedOperation) {
        byte[] data = Base64.decode(serializedOperation, Base64.NO_WRAP);
        // NO_WRAP matches a base64 string with no line breaks. BitmapFactory.decodeByteArray
        // returns null when the bytes are not an image.
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
