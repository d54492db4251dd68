/*
 * Drives the SDK through GetSocialUnityBridge the way Unity code would, in one ordered test: init,
 * login, identity changes, leaderboards, saves, posts, invite plugins, views and logout. Every
 * callback appends a line to the shared heard list. next waits until that list grows past a given
 * size and returns the new entry, so each step passes the index of the entry it expects. Those
 * indexes count callbacks across the whole test, so adding or removing a step shifts every later
 * index. Identity changes are collected separately in the identities list.
 */
package im.getsocial.sdk.core.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import im.getsocial.sdk.core.CoreTest;
import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.content.Activities;
import im.getsocial.sdk.core.plugins.InvitePlugin;
import im.getsocial.sdk.core.rawdata.OnRawDataListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class GetSocialUnityBridgeTest extends CoreTest {
    /**
     * Written by the callbacks and read by next; each entry is one callback, in the order they
     * fired.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Success records "ok " plus the data, so an empty result reads "ok " and a null one "ok
     * null".
     */
    private GetSocial.OperationObserver observer() {
        return new GetSocial.OperationObserver() {
            @Override
            public void onFailure() {
                heard.add("failed");
            }

            @Override
            public void onSuccess(String data) {
                heard.add("ok " + data);
            }
        };
    }

    /**
     * Raw data is recorded with no prefix on success, so assertions can look inside the JSON
     * itself.
     */
    private OnRawDataListener raw() {
        return new OnRawDataListener() {
            @Override
            public void onSuccess(String data) {
                heard.add(data);
            }

            @Override
            public void onFailure(String data) {
                heard.add("failed " + data);
            }
        };
    }

    private GetSocial.UpdateIdentityInfoObserver identityObserver() {
        return new GetSocial.UpdateIdentityInfoObserver() {
            @Override
            public void onComplete() {
                heard.add("identity updated");
            }

            @Override
            public void onError(Exception exception) {
                heard.add("failed");
            }
        };
    }

    /** Waits until the listeners heard something more, and returns it. */
    private String next(int before) {
        // next(n) returns heard.get(n), so it relies on no other callback arriving before the
        // expected one.
        await(() -> heard.size() > before);
        return heard.get(before);
    }

    @Test
    public void unityRunsTheSdkThroughTheBridge() throws Exception {
        set(GetSocialUnityBridge.class, "instance", null);
        UnityPlayer.currentActivity = activity;
        server.addLeaderboard("distance", "Distance", "m", true);
        // set from CoreTest first clears the bridge's static instance, so initBridge works on a
        // new bridge instead of one left by an earlier test; UnityPlayer.currentActivity supplies
        // the activity the bridge uses.
        GetSocialUnityBridge bridge = GetSocialUnityBridge.initBridge();
        List<String> identities = new ArrayList<>();
        bridge.setUserIdentityChangedListener(identities::add);
        bridge.init(KEY, observer());
        assertEquals("ok ", next(0));
        assertTrue(bridge.isInitialized());

        // Login takes a JSON string naming the provider and its login info, here a generic user
        // with a display name.
        bridge.login("{\"provider_id\":\"generic\",\"login_info\":{\"user_id\":\"u-1\",\"display_name\":\"Player\"}}", new GetSocial.LoginObserver() {
            @Override
            public void onComplete() {
                heard.add("logged in");
            }

            @Override
            public void onError(Exception exception) {
                heard.add("failed");
            }
        });
        assertEquals("logged in", next(1));
        // The logged-in user comes back as JSON, so the display name is searched as text.
        await(() -> bridge.getLoggedInUser().contains("\"display_name\":\"Player\""));
        bridge.addUserIdentityInfo("{\"provider_id\":\"facebook\",\"login_info\":{\"user_id\":\"fb-1\"}}", identityObserver());
        assertEquals("identity updated", next(2));
        bridge.removeUserIdentity("facebook", identityObserver());
        assertEquals("identity updated", next(3));
        // After the facebook identity is removed, the latest identity string no longer mentions
        // fb-1.
        await(() -> !identities.get(identities.size() - 1).contains("fb-1"));

        bridge.submitLeaderboardScore("distance", 12, new SubmitLeaderboardScoreListener() {
            @Override
            public void onSuccess(Integer rank) {
                heard.add("rank " + rank);
            }

            @Override
            public void onFailure(Exception exception) {
                heard.add("failed");
            }
        });
        // The only score on the leaderboard ranks first.
        assertEquals("rank 1", next(4));
        bridge.getLeaderboard("distance", raw());
        assertTrue(next(5).contains("\"dev_id_string\":\"distance\""));
        bridge.getLeaderboardScores("distance", 0, 5, GetSocial.SCORE_TYPE_WORLD, raw());
        assertTrue(next(6).contains("\"value\":12"));
        bridge.getLeaderboards(0, 5, raw());
        assertTrue(next(7).contains("Distance"));
        // An id with no leaderboard still succeeds, with response code 200 and an empty data
        // array.
        bridge.getLeaderboards(Collections.singletonList("height"), raw());
        assertEquals("{\"responseCode\":200,\"data\":[]}", next(8));

        bridge.save("level 2");
        bridge.getLastSave(observer());
        // getLastSave returns exactly the string passed to save.
        assertEquals("ok level 2", next(9));
        bridge.postActivity("Hi", null, "Play", "open", "news", observer());
        // The post succeeds with null data, which observer records as "ok null".
        assertEquals("ok null", next(10));

        bridge.registerInvitePlugin("mail", new UnityInvitePlugin() {
            @Override
            public boolean isAvailableForDevice(Context context) {
                return true;
            }

            @Override
            public void inviteFriends(Context context, String subject, String text, String base64Image, InvitePlugin.InviteFriendsObserver observer) {
                heard.add(subject + "|" + text + "|" + base64Image);
                // The plugin reports completion with a request id and two recipients; only what
                // reached the plugin is checked.
                observer.onComplete("invite-1", Arrays.asList("a", "b"));
            }
        });
        // Only the registered "mail" plugin is reported as supported.
        assertEquals(Arrays.asList("mail"), Arrays.asList(bridge.getSupportedInviteProviders()));
        bridge.inviteFriendsUsingProvider("mail", "Come", "Play with me", null, "{\"level\":\"2\"}");
        // The expected text ends with an empty image part, so the bridge hands the plugin an empty
        // string rather than null when no image is given.
        assertEquals("Come|Play with me|", next(11));

        bridge.showSerializedView("{\"viewBuilder\":\"activities\"}", null);
        await(() -> GetSocial.getController().getCurrentContentView() instanceof Activities);
        bridge.logout(() -> heard.add("logged out"));
        assertEquals("logged out", next(12));
        // After logout the identity listener receives an empty string.
        await(() -> "".equals(identities.get(identities.size() - 1)));
    }
}
