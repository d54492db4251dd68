package im.getsocial.sdk.core.operations;

import android.graphics.Bitmap;

import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.operation.Operation;

import java.io.ByteArrayInputStream;

/**
 * Downloads an image, cached once fetched, and decodes it at about the given size (its own size when
 * none is given). It fails when there is no image at the URL.
 */
public class GetImage extends Operation {
    public Bitmap bitmap;
    private final String url;
    private final int width;
    private final int height;

    public GetImage(String url) {
        this(url, -1, -1);
    }

    public GetImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public void execute() {
        Communication communication = new Communication(Communication.Method.GET, url);
        communication.setPreferCache(true);
        communication.run();
        if (communication.getResponseCode() / 100 == 2 && communication.getResponseBody() != null) {
            bitmap = Utilities.getBitmapFromStream(new ByteArrayInputStream(communication.getResponseBody()), width, height);
        }
        if (bitmap != null) {
            callObserversOnSuccess();
        } else {
            callObserversOnFailure();
        }
    }
}
