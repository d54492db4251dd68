/*
 * Gathers an invite's subject, text, image URL and referral data through chainable setters and
 * passes them, with a source marker, to the SmartInvite view. The four content fields are saved to
 * JSON and read back. The source is not saved, so deserializing always sets it to Developer. The
 * view does not need an authenticated user.
 */
package im.getsocial.sdk.core.UI.builder;

import android.content.Context;

import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.UI.content.SmartInvite;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.plugins.utils.PluginUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartInviteViewBuilder extends ViewBuilder {

    private String subject;
    private String text;
    private String imageUrl;
    private Map<String, String> referralData;
    /**
     * Set only by the factory or by onDeserialize; it is never written to JSON.
     */
    private PluginUtils.Source source;

    protected SmartInviteViewBuilder() {
    }

    public static SmartInviteViewBuilder construct(PluginUtils.Source source) {
        SmartInviteViewBuilder viewBuilder = new SmartInviteViewBuilder();
        viewBuilder.source = source;
        return viewBuilder;
    }

    @Override
    protected ContentView getContentView(Context context) {
        return new SmartInvite(context, subject, text, imageUrl, referralData, source);
    }

    @Override
    protected boolean needsAuthenticatedUser() {
        return false;
    }

    @Override
    public void onDeserialize(JSONObject json) throws JSONException {
        super.onDeserialize(json);
        // Because the source is not stored, a restored builder is marked Developer whatever source
        // it was built with.
        source = PluginUtils.Source.Developer;
        subject = json.optString("subject", null);
        text = json.optString("text", null);
        imageUrl = json.optString("image", null);
        // The value is read as a string and parsed again as an object, so text that is not a JSON
        // object sets referralData to null instead of failing the whole restore. A missing key
        // keeps the previous map.
        if (json.has("referralData")) {
            try {
                referralData = Utilities.jsonObjectToMap(new JSONObject(json.getString("referralData")));
            } catch (JSONException ignored) {
                referralData = null;
            }
        }
    }

    @Override
    public void onSerialize(JSONObject json) throws JSONException {
        super.onSerialize(json);
        json.putOpt("subject", subject);
        json.putOpt("text", text);
        json.putOpt("image", imageUrl);
        // With no referral data, no key is written, which matches the has() check on restore.
        if (referralData != null) {
            json.put("referralData", Utilities.mapToJsonObject(referralData));
        }
    }

    /**
     * Each setter stores the reference it is given as-is and returns this for chaining.
     */
    public SmartInviteViewBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public SmartInviteViewBuilder setReferralData(Map<String, String> referralData) {
        this.referralData = referralData;
        return this;
    }

    public SmartInviteViewBuilder setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public SmartInviteViewBuilder setText(String text) {
        this.text = text;
        return this;
    }
}
