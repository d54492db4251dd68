/*
 * Shows one call-to-action button for each invite provider the SDK reports as supported, labelled
 * with the game's own title for it when the session holds the game. A tap first downloads the
 * image when an image URL was given, then builds and sends the invite through InviteBuilder with
 * the stored subject, text, referral data and source. A failed download still sends the invite,
 * without an image. With no providers at all only an empty view is shown.
 */
package im.getsocial.sdk.core.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.EmptyView;
import im.getsocial.sdk.core.UI.components.RoundedButton;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operations.GetImage;
import im.getsocial.sdk.core.plugins.utils.InviteBuilder;
import im.getsocial.sdk.core.plugins.utils.PluginUtils;
import im.getsocial.sdk.core.resources.InviteProvider;
import im.getsocial.sdk.core.resources.entities.AuthGame;
import im.getsocial.sdk.core.strings.Localisation;

import java.util.Map;

/**
 * One button for each way to invite friends that works on this device; a tap invites through it
 * with the given subject, text, image and referral data.
 */
@SuppressLint("ViewConstructor")
public class SmartInvite extends ContentView {
    /**
     * All five values are kept only to be passed to InviteBuilder when a button is tapped.
     */
    private final String subject;
    private final String text;
    private final String imageUrl;
    private final Map<String, String> referralData;
    private final PluginUtils.Source source;

    public SmartInvite(Context context, String subject, String text, String imageUrl, Map<String, String> referralData, PluginUtils.Source source) {
        super(context);
        this.subject = subject;
        this.text = text;
        this.imageUrl = imageUrl;
        this.referralData = referralData;
        this.source = source;
        setTitle(Localisation.getStrings().InviteFriends);
        // The button order follows the order of this array.
        String[] providers = GetSocial.getInstance().getSupportedInviteProviders();
        for (final String provider : providers) {
            RoundedButton button = new RoundedButton(context, RoundedButton.BUTTON_STYLE.BUTTON_CALL_TO_ACTION);
            button.setText(title(provider));
            button.setTextColor(0xFFFFFFFF);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(42));
            params.setMargins(scale(8), scale(8), scale(8), 0);
            button.setLayoutParams(params);
            // provider is final per loop pass, so each listener invites through its own provider.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    invite(provider);
                }
            });
            addScrollingView(button);
        }
        // The empty view explains why no buttons show when no provider is supported.
        if (providers.length == 0) {
            EmptyView emptyView = new EmptyView(context);
            emptyView.setEmptyTitle(Localisation.getStrings().InviteFriends);
            emptyView.setEmptyText(Localisation.getStrings().NoInviteProvidersMessage);
            addScrollingView(emptyView);
        }
    }

    /**
     * The name that the game gives the provider, else its id.
     */
    private String title(String provider) {
        // Without a game in the session, or without a matching entry, the label falls back to the
        // provider id.
        Session.Entity game = session.get(Session.Entity.Type.GAME);
        if (game != null) {
            for (InviteProvider inviteProvider : ((AuthGame) game.getResource()).getInviteProviders()) {
                if (provider.equals(inviteProvider.provider)) {
                    return inviteProvider.title;
                }
            }
        }
        return provider;
    }

    private void invite(final String provider) {
        // With no image URL the invite goes out at once, with no download.
        if (imageUrl == null) {
            send(provider, null);
            return;
        }
        final GetImage getImage = new GetImage(imageUrl);
        getImage.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                // The bitmap is read from the captured request, which is the same object the
                // observer receives.
                send(provider, getImage.bitmap);
            }

            @Override
            protected void onFailure(OperationBase operation) {
                // A failed image load does not stop the invite; it is sent without an image.
                send(provider, null);
            }
        });
        operationHandler.sendOperation(getImage);
    }

    private void send(String provider, Bitmap image) {
        InviteBuilder.construct(getContext(), provider)
                .setSubject(subject)
                .setText(text)
                .setImage(image)
                .setReferralData(referralData)
                .setSource(source)
                .send();
    }
}
