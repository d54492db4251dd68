/*
 * Logs analytics events for one distinct id per install. The id is made once and kept in
 * preferences, and the singleton registers with the Bus so every fired event reaches onEvent.
 * onEvent turns the event's details into properties and passes them to track. track drops events
 * that the session's AuthGame lists as disabled and logs the rest with the current static sdk
 * value.
 */
package im.getsocial.sdk.core.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.events.Bus;
import im.getsocial.sdk.core.events.Event;
import im.getsocial.sdk.core.resources.entities.AuthGame;
import im.getsocial.sdk.core.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tracks the SDK's events, and those fired on the Bus, for this install's distinct id. The analytics
 * service is not part of this build, so each event is written to the log under "Analytics", with
 * the SDK that sent it; events that the game disables are left out.
 */
public class Analytics implements Bus.Listener {
    /**
     * Public and static, so it can be changed at any time; each track call logs whatever value it
     * holds then.
     */
    public static Sdk sdk = Sdk.Native;
    private static Analytics instance;
    private final String distinctId;

    public enum Sdk {
        Native,
        Unity
    }

    private Analytics(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("GetSocialAnalytics", Context.MODE_PRIVATE);
        String id = preferences.getString("distinct_id", null);
        // Only on the first launch is a random UUID made and saved, so later launches read back
        // the same id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("distinct_id", id).apply();
        }
        distinctId = id;
        // From here on, every event fired on the Bus is logged through onEvent.
        Bus.getInstance().register(this);
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the singleton holds no
            // shorter-lived context.
            instance = new Analytics(context.getApplicationContext());
        }
        return instance;
    }

    public static Analytics getInstance() {
        return getInstance(GetSocial.getApplicationContext());
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void track(String event, Map<String, Object> properties) {
        Session.Entity game = Session.getInstance().get(Session.Entity.Type.GAME);
        if (game != null && game.getResource() instanceof AuthGame) {
            JSONArray disabled = ((AuthGame) game.getResource()).getAnalyticsDisabledEvents();
            // A null list lets every event through, and names are compared exactly, so a disabled
            // entry must match the lowercase name that onEvent builds.
            for (int i = 0; disabled != null && i < disabled.length(); i++) {
                if (event.equals(disabled.optString(i))) {
                    return;
                }
            }
        }
        JSONObject json = new JSONObject(properties == null ? new HashMap<String, Object>() : properties);
        Log.i("Analytics", "%s %s sdk=%s id=%s", event, json, sdk, distinctId);
    }

    @Override
    public void onEvent(Event event) {
        Map<String, Object> properties = new HashMap<>();
        // A JSONObject's keys become properties one for one; any other non-null details are logged
        // as their string under "details", and null details give empty properties.
        if (event.details instanceof JSONObject) {
            JSONObject details = (JSONObject) event.details;
            for (Iterator<String> keys = details.keys(); keys.hasNext(); ) {
                String key = keys.next();
                properties.put(key, details.opt(key));
            }
        } else if (event.details != null) {
            properties.put("details", String.valueOf(event.details));
        }
        // For example, Event.Type.SOCIAL_BAR_OPEN is tracked as social_bar_open; the English
        // locale gives the same lowercase form on every device.
        track(event.type.name().toLowerCase(Locale.ENGLISH), properties);
    }
}
