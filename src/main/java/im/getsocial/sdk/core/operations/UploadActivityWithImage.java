/*
 * Posts an activity that carries an image, in two chained steps. It first runs an image upload for
 * bitmap. Only once that succeeds does it run a Discuss operation aimed at the session's game,
 * passing the uploaded image URL along with the text, tags, button text and action fields. Failure
 * at either step, or queueing of the upload, fails this operation, and success is reported only
 * when the Discuss step succeeds.
 */
package im.getsocial.sdk.core.operations;

import android.graphics.Bitmap;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.observers.QueueableOperationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;

public class UploadActivityWithImage extends Operation {

    /**
     * Set by the caller before execute and handed unchanged to the upload step.
     */
    public volatile Bitmap          bitmap;

    public String                   text;
    public String                   tags;
    public String                   buttonText;
    public String                   action;
    private String                  url;

    @Override
    public void execute() {
        UploadImage uploadImage = new UploadImage();
        uploadImage.bitmap = bitmap;
        uploadImage.setObserver(new QueueableOperationObserver(false) {
            @Override
            protected void onFailure(final OperationBase operation) {
                callObserversOnFailure();
            }

            @Override
            protected void onSuccess(final OperationBase operation) {
                // The URL returned by the upload becomes the image of the activity posted next,
                // and is also kept in url.
                url = ((UploadImage) operation).url;

                Discuss discuss = new Discuss();
                discuss.comment = text;
                // The activity is posted against the guid of the game held in the session.
                discuss.target = session.get(Session.Entity.Type.GAME).getGuid();
                discuss.image = url;
                discuss.buttonText = buttonText;
                discuss.action = action;
                discuss.tags = tags;
                discuss.setObserver(new OperationObserver(false) {
                    @Override
                    protected void onFailure(final OperationBase operation) {
                        callObserversOnFailure();
                    }

                    @Override
                    protected void onSuccess(final OperationBase operation) {
                        callObserversOnSuccess();
                    }
                });
                OperationHandler.getInstance().execute(discuss);
            }

            // Queueing of the upload fails this operation, since the queued retry does not report
            // back here.
            @Override
            protected void onQueue(final OperationBase operation) {
                callObserversOnFailure();
            }
        });
        OperationHandler.getInstance().execute(uploadImage);
    }
}
