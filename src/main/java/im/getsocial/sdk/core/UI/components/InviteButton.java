/*
 * A button labelled with the localised invite text that, on click, passes its source to
 * GetSocial's invite handler. The source defaults to Developer. The click listener reads the field
 * at click time, so a later setSource still applies.
 */
package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.plugins.utils.PluginUtils;
import im.getsocial.sdk.core.strings.Localisation;

/**
 * The button that offers to invite friends, telling where it sits (the source). Style 1 is bold,
 * style 2 light; a removable one goes away on a long press.
 */
public class InviteButton extends Button {
    private PluginUtils.Source source = PluginUtils.Source.Developer;

    public InviteButton(Context context) {
        super(context);
        setText(Localisation.getStrings().InviteFriends);
        setAllCaps(false);
        // Starts in style 1, green with white text.
        setStyle(1);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GetSocial.getInstance().onInviteButtonClickListenerIntent(source);
            }
        });
    }

    public void setSource(PluginUtils.Source source) {
        this.source = source;
    }

    public void setStyle(int style) {
        // Any value other than 2 gives style 1's green background and white text.
        setBackgroundColor(style == 2 ? 0xFFFFFFFF : 0xFF2E7D32);
        setTextColor(style == 2 ? 0xFF2E7D32 : 0xFFFFFFFF);
    }

    public void setRemovable(boolean removable) {
        // Passing false clears the listener, so a removable button can be made fixed again; GONE
        // also frees the space the button took in the layout.
        setOnLongClickListener(removable ? new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                setVisibility(GONE);
                return true;
            }
        } : null);
    }
}
