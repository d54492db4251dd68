/*
 * Builds one horizontal row of a user list: a round avatar, a name that fills the remaining width,
 * and a check box at the end. The check box stays hidden until setChecked, setUnChecked or
 * setDisabled shows it, and setEntity hides it again while putting the entity's display name in
 * place of the tag text. Avatar images load through the shared operation handler. The avatar
 * view's tag records which load is current, so a slower earlier load cannot overwrite a newer one.
 */
package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.GetImage;
import im.getsocial.sdk.core.resources.entities.CoreEntity;

/**
 * A row of a user list: avatar and name, and a check box while users are being chosen. The name is
 * the row's tag, or that of its entity.
 */
public class UserRow extends LinearLayout {
    private final AvatarView avatar;
    private final TextView name;
    private final CheckBox check;
    private CoreEntity entity;

    public UserRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Both sizes go through the configuration's scaling rather than being used as raw pixels,
        // so avatar and margins grow with the configured scale.
        int size = GetSocial.getConfiguration().scaleHardcodedValue(40);
        int margin = GetSocial.getConfiguration().scaleHardcodedValue(8);
        avatar = new AvatarView(context);
        avatar.setRound(true);
        LayoutParams avatarParams = new LayoutParams(size, size);
        avatarParams.setMargins(margin, margin, margin, margin);
        addView(avatar, avatarParams);
        name = new TextView(context);
        name.setTextColor(0xFF333333);
        // A width of 0 with weight 1 gives the name all space left between the avatar and the
        // check box, pushing the box to the row's end.
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        check = new CheckBox(context);
        // Not clickable, so taps are not consumed by the box and go to the row; its state is set
        // only through the methods below.
        check.setClickable(false);
        check.setVisibility(GONE);
        addView(check);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // A null tag clears the name instead of showing the text "null".
        name.setText(tag == null ? "" : tag.toString());
    }

    public void setAvatar(String url) {
        // The default image shows while the download runs and stays if it fails, since onFailure
        // does nothing.
        avatar.setBitmap(GetSocial.getConfiguration().getBitmap("avatar.default-image"));
        GetImage getImage = new GetImage(url);
        OperationObserver observer = new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                // If setAvatar ran again before this load finished, the tag now holds the newer
                // observer, so this result is dropped.
                if (avatar.getTag() == this) {
                    avatar.setBitmap(((GetImage) operation).bitmap);
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
            }
        };
        getImage.setObserver(observer);
        // The tag is set before sending, so the observer is already marked current when its result
        // arrives.
        avatar.setTag(observer);
        OperationHandler.getInstance().sendOperation(getImage);
    }

    public void setChecked() {
        showCheck(true, true);
    }

    public void setUnChecked() {
        showCheck(false, true);
    }

    public void setDisabled() {
        showCheck(true, false);
    }

    /**
     * Each state method makes the box visible; setDisabled shows it ticked but greyed out.
     */
    private void showCheck(boolean checked, boolean enabled) {
        check.setVisibility(VISIBLE);
        check.setChecked(checked);
        check.setEnabled(enabled);
    }

    /**
     * With an entity the row shows its name and no check box.
     */
    public void setEntity(CoreEntity entity) {
        this.entity = entity;
        if (entity != null) {
            name.setText(entity.getDisplayName());
            check.setVisibility(GONE);
        }
    }
}
