/*
 * Composes a feed post from the text field and an optional bitmap set through setImageBitmap. The
 * post button encodes the bitmap to PNG bytes at click time and calls GetSocial.postActivity with
 * the text, the bytes and the tags given at construction. On success the spinner clears and
 * previous returns to the feed, where onResume reloads it; on failure a generic error shows and
 * the text stays for another try.
 */
package im.getsocial.sdk.core.UI.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.RoundedButton;
import im.getsocial.sdk.core.error.ErrorManager;
import im.getsocial.sdk.core.strings.Localisation;

import java.io.ByteArrayOutputStream;

/**
 * Writes a post, with an image when one is set, to the activity feed with the given tags; once
 * posted it goes back to the feed.
 */
@SuppressLint("ViewConstructor")
public class PostView extends ContentView {
    private final EditText text;
    private final ImageView image;
    /**
     * Null means no image; setImageBitmap keeps it and the preview in step.
     */
    private Bitmap bitmap;

    public PostView(Activity activity, final String tags) {
        super(activity);
        setTitle(Localisation.getStrings().PostTitle);

        text = new EditText(activity);
        text.setHint(Localisation.getStrings().PostPlaceholder);
        text.setContentDescription("Post Text");
        text.setMinLines(3);
        addScrollingView(text);

        image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        // The preview stays hidden until setImageBitmap gives a non-null bitmap.
        image.setVisibility(GONE);
        addScrollingView(image);

        RoundedButton post = new RoundedButton(activity, RoundedButton.BUTTON_STYLE.BUTTON_CALL_TO_ACTION);
        post.setText(Localisation.getStrings().PostButton);
        post.setTextColor(0xFFFFFFFF);
        post.setContentDescription("Post");
        LinearLayout.LayoutParams postParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(42));
        postParams.setMargins(scale(8), scale(16), scale(8), 0);
        post.setLayoutParams(postParams);
        post.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is encoded only when the button is pressed, so the bitmap set last is
                // the one sent.
                byte[] imageBytes = null;
                if (bitmap != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect on the bytes.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    imageBytes = bytes.toByteArray();
                }
                setLoading(true);
                // imageBytes stays null when no bitmap was set, so the post goes out as text only.
                GetSocial.getInstance().postActivity(text.getText().toString(), imageBytes, null, null, tags, new GetSocial.OperationObserver() {
                    @Override
                    public void onSuccess(String data) {
                        setLoading(false);
                        previous();
                    }

                    @Override
                    public void onFailure() {
                        setLoading(false);
                        // The view stays open on failure, so the typed text and image are not
                        // lost.
                        ErrorManager.error(getContext(), ErrorManager.Error.GenericErrorOccurred);
                    }
                });
            }
        });
        addScrollingView(post);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        image.setImageBitmap(bitmap);
        // Passing null hides the preview and drops the image from the next post.
        image.setVisibility(bitmap == null ? GONE : VISIBLE);
    }
}
