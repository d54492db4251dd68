/*
 * Drives the JSON bridge by method name through callSync, callAsync and registerListener under
 * Robolectric, and checks the JSON text it answers with. The ok and fail helpers turn the success
 * and error callbacks of callAsync into a returned value. They read that value right after the
 * call, so they rely on a callback having run before callAsync returns. SDK state carries over
 * from step to step within a test: users created, reset or switched earlier are later found again
 * by their id.
 */
package im.getsocial.sdk.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alnetia.tf.TfGetSocial;
import com.talrira.benjibananas.JNIActivity;

import im.getsocial.sdk.GetSocialInitProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The JSON bridge as its Unity or native host calls it, on the GetSocial stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GetSocialJsonTest {
    /**
     * One identity, provider "game" with user id "ann". Initialising with it, adding it or
     * switching to it always points at the same user, which is how the tests get back to Ann after
     * a reset.
     */
    private static final String GAME_ANN = "{\"providerId\":\"game\",\"providerUserId\":\"ann\",\"accessToken\":\"t\"}";

    /**
     * Sets up GetSocialInitProvider before each test, ahead of any bridge call.
     */
    @Before
    public void start() {
        Robolectric.setupContentProvider(GetSocialInitProvider.class);
    }

    /** Calls the method and returns its answer, failing the test if it fails. */
    private static String ok(String name, String params) {
        // The lambdas can't assign to locals, so this array holds their results: slot 0 is the
        // answer, slot 1 the error. String.valueOf turns a null answer into the text "null", which
        // is why callers compare with "null".
        String[] out = new String[2];
        GetSocialJson.callAsync(name, params, r -> out[0] = String.valueOf(r), e -> out[1] = e);
        // A call that failed leaves its error text in slot 1, and this assertion names the method
        // that failed.
        assertNull(name + " failed", out[1]);
        return out[0];
    }

    /** Calls the method and returns the message of its failure. */
    private static String fail(String name, String params) throws Exception {
        String[] out = new String[2];
        // The error arrives as JSON text. Only its "message" field is returned, so tests compare
        // plain messages.
        GetSocialJson.callAsync(name, params, r -> out[0] = r, e -> out[1] = e);
        assertNull(name + " succeeded", out[0]);
        return new JSONObject(out[1]).getString("message");
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    private static String userId() throws Exception {
        // Reads the id field from the current user's JSON, as returned by the synchronous
        // getCurrentUser.
        return json(GetSocialJson.callSync("GetSocial.getCurrentUser", "")).getString("id");
    }

    @Test
    public void syncCallsInitLanguageUserDeviceEventsAndActions() throws Exception {
        // Resetting without init leaves the SDK uninitialised and without a current user, as the
        // next two assertions show.
        ok("GetSocial.resetUserWithoutInit", "");
        assertEquals("false", GetSocialJson.callSync("GetSocial.isInitialized", ""));
        assertNull(GetSocialJson.callSync("GetSocial.getCurrentUser", ""));
        // After init with the id "app", the SDK reports itself initialised.
        GetSocialJson.callSync("GetSocial.init", "app");
        assertEquals("true", GetSocialJson.callSync("GetSocial.isInitialized", ""));
        ok("GetSocial.initWithIdentity", GAME_ANN);
        JSONObject user = json(GetSocialJson.callSync("GetSocial.getCurrentUser", ""));
        assertEquals("ann", user.getJSONObject("identities").getString("game"));
        // A user who has never been given a name has the empty string as display name, not null.
        assertEquals("", user.getString("displayName"));
        assertEquals("false", GetSocialJson.callSync("CurrentUser.isBanned", ""));

        assertEquals("true", GetSocialJson.callSync("GetSocial.setLanguage", "de"));
        // An unknown language code answers "false" and leaves the earlier language "de" in place,
        // as the next line checks.
        assertEquals("false", GetSocialJson.callSync("GetSocial.setLanguage", "klingon"));
        assertEquals("de", GetSocialJson.callSync("GetSocial.getLanguage", ""));
        String device = GetSocialJson.callSync("GetSocial.getDeviceId", "");
        // The device id is 36 characters long and the same on every call.
        assertEquals(36, device.length());
        assertEquals(device, GetSocialJson.callSync("GetSocial.getDeviceId", ""));

        assertEquals("true", GetSocialJson.callSync("Analytics.trackCustomEvent",
                "{\"eventName\":\"level_up\",\"eventData\":{\"level\":\"3\"}}"));
        assertEquals("true", GetSocialJson.callSync("Analytics.trackPurchase",
                "{\"productId\":\"coins\",\"price\":0.99,\"priceCurrency\":\"EUR\"}"));
        // A purchase without a price and with the currency "euro" answers "false". The log check
        // below looks only for the two accepted events.
        assertEquals("false", GetSocialJson.callSync("Analytics.trackPurchase", "{\"productId\":\"coins\",\"priceCurrency\":\"euro\"}"));
        String log = ShadowLog.getLogsForTag("GetSocial").toString();
        assertTrue(log, log.contains("trackCustomEvent level_up {level=3}") && log.contains("trackPurchaseEvent coins 0.99 EUR"));

        // A started activity must exist first. handleAction's open_url then starts an ACTION_VIEW
        // intent for the url, which the shadow records.
        JNIActivity activity = Robolectric.buildActivity(JNIActivity.class).setup().get();
        GetSocialJson.callSync("GetSocial.handleAction", "{\"type\":\"open_url\",\"data\":{\"url\":\"https://example.org/b\"}}");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/b", opened.getDataString());

        // An unknown method gives null from callSync and is logged under the tag "GetSocial.JSON"
        // as name plus body in braces. Through callAsync, the same call fails with a message
        // naming method and body.
        assertNull(GetSocialJson.callSync("GetSocial.unknown", "x"));
        assertTrue(ShadowLog.getLogsForTag("GetSocial.JSON").stream().anyMatch(l -> l.msg.equals("Unknown method GetSocial.unknown {x}")));
        assertEquals("Unsupported method: GetSocial.unknown, body: x", fail("GetSocial.unknown", "x"));
    }

    @Test
    public void asyncCallsUpdateTheUserAndItsIdentities() throws Exception {
        // updateDetails succeeds with a null answer, seen as "null".
        assertEquals("null", ok("CurrentUser.updateDetails",
                "{\"displayName\":\"Ann\",\"publicProperties\":{\"level\":\"3\",\"hat\":\"red\"},\"privateProperties\":{\"coins\":\"10\"}}"));
        // Giving a public property a null value removes it. Only "level" is left when the user is
        // read back below.
        ok("CurrentUser.updateDetails", "{\"publicProperties\":{\"hat\":null}}");
        // A display name of only whitespace is refused.
        assertEquals("The display name can't be empty", fail("CurrentUser.updateDetails", "{\"displayName\":\" \"}"));
        JSONObject ann = json(GetSocialJson.callSync("GetSocial.getCurrentUser", ""));
        assertEquals("Ann", ann.getString("displayName"));
        assertEquals("{\"level\":\"3\"}", ann.getJSONObject("publicProperties").toString());
        assertEquals("10", ann.getJSONObject("privateProperties").getString("coins"));
        assertEquals("null", ok("CurrentUser.addIdentity", GAME_ANN));

        // After a reset, the current user is a new user with a new id.
        ok("GetSocial.resetUser", "");
        assertNotEquals(ann.getString("id"), userId());
        // Adding an identity that already belongs to another user doesn't fail. It answers with
        // that user's id and display name, but without private properties.
        JSONObject conflict = json(ok("CurrentUser.addIdentity", GAME_ANN));
        assertEquals(ann.getString("id"), conflict.getString("id"));
        assertEquals("Ann", conflict.getString("displayName"));
        assertFalse(conflict.has("privateProperties"));
        // Switching by the same identity makes Ann the current user again.
        ok("GetSocial.switchUser", GAME_ANN);
        assertEquals(ann.getString("id"), userId());

        ok("CurrentUser.removeIdentity", "game");
        // Removing the identity a second time fails, because the provider is no longer linked.
        assertEquals("No identity of provider game", fail("CurrentUser.removeIdentity", "game"));
        ok("CurrentUser.refresh", "");
        assertEquals("{}", json(GetSocialJson.callSync("GetSocial.getCurrentUser", "")).getJSONObject("identities").toString());
    }

    @Test
    public void communitiesPostReactVoteBefriendFollowGroupAndChat() throws Exception {
        ok("CurrentUser.updateDetails", "{\"displayName\":\"Ann\"}");
        ok("CurrentUser.addIdentity", GAME_ANN);
        String ann = userId();
        // The creator's membership comes back with role 0 and status MEMBER. Permission keys come
        // back upper-case, so "post" reads as "POST".
        JSONObject group = json(ok("Communities.createGroup",
                "{\"id\":\"club\",\"title\":\"Fruit club\",\"isPrivate\":true,\"permissions\":{\"post\":1}}"));
        assertEquals("{\"role\":0,\"status\":\"MEMBER\"}", group.getJSONObject("membership").toString());
        assertEquals("{\"POST\":1}", group.getJSONObject("permissions").toString());

        // Target type 1 posts the activity with a poll of options y and n. The hashtag #coins in
        // its text is what getTags lists later.
        String post = json(ok("Communities.postActivity", "{\"target\":{\"type\":1},"
                + "\"content\":{\"text\":\"Ripe #coins\",\"poll\":{\"y\":\"Yes\",\"n\":\"No\"}}}")).getString("id");
        ok("Communities.addReaction", "{\"reaction\":\"like\",\"activityId\":\"" + post + "\"}");
        ok("Communities.addVotes", "{\"pollOptionIds\":[\"y\"],\"activityId\":\"" + post + "\"}");
        // A vote for an option that isn't in the poll fails with the activity id in the message.
        assertEquals("No such poll option in activity " + post,
                fail("Communities.addVotes", "{\"pollOptionIds\":[\"x\"],\"activityId\":\"" + post + "\"}"));
        // Target type 2 with the post's id adds a comment to it. The comment raises commentsCount
        // to 1 and is listed when activities are queried with that target.
        ok("Communities.postActivity", "{\"target\":{\"type\":2,\"id\":\"" + post + "\"},\"content\":{\"text\":\"Yum\"}}");
        JSONObject read = json(ok("Communities.getActivity", post));
        assertEquals("Ripe #coins", read.getString("text"));
        assertEquals("Ann", read.getJSONObject("author").getString("displayName"));
        assertEquals("{\"like\":1}", read.getJSONObject("reactionsCount").toString());
        assertEquals("{\"y\":1}", read.getJSONObject("votesCount").toString());
        assertEquals(1, read.getInt("commentsCount"));
        JSONArray comments = json(ok("Communities.getActivities",
                "{\"query\":{\"target\":{\"type\":2,\"id\":\"" + post + "\"}}}")).getJSONArray("entries");
        assertEquals("Yum", comments.getJSONObject(0).getString("text"));
        assertEquals("[\"coins\"]", json(ok("Communities.getTags", "{\"query\":{}}")).getJSONArray("entries").toString());

        // Bob is made by resetting to a fresh user and naming him. Ann stays reachable through
        // GAME_ANN.
        ok("GetSocial.resetUser", "");
        ok("CurrentUser.updateDetails", "{\"displayName\":\"Bob\"}");
        String bob = userId();
        // addFriends and follow answer with how many ids they took, here "1".
        assertEquals("1", ok("Communities.addFriends", "{\"ids\":[\"" + ann + "\"]}"));
        assertEquals("true", ok("Communities.isFriend", "{\"id\":\"" + ann + "\"}"));
        assertEquals("1", ok("Communities.follow", "{\"entityType\":1,\"ids\":[\"" + ann + "\"]}"));
        assertEquals(bob, json(ok("Communities.getFollowers", "{\"query\":{\"entityType\":1,\"id\":\"" + ann + "\"}}"))
                .getJSONArray("entries").getJSONObject(0).getString("id"));
        // Bob joining Ann's private group is left APPROVAL_PENDING. That is why his post to the
        // group (target type 3) is refused.
        String joined = ok("Communities.addGroupMembers", "{\"groupId\":\"club\",\"userIdList\":{\"ids\":[\"" + bob + "\"]}}");
        assertEquals("APPROVAL_PENDING", new JSONArray(joined).getJSONObject(0).getJSONObject("membership").getString("status"));
        assertEquals("Not allowed to post in group club",
                fail("Communities.postActivity", "{\"target\":{\"type\":3,\"id\":\"club\"},\"content\":{\"text\":\"Hi\"}}"));
        ok("Communities.sendChatMessage", "{\"content\":{\"text\":\"Hi Ann\"},\"target\":{\"userId\":{\"id\":\"" + ann + "\"}}}");

        ok("GetSocial.switchUser", GAME_ANN);
        // The friendship Bob added shows in Ann's friend list too.
        assertEquals("Bob", json(ok("Communities.getFriends", "{\"query\":{}}"))
                .getJSONArray("entries").getJSONObject(0).getString("displayName"));
        // After Ann sets Bob's membership with status 2, the group reports two members.
        ok("Communities.updateGroupMembers", "{\"groupId\":\"club\",\"userIdList\":{\"ids\":[\"" + bob + "\"]},\"status\":2}");
        assertEquals(2, json(ok("Communities.getGroup", "club")).getInt("membersCount"));
        // The chat with Bob is named by his user id, both when reading messages and when replying.
        String withBob = "{\"userId\":{\"id\":\"" + bob + "\"}}";
        assertEquals("Hi Ann", json(ok("Communities.getChatMessages", "{\"chatId\":" + withBob + "}"))
                .getJSONArray("entries").getJSONObject(0).getString("text"));
        ok("Communities.blockUsers", "{\"ids\":[\"" + bob + "\"]}");
        assertEquals(bob, json(ok("Communities.getBlockedUsers", "{}")).getJSONArray("entries").getJSONObject(0).getString("id"));
        String reply = "{\"content\":{\"text\":\"Hi Bob\"},\"target\":" + withBob + "}";
        // While Ann blocks Bob, her message to him fails with a message starting "Blocked in
        // chat". After unblocking, the same reply goes through and becomes the chat's last
        // message.
        assertTrue(fail("Communities.sendChatMessage", reply).startsWith("Blocked in chat"));
        ok("Communities.unblockUsers", "{\"ids\":[\"" + bob + "\"]}");
        ok("Communities.sendChatMessage", reply);
        assertEquals("Hi Bob", json(ok("Communities.getChat", withBob)).getJSONObject("lastMessage").getString("text"));
    }

    @Test
    public void invitesPromoCodesAndNotifications() throws Exception {
        // The end date is in seconds since the epoch, one hour ahead, and is read back unchanged.
        long inAnHour = System.currentTimeMillis() / 1000 + 3600;
        JSONObject code = json(ok("PromoCodes.create",
                "{\"code\":\"WELCOME\",\"maxClaimCount\":1,\"data\":{\"coins\":\"100\"},\"endDate\":" + inAnHour + "}"));
        assertEquals(inAnHour, code.getLong("endDate"));
        // With maxClaimCount 1, the first claim brings the count to 1. After a reset, the new
        // user's claim fails as used up.
        assertEquals(1, json(ok("PromoCodes.claim", "WELCOME")).getInt("claimCount"));
        assertEquals("100", json(ok("PromoCodes.get", "WELCOME")).getJSONObject("data").getString("coins"));
        String ann = userId();
        ok("GetSocial.resetUser", "");
        assertEquals("The promo code WELCOME is used up", fail("PromoCodes.claim", "WELCOME"));

        // The only available channel is "nativeshare".
        assertEquals("[\"nativeshare\"]", ok("Invites.getAvailableChannels", ""));
        // The created invite's text is the English localization followed by the invite link.
        JSONObject invite = json(ok("Invites.create", "{\"subject\":{\"localizations\":{\"en\":\"Join me!\"}},"
                + "\"text\":{\"localizations\":{\"en\":\"Play with me\",\"de\":\"Spiel mit\"}},\"linkParams\":{\"level\":\"3\"}}"));
        assertTrue(invite.getString("text").startsWith("Play with me https://invite.example/"));
        JNIActivity activity = Robolectric.buildActivity(JNIActivity.class).setup().get();
        // The language is set to "de" before sending. The shared text then starts with the German
        // localization instead of the English one.
        GetSocialJson.callSync("GetSocial.setLanguage", "de");
        ok("Invites.send", "{\"content\":{\"text\":{\"localizations\":{\"en\":\"Play with me\",\"de\":\"Spiel mit\"}}},"
                + "\"channelId\":\"nativeshare\"}");
        // The activity started for nativeshare carries the share intent as EXTRA_INTENT. The text
        // is read from that inner intent.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Spiel mit https://invite.example/"));
        // Ann is set as the referrer under the event "level_done", so querying referrers by that
        // event name returns her.
        ok("Invites.setReferrer", "{\"userId\":{\"id\":\"" + ann + "\"},\"eventName\":\"level_done\",\"customData\":{\"level\":\"2\"}}");
        String referrer = ok("Invites.getReferrerUsers", "{\"query\":{\"eventName\":\"level_done\"}}");
        assertEquals(ann, json(referrer).getJSONArray("entries").getJSONObject(0).getString("id"));

        // Addresses the current user, Bob at this point, so the notification lands in his own
        // list.
        String me = "{\"userIdList\":{\"ids\":[\"" + userId() + "\"]}}";
        ok("Notifications.send", "{\"target\":" + me + ",\"content\":{\"title\":\"Gift\",\"text\":\"A gift\",\"badge\":{\"increase\":1}}}");
        JSONObject gift = json(ok("Notifications.get", "{\"query\":{\"statuses\":[\"unread\"]}}")).getJSONArray("entries").getJSONObject(0);
        assertEquals("A gift", gift.getString("text"));
        assertEquals("{\"increase\":1}", gift.getJSONObject("badge").toString());
        ok("Notifications.setStatus", "{\"status\":\"read\",\"notificationIds\":[\"" + gift.getString("id") + "\"]}");
        // After the one notification is marked read, it counts under "read" and no longer under
        // "unread".
        assertEquals("0", ok("Notifications.count", "{\"statuses\":[\"unread\"]}"));
        assertEquals("1", ok("Notifications.count", "{\"statuses\":[\"read\"]}"));
        ok("Notifications.setEnabled", "false");
        assertEquals("false", ok("Notifications.areEnabled", ""));
    }

    @Test
    public void listenersHearUserChangesInitReferralsTokensAndNotifications() throws Exception {
        List<String> heard = new ArrayList<>();
        // registerListener answers with an id. That id is what removeOnCurrentUserChangedListener
        // takes at the end.
        String userListener = GetSocialJson.registerListener("GetSocial.addOnCurrentUserChangedListener",
                user -> heard.add("user " + user));
        // The initialised listener is called with an empty string, so its entry reads just
        // "initialized".
        GetSocialJson.registerListener("GetSocial.addOnInitializedListener", empty -> heard.add("initialized" + empty));
        GetSocialJson.registerListener("Notifications.setOnTokenReceivedListener", token -> heard.add("token " + token.length()));
        GetSocialJson.registerListener("Invites.setOnReferralDataReceivedListener", data -> heard.add("referral " + data));
        GetSocialJson.registerListener("Notifications.setOnNotificationReceivedListener", n -> heard.add("received " + n));
        GetSocialJson.registerListener("Notifications.setOnNotificationClickedListener", n -> heard.add("clicked " + n));
        // Registering the device delivers a token of length 36 to the token listener.
        GetSocialJson.callSync("Notifications.registerDevice", "");
        String ann = userId();
        String link = ok("Invites.createLink", "{\"level\":\"3\"}");
        ok("GetSocial.resetUser", "");
        // By now exactly three entries are heard, in this order: initialised, token, then the user
        // change from resetUser. Reading the user and creating the link add none.
        assertEquals(3, heard.size());
        assertEquals("initialized", heard.get(0));
        assertEquals("token 36", heard.get(1));
        // The user listener gets the same JSON that getCurrentUser returns after the reset.
        assertEquals("user " + GetSocialJson.callSync("GetSocial.getCurrentUser", ""), heard.get(2));

        heard.clear();
        // Opening JNIActivity with the link Ann created delivers referral data first: her id as
        // referrer and the link params. It also records an "app_install" referral event.
        Robolectric.buildActivity(JNIActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        JSONObject referral = json(heard.get(0).substring("referral ".length()));
        assertEquals(ann, referral.getString("referrerUserId"));
        assertEquals("3", referral.getJSONObject("linkParams").getString("level"));
        assertEquals("app_install", json(ok("Invites.getReferrerUsers", "{\"query\":{}}"))
                .getJSONArray("entries").getJSONObject(0).getString("eventName"));

        // A notification sent to the current user reaches the received listener right away, as
        // JSON starting with its id.
        ok("Notifications.send", "{\"target\":{\"userIdList\":{\"ids\":[\"" + userId() + "\"]}},\"content\":{\"text\":\"Hi\"}}");
        assertTrue(heard.get(1), heard.get(1).startsWith("received {\"id\":"));
        // The notification center's dialog appears only after the main looper runs. Clicking its
        // first item calls the clicked listener with the notification already marked read.
        TfGetSocial.ShowNotificationCenter();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        JSONObject click = json(heard.get(2).substring("clicked ".length()));
        assertEquals("Hi", click.getJSONObject("notification").getString("text"));
        assertEquals("read", click.getJSONObject("notification").getString("status"));

        // With the user listener removed by its id, the next reset adds nothing, so the count
        // stays at three.
        GetSocialJson.callSync("GetSocial.removeOnCurrentUserChangedListener", userListener);
        ok("GetSocial.resetUser", "");
        assertEquals(3, heard.size());
    }
}
