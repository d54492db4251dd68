/*
 * Holds one feed activity parsed from JSON: its text, first image, button label and action, owner,
 * creation date, and like and comment counts. parse reads the payload under "activity" and the
 * sibling "relations", "likesCount", "likeStatus" and optional "commentsCount" objects. It builds
 * the owner through Entity.getEntity and the summaries through ResourceFactory. toggleLike sends a
 * like change to the server and flips the local like state and count at once, then flips them back
 * if the operation fails. It needs parse to have set likeStatus and likesSummary first.
 */
package im.getsocial.sdk.core.resources.entities;

import android.content.Context;

import im.getsocial.sdk.core.error.ErrorManager;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.ToggleLike;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.CommentsSummary;
import im.getsocial.sdk.core.resources.LikeStatus;
import im.getsocial.sdk.core.resources.LikesSummary;
import im.getsocial.sdk.core.util.Authenticator;
import im.getsocial.sdk.core.util.Internet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity extends Entity {

    private JSONArray imageList;

    private String action;

    private String buttonText;

    private String text;

    private CoreEntity owner;

    private Long date;

    private CommentsSummary commentsSummary;

    private LikesSummary likesSummary;

    private LikeStatus likeStatus;

    public String getAction() {
        return action;
    }

    public String getButtonText() {
        return buttonText;
    }

    public CommentsSummary getCommentsSummary() {
        return commentsSummary;
    }

    public Long getDate() {
        return date;
    }

    /**
     * Returns the first entry of image_list, or null when hasImageUrl is false or that entry can't
     * be read as a string.
     */
    public String getImageUrl() {
        String imageUrl = null;

        if (hasImageUrl()) {
            try {
                imageUrl = imageList.getString(0);
            } catch (JSONException e) {
                // no image
            }
        }

        return imageUrl;
    }

    public LikeStatus getLikeStatus() {
        return likeStatus;
    }

    public LikesSummary getLikesSummary() {
        return likesSummary;
    }

    public CoreEntity getOwner() {
        return owner;
    }

    public String getText() {
        return text;
    }

    public boolean hasAction() {
        boolean hasAction = false;

        if (action != null && !action.isEmpty()) {
            hasAction = true;
        }

        return hasAction;
    }

    /**
     * A button needs both a non-empty label and a non-empty action; a label alone gives false.
     */
    public boolean hasButton() {
        return buttonText != null && !buttonText.isEmpty() && hasAction();
    }

    public boolean hasImageUrl() {
        // Checks that index 0 is present and not JSON null, since getImageUrl only ever reads that
        // entry.
        return imageList != null && imageList.length() > 0 && !imageList.isNull(0);
    }

    public boolean hasText() {
        return text != null && !text.isEmpty();
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        super.parse(jsonObject.getJSONObject("activity"));

        JSONObject data = jsonObject.getJSONObject("activity").getJSONObject("data");
        // created_date is required: a missing value throws and fails the whole parse, while
        // properties below may be absent and leaves these fields null.
        date = data.getLong("created_date");

        JSONObject properties = data.optJSONObject("properties");

        if (properties != null) {
            // text defaults to null when absent, but button_text and action get optString's
            // empty-string default, which hasButton and hasAction treat the same as missing.
            text = properties.optString("text", null);
            imageList = properties.optJSONArray("image_list");
            buttonText = properties.optString("button_text");
            action = properties.optString("action");
        }

        owner = (CoreEntity) getEntity(jsonObject.getJSONObject("relations").getJSONObject("data").getJSONObject("owner"));

        // commentsSummary stays null when commentsCount is absent, whereas likesCount and
        // likeStatus are required and throw if missing.
        if (jsonObject.has("commentsCount")) {
            commentsSummary = new ResourceFactory<>(CommentsSummary.class, jsonObject.getJSONObject("commentsCount")).get(0);
        }

        likesSummary = new ResourceFactory<>(LikesSummary.class, jsonObject.getJSONObject("likesCount")).get(0);
        likeStatus = new ResourceFactory<>(LikeStatus.class, jsonObject.getJSONObject("likeStatus")).get(0);
    }

    public void toggleLike(final Context context) {
        // Without a connection nothing is sent and the local like state is left unchanged.
        if (Internet.isConnected()) {
            Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback() {
                @Override
                public void onAuthenticatedUser() {
                    ToggleLike op = new ToggleLike();
                    op.id = getGuid();
                    // Read before the local flip below, so the operation carries the like state
                    // from before this toggle.
                    op.liked = likeStatus.isLiked();
                    op.setObserver(new OperationObserver(true) {

                        @Override
                        protected void onFailure(final OperationBase operationBase) {
                            // Undoes the optimistic flip made after sending, then reports a
                            // no-internet error if the connection has dropped, or a generic error
                            // otherwise.
                            toggleLikeLocaly();
                            ErrorManager.error(context, Internet.isConnected() ? ErrorManager.Error.GenericErrorOccurred: ErrorManager.Error.NoInternetConnection);
                        }

                        @Override
                        protected void onSuccess(final OperationBase operationBase) {
                            // Success, everything's already ready
                        }
                    });

                    // The operation is queued before the local flip, so the count changes at once
                    // without waiting for the server's reply.
                    OperationHandler.getInstance().sendOperation(op);

                    //immediate UI response
                    toggleLikeLocaly();
                }
            });
        }
    }

    /**
     * Moves the count one step against the current state, then inverts the state: liked with 5
     * likes becomes not liked with 4, and a second call restores 5 and liked.
     */
    private void toggleLikeLocaly() {
        if (likeStatus.isLiked()) {
            likesSummary.setNumberOfLikes(likesSummary.getNumberOfLikes() - 1);
        } else {
            likesSummary.setNumberOfLikes(likesSummary.getNumberOfLikes() + 1);
        }

        likeStatus.setLiked(!likeStatus.isLiked());
    }
}
