/*
 * Builds and sends a friend invite through the invite plugin registered for a provider, as a chain
 * of asynchronous steps. Setters collect an optional subject, text, image, referral data and
 * source; send() picks an image, then requests a referral URL, then formats subject and text and
 * hands everything to the plugin. A failed image download or URL request does not stop the chain;
 * it continues with a null bitmap or URL. The observer given to the plugin reports each outcome to
 * analytics and to the SDK's invite-friends listener.
 */
package im.getsocial.sdk.core.plugins.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.analytics.Analytics;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.GetImage;
import im.getsocial.sdk.core.operations.ReferralDataUrlCreate;
import im.getsocial.sdk.core.operations.TrackInvitesSent;
import im.getsocial.sdk.core.plugins.InvitePlugin;
import im.getsocial.sdk.core.plugins.PluginManager;
import im.getsocial.sdk.core.resources.entities.AuthGame;
import im.getsocial.sdk.core.resources.entities.AuthUser;
import im.getsocial.sdk.core.strings.Localisation;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class InviteBuilder {
        /**
         * Kept for the whole asynchronous chain: it supplies the package name for the
         * [APP_PACKAGE_NAME] placeholder and is passed on to the plugin.
         */
        private Context context;
        private String provider;
        /**
         * Defaults to Developer in the constructor; its lower-cased name becomes the "source"
         * analytics parameter, so Developer is reported as "developer".
         */
        private PluginUtils.Source source;
        private Bitmap image;
        private String subject;
        private String text;
        /**
         * Handed as is to ReferralDataUrlCreate; stays null unless setReferralData was called.
         */
        private Map<String, String> referralData;

        private InviteBuilder(Context context, String provider) {
                this.context = context;
                this.provider = provider;
                this.source = PluginUtils.Source.Developer;
        }

        /**
         * The constructor is private, so this is the only way to obtain a builder.
         */
        public static InviteBuilder construct(Context context, String provider) {
                return new InviteBuilder(context, provider);
        }

        /**
         * The provider name is looked up from the plugin through PluginManager rather than taken
         * from the builder. The params map is created once per observer and shared by all four
         * callbacks, so a "total" or "error" entry added by one callback is still in the map for
         * any later event from the same observer.
         */
        private static InvitePlugin.InviteFriendsObserver createInviteFriendsObserver(InvitePlugin plugin, PluginUtils.Source source) {
                final String providerName = PluginManager.getInstance().getProviderForPlugin(plugin);
                final String sourceString = source.name().toLowerCase(Locale.ENGLISH);
                final Map<String, Object> inviteEventParams = new HashMap<>();
                inviteEventParams.put("provider", providerName);
                inviteEventParams.put("source", sourceString);
                return new InvitePlugin.InviteFriendsObserver() {
                        @Override
                        public void onComplete(String inviteIdentityId, List<String> ids) {
                                final int invitesSent;
                                // Invites are counted only when both the invite id and a non-empty
                                // id list arrive; for example 3 ids give a total of 3 and one
                                // TrackInvitesSent request. Otherwise the count is -1, no "total"
                                // is recorded and nothing is sent to the server.
                                if (inviteIdentityId != null && ids != null && !ids.isEmpty()) {
                                        invitesSent = ids.size();
                                        inviteEventParams.put("total", invitesSent);
                                        TrackInvitesSent op = new TrackInvitesSent();
                                        op.provider = providerName;
                                        op.inviteId = inviteIdentityId;
                                        op.inviteUserProviderIds = new JSONArray(ids);
                                        OperationHandler.getInstance().sendOperation(op);
                                } else {
                                        invitesSent = -1;
                                }

                                // The listener is optional and fetched again on each call, so a
                                // listener set after send() still gets the result.
                                if (GetSocial.getInstance().getInviteFriendsListener() != null) {
                                        GetSocial.getInstance().getInviteFriendsListener().onInvitedFriends(invitesSent);
                                }

                                // Tracked in both branches, including when the count is -1.
                                Analytics.getInstance().track("invite_sent", inviteEventParams);
                        }

                        @Override
                        public void onError(Exception exception) {
                                // The exception message is stored in the shared map before
                                // tracking, so "invite_failed" carries it.
                                inviteEventParams.put("error", exception.getMessage());
                                Analytics.getInstance().track("invite_failed", inviteEventParams);
                        }

                        @Override
                        public void onCancel() {
                                Analytics.getInstance().track("invite_canceled", inviteEventParams);
                        }

                        @Override
                        public void onClicked() {
                                // The click is tracked before the listener is told an invite
                                // intent was started.
                                Analytics.getInstance().track("invite_clicked", inviteEventParams);
                                if (GetSocial.getInstance().getInviteFriendsListener() != null) {
                                        GetSocial.getInstance().getInviteFriendsListener().onInviteFriendsIntent();
                                }
                        }
                };
        }

        /**
         * The subject is the first non-empty of the explicit value, the plugin's value and the
         * game's value; for example an explicit null and a plugin "" select the game's string,
         * even if that is empty too. The chosen template passes through
         * Localisation.getLocalisedString before placeholders are filled.
         */
        private static String formatInviteString(Context context, AuthGame game, String inviteUrl, String subject, String pluginSubject, String gameSubject, boolean urlEncode) {
                String subjectString;
                if (!TextUtils.isEmpty(subject)) {
                        subjectString = subject;
                } else if (!TextUtils.isEmpty(pluginSubject)) {
                        subjectString = pluginSubject;
                } else {
                        subjectString = gameSubject;
                }
                subjectString = Localisation.getLocalisedString(subjectString);
                return formatInviteString(context, game, inviteUrl, subjectString, urlEncode);
        }

        /**
         * Fills placeholders in a template. The app icon, app name and package name are always
         * substituted; the invite URL and user name are looked up only when their placeholder
         * appears, since they need session lookups. With urlEncode set, each substituted value
         * goes through Utilities.urlEncode while the template text itself is left as is.
         */
        public static String formatInviteString(Context context, AuthGame game, String inviteUrl, String subjectFormat, boolean urlEncode) {

                String appIconUrl = urlEncode ? Utilities.urlEncode(game.getAvatar()) : game.getAvatar();
                String appName = urlEncode ? Utilities.urlEncode(game.getDisplayName()) : game.getDisplayName();
                String appPackageName = urlEncode ? Utilities.urlEncode(context.getPackageName()) : context.getPackageName();

                // String.replace swaps every occurrence, so "Get [APP_NAME], play [APP_NAME]" has
                // both names filled.
                String output = subjectFormat
                        .replace("[APP_ICON_URL]", appIconUrl)
                        .replace("[APP_NAME]", appName)
                        .replace("[APP_PACKAGE_NAME]", appPackageName);

                if (output.contains("[APP_INVITE_URL]")) {
                        String finalInviteUrl = inviteUrl;
                        // Fallback order: the given URL, then the session user's invite URL, then
                        // the game's invite URL when there is no user entity or its resource is
                        // null.
                        if (finalInviteUrl == null) {
                                Session.Entity userEntity = Session.getInstance().get(Session.Entity.Type.USER);
                                AuthUser user = userEntity == null ? null : (AuthUser) userEntity.getResource();
                                if (user == null) {
                                        finalInviteUrl = game.getInviteUrl();
                                } else {
                                        finalInviteUrl = user.getInviteUrl();
                                }
                        }
                        finalInviteUrl = urlEncode ? Utilities.urlEncode(finalInviteUrl) : finalInviteUrl;
                        output = output.replace("[APP_INVITE_URL]", finalInviteUrl);
                }
                // Without a user entity in the session the [USER_NAME] placeholder stays in the
                // text; with an entity whose resource is null it is replaced by an empty string.
                if (output.contains("[USER_NAME]")) {
                        Session.Entity userEntity = Session.getInstance().get(Session.Entity.Type.USER);
                        if (userEntity != null) {
                                AuthUser user = (AuthUser) userEntity.getResource();
                                String userName = "";
                                if (user != null) {
                                        userName = user.getDisplayName();
                                }
                                userName = urlEncode ? Utilities.urlEncode(userName) : userName;
                                output = output.replace("[USER_NAME]", userName);
                        }
                }
                // Trimming drops whitespace at the ends, for example left when an edge placeholder
                // becomes an empty name.
                return output.trim();
        }

        /**
         * Either outcome of the download moves on to the referral step, so the invite is still
         * sent, just without an image, when the download fails.
         */
        private void getImageAndContinue(final Context context, final InvitePlugin invitePlugin, String imageUrl, final AuthGame game) {
                final GetImage getImage = new GetImage(imageUrl);
                getImage.setObserver(new OperationObserver(false) {
                        @Override
                        protected void onSuccess(OperationBase operation) {
                                // The bitmap is read from the captured GetImage operation, not
                                // from the callback argument.
                                getReferralDataUrlAndContinue(context, invitePlugin, getImage.bitmap, game);
                        }

                        @Override
                        protected void onFailure(OperationBase operation) {
                                getReferralDataUrlAndContinue(context, invitePlugin, null, game);
                        }
                });
                OperationHandler.getInstance().sendOperation(getImage);
        }

        /**
         * The builder's referralData and provider fields are read when this step runs, not when
         * send() was called.
         */
        private void getReferralDataUrlAndContinue(final Context context, final InvitePlugin invitePlugin, final Bitmap bitmap, final AuthGame game) {
                final ReferralDataUrlCreate urlCreate = new ReferralDataUrlCreate();
                urlCreate.referralData = referralData;
                urlCreate.provider = provider;
                urlCreate.setObserver(new OperationObserver(false) {
                        @Override
                        protected void onSuccess(OperationBase operation) {
                                inviteFriendsAndFinish(context, invitePlugin, bitmap, game, urlCreate.url);
                        }

                        @Override
                        protected void onFailure(OperationBase operation) {
                                // With a null referral URL the formatter falls back to the user's
                                // or the game's invite URL for [APP_INVITE_URL], and the plugin
                                // itself receives null.
                                inviteFriendsAndFinish(context, invitePlugin, bitmap, game, null);
                        }
                });
                OperationHandler.getInstance().sendOperation(urlCreate);
        }

        private void inviteFriendsAndFinish(Context context, InvitePlugin invitePlugin, Bitmap bitmap, AuthGame game, String referralUrl) {

                // Both subject and text are formatted with urlEncode false, so the plugin receives
                // unencoded values.
                String urlEncodedSubject = InviteBuilder.formatInviteString(
                        context,
                        game,
                        referralUrl,
                        subject, invitePlugin.getInviteSubject(), game.getInviteSubject(),
                        false);

                String urlEncodedText = InviteBuilder.formatInviteString(
                        context,
                        game,
                        referralUrl,
                        text, invitePlugin.getInviteText(), game.getInviteText(),
                        false);

                // A fresh observer is made for each send, carrying the source the builder holds at
                // this moment.
                invitePlugin.inviteFriends(
                        context,
                        urlEncodedSubject,
                        urlEncodedText,
                        referralUrl,
                        bitmap,
                        InviteBuilder.createInviteFriendsObserver(invitePlugin, source));
        }

        /**
         * Does nothing when no InvitePlugin is registered for the provider. The GAME entity from
         * the session supplies the fallback image, subject, text and invite URL.
         */
        public void send() {
                InvitePlugin invitePlugin = PluginManager.getInstance().findPluginForProvider(provider, InvitePlugin.class);
                if (invitePlugin != null) {
                        Session session = Session.getInstance();
                        Session.Entity game = session.get(Session.Entity.Type.GAME);
                        AuthGame authGame = (AuthGame) game.getResource();

                        // Image priority: an explicit bitmap skips the download, else the plugin's
                        // image URL if non-empty, else the game's invite image URL.
                        if (image != null) {
                                getReferralDataUrlAndContinue(context, invitePlugin, image, authGame);
                        } else if (!TextUtils.isEmpty(invitePlugin.getInviteImageUrl())) {
                                getImageAndContinue(context, invitePlugin, invitePlugin.getInviteImageUrl(), authGame);
                        } else {
                                getImageAndContinue(context, invitePlugin, authGame.getInviteImage(), authGame);
                        }
                }
        }

        /**
         * Each setter returns the builder for chaining; values are read later, during send() and
         * the steps after it.
         */
        public InviteBuilder setImage(Bitmap image) {
                this.image = image;
                return this;
        }

        public InviteBuilder setReferralData(Map<String, String> referralData) {
                this.referralData = referralData;
                return this;
        }

        public InviteBuilder setSource(PluginUtils.Source source) {
                this.source = source;
                return this;
        }

        public InviteBuilder setSubject(String subject) {
                this.subject = subject;
                return this;
        }

        public InviteBuilder setText(String text) {
                this.text = text;
                return this;
        }
}
