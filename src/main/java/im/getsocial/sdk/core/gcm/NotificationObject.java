/*
 * Holds one push notification's guid, message, user guid, raw actions JSON, timestamp and unread
 * counter. It can be built from a JSON payload string, from individual intent extras, or from a
 * Parcel. Parcelling writes and reads the six fields in one fixed order. Actions are kept as raw
 * text and parsed into NotificationAction objects on each request.
 */
package im.getsocial.sdk.core.gcm;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import im.getsocial.sdk.core.GetSocialBuildConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationObject implements Parcelable {
    private String message;
    private String guid;
    private String actions;
    private String userGuid;
    private long timestamp;
    private long counter;

    /**
     * Fields are read in order, and parsing stops at the first missing or mistyped one. A payload
     * lacking uid, for example, leaves userGuid, actions, timestamp and counter at their defaults
     * and isValid false. The counter comes from upn, a string holding a JSON object keyed by the
     * SDK's API version.
     */
    public NotificationObject(String payload) {
        try {
            JSONObject payloadJson = new JSONObject(payload);
            guid = payloadJson.getString("g_nid");
            message = payloadJson.getJSONObject("aps").getString("alert");
            userGuid = payloadJson.getString("uid");
            // optString returns an empty string when "a" is absent, and parsing that as a
            // JSONArray fails, so getActions then yields no actions.
            actions = payloadJson.optString("a");
            timestamp = payloadJson.getLong("ts");
            counter = (new JSONObject(payloadJson.getString("upn"))).getLong(GetSocialBuildConfig.API_VERSION);
        } catch (JSONException e) {
            // fields parsed so far are kept, isValid() reports incomplete payloads
        }
    }

    /**
     * String extras are read directly, so any of them can be null. A missing or non-numeric ts
     * also skips the counter, since both share one try block; the counter here comes from the unc
     * extra.
     */
    public NotificationObject(Intent intent) {
        guid = intent.getStringExtra("g_nid");
        message = intent.getStringExtra("message");
        userGuid = intent.getStringExtra("uid");
        actions = intent.getStringExtra("a");
        try {
            timestamp = Long.parseLong(intent.getStringExtra("ts"));
            counter = (new JSONObject(intent.getStringExtra("unc"))).getLong(GetSocialBuildConfig.API_VERSION);
        } catch (Exception e) {
            // fields that could not be parsed keep their defaults
        }
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them.
     */
    public NotificationObject(Parcel in) {
        guid = in.readString();
        message = in.readString();
        userGuid = in.readString();
        actions = in.readString();
        timestamp = in.readLong();
        counter = in.readLong();
    }

    /**
     * Re-parses the stored JSON on every call, so each call returns new action instances.
     */
    public List<NotificationAction> getActions() {
        return NotificationAction.parse(userGuid, actions);
    }

    public long getCounter() {
        return counter;
    }

    public String getGuid() {
        return guid;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUserGuid() {
        return userGuid;
    }

    /**
     * Timestamp, counter and actions are not checked, so zero or empty values still count as
     * valid.
     */
    public boolean isValid() {
        return (guid != null && message != null && userGuid != null);
    }

    public void performActions() {
        for (NotificationAction action : getActions()) {
            action.perform();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(guid);
        out.writeString(message);
        out.writeString(userGuid);
        out.writeString(actions);
        out.writeLong(timestamp);
        out.writeLong(counter);
    }

    /**
     * Used by Intent.getParcelableExtra to rebuild the object from the tap intent.
     */
    public static final Parcelable.Creator<NotificationObject> CREATOR = new Parcelable.Creator<NotificationObject>() {
        @Override
        public NotificationObject createFromParcel(Parcel in) {
            return new NotificationObject(in);
        }

        @Override
        public NotificationObject[] newArray(int size) {
            return new NotificationObject[size];
        }
    };
}
