/*
 * Builds the SDK's texts for the user's language and keeps them cached until that language
 * changes. getStrings compares the wanted language with the one the cached Strings were built for,
 * and on a difference rebuilds them from a copy of the app's resources set to that locale.
 * setUserLanguageCode overrides the device language for later calls. getLocalisedString picks one
 * language out of a text that holds several.
 */
package im.getsocial.sdk.core.strings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import im.getsocial.sdk.core.GetSocial;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's texts in the user's language, which is the device's unless set. Each text is the app's
 * string resource named "getsocial_" and the field's name (res/values/getsocial_core.xml).
 */
public class Localisation {
    /**
     * Null means the device's language is used.
     */
    private static String userLanguageCode;
    /**
     * The language the cached strings were built in; getStrings compares the wanted language
     * against it.
     */
    private static String stringsLanguageCode;
    private static Strings strings;

    public static String getDeviceLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getUserLanguageCode() {
        // E.g. nothing set on a device in English gives "en".
        return userLanguageCode != null ? userLanguageCode : getDeviceLanguageCode();
    }

    public static void setUserLanguageCode(String languageCode) {
        // Takes effect at the next getStrings call, which sees the changed code and rebuilds; null
        // goes back to the device language.
        userLanguageCode = languageCode;
    }

    /**
     * Synchronized so the cache check and the rebuild happen as one step.
     */
    public static synchronized Strings getStrings() {
        String language = getUserLanguageCode();
        // Rebuilds on the first call and whenever the language differs, e.g. cached "en" strings
        // are replaced after setUserLanguageCode("de").
        if (strings == null || !language.equals(stringsLanguageCode)) {
            Context context = GetSocial.getApplicationContext();
            // The configuration is copied so that changing its locale leaves the app's own
            // resources as they are.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(new Locale(language));
            // The configuration context resolves resources in the chosen locale; only those
            // resources are kept.
            strings = new Strings(context.createConfigurationContext(configuration).getResources(), context.getPackageName());
            stringsLanguageCode = language;
        }
        return strings;
    }

    /**
     * A text given in several languages as a JSON object, e.g. {"en":"Hi","de":"Hallo"}, in the
     * user's language, else in English; any other text as it is.
     */
    public static String getLocalisedString(String text) {
        try {
            JSONObject languages = new JSONObject(text);
            // The English fallback is worked out first: for {"en":"Hi","de":"Hallo"} and language
            // "fr" the result is "Hi"; with no "en" key either, the whole text comes back.
            return languages.optString(getUserLanguageCode(), languages.optString("en", text));
        } catch (JSONException | NullPointerException e) {
            // Text that is not a JSON object comes back unchanged, and a null text comes back as
            // null.
            return text;
        }
    }

    /**
     * Every public field is filled by the constructor, so a new text needs only a new field and a
     * matching resource.
     */
    public static class Strings {
        public String ChoosePhoto, ConnectionLostMessage, ConnectionLostTitle, CreateGroupTitle;
        public String EditGroupTitle, EmailTitle, ErrorAlertMessage, ErrorAlertMessageTitle;
        public String Followers, Following, ForgotPasswordDirections, ForgotPasswordTitle;
        public String GroupChatAddParticipants, GroupChatCreateNoFollowingsAlertMessage, GroupChatNoName, GroupChatNoParticipants;
        public String GroupChatRemoveUser, GroupNameHint, InviteFriends, LikesTitle;
        public String LogIn, LogInEmailEmptyErrorMessage, LogInEmailPlaceholder, LogInForgotPassword;
        public String LogInInvalidCredentialsErrorMessage, LogInPasswordEmptyErrorMessage, LogInSignUp, LogInTitle;
        public String NoFriendsPlaceholderMessage, NoFriendsPlaceholderTitle, NoInternetConnection, OkButton;
        public String OrText, PasswordTitle, ProfileSendChatMessageButton, ReleaseToLoadMore;
        public String ReleaseToRefresh, RememberPasswordConfirmationDirections, RememberPasswordEmailEmptyErrorMessage, RememberPasswordEmailInvalidCredentialsErrorMessage;
        public String RememberPasswordEmailInvalidErrorMessage, SaveButton, SendButton, SignUpEmailEmptyErrorMessage;
        public String SignUpEmailInUseErrorMessage, SignUpEmailInvalidErrorMessage, SignUpPassword2Placeholder, SignUpPasswordEmptyErrorMessage;
        public String SignUpPasswordInvalidErrorMessage, SignUpPasswordMismatchErrorMessage, SignUpTitle, SignUpUsernameEmptyErrorMessage;
        public String SignUpUsernameInUseErrorMessage, SignUpUsernamePlaceholder, TermsAndConditions, TermsAndConditionsText;
        public String ActivitiesTitle, NoActivitiesTitle, NoActivitiesMessage, PostTitle;
        public String PostPlaceholder, PostButton, NotificationsTitle, NoNotificationsTitle;
        public String NoNotificationsMessage, NotificationLike, NotificationComment, NotificationFollow;
        public String NotificationActivity, NoInviteProvidersMessage;

        Strings(Resources resources, String packageName) {
            for (Field field : Strings.class.getFields()) {
                // getIdentifier returns 0 when the app has no string of that name.
                int id = resources.getIdentifier("getsocial_" + field.getName(), "string", packageName);
                try {
                    // A missing resource leaves the field holding its own name, e.g. "OkButton",
                    // rather than null.
                    field.set(this, id == 0 ? field.getName() : resources.getString(id));
                } catch (IllegalAccessException e) {
                    // getFields returns public fields only, so this is reached only if a field
                    // cannot be set at all.
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
