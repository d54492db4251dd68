// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.invites;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

/** A text in several languages, by language code. */
public final class LocalizableText {
    @Key("localizations") Map<String, String> localizations;

    /** The text in GetSocial's language, else in English, else in any. */
    public String getLocalisedString() {
        if (localizations == null || localizations.isEmpty()) return null;
        String text = localizations.get(GetSocial.getLanguage());
        if (text == null) text = localizations.get("en");
        return text != null ? text : localizations.values().iterator().next();
    }
}
