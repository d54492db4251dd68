/*
 * Exercises GetSocial's public API end to end against the local server that CoreTest sets up with
 * one game. Each test starts from a fresh SDK instance, logs users in with CoreTest's helpers and
 * waits for callbacks through await, result or run. Results are checked through the SDK's getters
 * and through what the server recorded, such as tracked invites and referrers. The feed and like
 * tests log out and log in as a second user to see one user's post from another user's view.
 */
package im.getsocial.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.applinks.AppLinkData;

import im.getsocial.sdk.core.operations.Discuss;
import im.getsocial.sdk.core.operations.GetActivities;
import im.getsocial.sdk.core.plugins.InvitePlugin;
import im.getsocial.sdk.core.resources.Leaderboard;
import im.getsocial.sdk.core.resources.LeaderboardScore;
import im.getsocial.sdk.core.resources.entities.Activity;
import im.getsocial.sdk.core.resources.entities.AuthGame;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class GetSocialTest extends CoreTest {

    /**
     * Maps a failure to the string "failed", so the wait ends either way and the caller compares
     * strings.
     */
    static String saved(GetSocial getSocial) {
        String[] result = new String[1];
        getSocial.getLastSave(new GetSocial.OperationObserver() {
            @Override
            public void onFailure() {
                result[0] = "failed";
            }

            @Override
            public void onSuccess(String data) {
                result[0] = data;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void initAuthenticatesTheGameInANewSessionAndRefusesABadKey() {
        assertEquals("", init(KEY));
        assertTrue(getSocial.isInitialized());
        // The game entity holds the display name the server registered for KEY.
        assertEquals("Sample Game", ((AuthGame) Session.getInstance().get(Session.Entity.Type.GAME).getResource()).getDisplayName());
        assertFalse(getSocial.isUserLoggedIn());
        try {
            // A malformed key is refused at once with an IllegalArgumentException, so no observer
            // is needed.
            getSocial.init("short", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void anInvalidSessionAfterABadKeyLeavesTheSessionFreeForOtherThreads() throws Exception {
        assertEquals("", init(KEY));
        try {
            getSocial.init("short", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // After the refused key, reporting an invalid session throws as well.
            getSocial.onInvalidSession();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The thread is a daemon so that a blocked call can't keep the JVM alive. It must finish
        // within five seconds, which fails if the earlier calls left the session blocking other
        // threads.
        Thread other = new Thread(() -> Session.getInstance().has(Session.Entity.Type.SESSION));
        other.setDaemon(true);
        other.start();
        other.join(5000);
        assertFalse(other.isAlive());
    }

    @Test
    public void usersLogInAddAndRemoveIdentitiesAndLogOut() {
        List<UserIdentity> heard = new ArrayList<>();
        // Each identity change reaches this list, including the null on logout that the last wait
        // checks for.
        getSocial.setUserIdentityObserver(heard::add);
        logIn("facebook", "fb-1", "Player");
        assertEquals("Player", getSocial.getLoggedInUser().getDisplayName());
        assertEquals("fb-1", getSocial.getLoggedInUser().getIdForProvider("facebook"));

        // Slot 0 marks completion and slot 1 marks an error, so an error leaves the wait on slot 0
        // to time out.
        boolean[] done = new boolean[2];
        GetSocial.UpdateIdentityInfoObserver observer = new GetSocial.UpdateIdentityInfoObserver() {
            @Override
            public void onComplete() {
                done[0] = true;
            }

            @Override
            public void onError(Exception exception) {
                done[1] = true;
            }
        };
        getSocial.addUserIdentity(IdentityInfo.createWithGenericInfo("googleplus", "g-1", "Player", null), observer);
        await(() -> done[0]);
        assertEquals("g-1", heard.get(heard.size() - 1).getIdForProvider("googleplus"));
        // Asking with "Facebook" finds the id stored under "facebook", so this lookup ignores
        // case.
        assertEquals("fb-1", result(l -> getSocial.getExternalId("Facebook", l)));
        // Reset so that the wait below sees the removal's own completion.
        done[0] = false;
        getSocial.removeUserIdentity("googleplus", observer);
        await(() -> done[0]);
        assertNull(heard.get(heard.size() - 1).getIdForProvider("googleplus"));

        // The logout callback clears slot 0, so the wait covers the callback as well as the
        // logged-out state and the null identity.
        getSocial.logout(() -> done[0] = false);
        await(() -> !done[0] && !getSocial.isUserLoggedIn() && heard.get(heard.size() - 1) == null);
        // The game entity stays in the session after logout.
        assertTrue(Session.getInstance().has(Session.Entity.Type.GAME));
    }

    @Test
    public void aLoginWithAnotherUsersIdentitySwitchesToThatUser() {
        logIn("generic", "author", "Ann");
        // The second login happens without a logout and replaces the user.
        logIn("generic", "fan", "Bo");
        assertEquals("Bo", getSocial.getLoggedInUser().getDisplayName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scoresRankOnLeaderboardsAndTheUserSavesAndLoads() {
        server.addLeaderboard("distance", "Distance", "m", true);
        logIn("generic", "p-1", "Player");
        // Submitting the only score on the board gives 1.
        assertEquals(1, result(l -> getSocial.submitLeaderboardScore("distance", 42, l)));
        Leaderboard leaderboard = (Leaderboard) result(l -> getSocial.getLeaderboard("distance", l));
        assertEquals("Distance", leaderboard.getLeaderboardMetaData().getName());
        assertEquals(42, leaderboard.getCurrentScore().getValue());
        List<LeaderboardScore> scores = (List<LeaderboardScore>) result(l -> getSocial.getLeaderboardScores("distance", 0, 10, GetSocial.SCORE_TYPE_WORLD, l));
        assertEquals("Player", scores.get(0).getUser().getDisplayName());
        assertEquals(1, ((List<?>) result(l -> getSocial.getLeaderboards(Collections.singletonList("distance"), l))).size());
        // An unknown leaderboard fails, and result hands back the failure's message.
        assertEquals("Could not get leaderboard", result(l -> getSocial.getLeaderboard("height", l)));

        getSocial.save("level 3");
        // The save comes back wrapped in a JSON object under "data".
        assertEquals("{\"data\":\"level 3\"}", saved(getSocial));
    }

    @Test
    public void postsCarryTheirImageAndAreLiked() {
        logIn("generic", "author", "Ann");
        // A 4 by 4 bitmap compressed to PNG gives real image bytes to upload; the quality argument
        // has no effect for PNG.
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        boolean[] posted = new boolean[1];
        getSocial.postActivity("Look", png.toByteArray(), "Play", "level-2", "news", new GetSocial.OperationObserver() {
            @Override
            public void onFailure() {
                fail();
            }

            @Override
            public void onSuccess(String data) {
                posted[0] = true;
            }
        });
        await(() -> posted[0]);
        // Switching to a second user shows the post from another user's view, where it can be
        // liked.
        logOut();
        logIn("generic", "fan", "Bo");
        GetActivities getActivities = new GetActivities();
        // Filters the feed by the tag the post was given.
        getActivities.tags = "news";
        assertTrue(run(getActivities));
        Activity post = getActivities.activities.get(0);
        assertEquals("Look", post.getText());
        assertTrue(post.getImageUrl().contains("/images/"));
        assertTrue(post.hasButton());
        post.toggleLike(activity);
        assertTrue(post.getLikeStatus().isLiked());
        // Fetching again shows that the like was stored on the server, not only in the local
        // object.
        assertTrue(run(getActivities));
        assertEquals(1, getActivities.activities.get(0).getLikesSummary().getNumberOfLikes());
    }

    @Test
    public void aGroupsFeedHoldsOnlyItsPostsAndTheNextPageGoesOn() {
        logIn("generic", "author", "Ann");
        post("To all");
        Discuss discuss = new Discuss();
        // The comment goes to group-1, and the filtered fetch below must return it alone.
        discuss.target = "group-1";
        discuss.comment = "To the group";
        assertTrue(run(discuss));
        GetActivities getActivities = new GetActivities();
        getActivities.group = "group-1";
        assertTrue(run(getActivities));
        assertEquals(1, getActivities.activities.size());
        assertEquals("To the group", getActivities.activities.get(0).getText());
        // With the group filter cleared and offset 1, the first item of the whole feed is skipped,
        // and the one left is "To all".
        getActivities.group = null;
        getActivities.offset = 1;
        assertTrue(run(getActivities));
        assertEquals(1, getActivities.activities.size());
        assertEquals("To all", getActivities.activities.get(0).getText());
    }

    @Test
    public void invitesGoThroughThePluginAndBringReferralData() throws Exception {
        String[] invited = new String[1];
        // Registered under "mail", the same name CoreTest passed when adding the game; the
        // provider list checked below holds only this one.
        getSocial.registerPlugin("mail", new InvitePlugin() {
            @Override
            public void inviteFriends(Context context, String subject, String text, String url, Bitmap image, InviteFriendsObserver observer) {
                // Records the subject, text and URL joined by '|', then completes with an invite
                // id and two recipients, which the listener reports as a count of 2.
                invited[0] = subject + "|" + text + "|" + url;
                observer.onComplete("invite-1", Arrays.asList("ann@example.org", "bo@example.org"));
            }

            @Override
            public boolean isAvailableForDevice(Context context) {
                return true;
            }
        });
        int[] count = new int[1];
        getSocial.setInviteFriendsListener(new GetSocial.InviteFriendsListener() {
            @Override
            public void onInvitedFriends(int inviteCount) {
                count[0] = inviteCount;
            }

            @Override
            public void onInviteFriendsIntent() {
            }
        });
        logIn("generic", "p-1", "Player");
        assertArrayEquals(new String[]{"mail"}, getSocial.getSupportedInviteProviders());
        // The [APP_NAME] and [USER_NAME] placeholders must come back replaced by the game's and
        // the user's names, and the map travels with the invite as referral data.
        getSocial.inviteFriendsUsingProvider("mail", "Play [APP_NAME]", "[USER_NAME] invites you", null, Collections.singletonMap("level", "7"));
        await(() -> count[0] == 2);
        assertTrue(invited[0].startsWith("Play Sample Game|Player invites you|http://127.0.0.1:"));
        // The server records the invite once, with the id the plugin returned.
        await(() -> server.tracked.size() == 1);
        assertEquals("invite-1", server.tracked.get(0).getString("inviteId"));

        List<Map<String, String>> referred = new ArrayList<>();
        getSocial.setOnReferralDataReceivedListener(referred::addAll);
        // Opens the invite URL, the third '|' field, as a view intent; the bar is escaped because
        // split takes a regex. The referral data must then include the level passed with the
        // invite.
        getSocial.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(invited[0].split("\\|")[2])));
        await(() -> !referred.isEmpty());
        assertEquals("7", referred.get(0).get("level"));
    }

    @Test
    public void aDeferredInstallIsTrackedThroughTheBuildsAppLinkStandIn() throws Exception {
        // The AppLinkData class must not be loaded from the test classes directory, so this test
        // uses the copy on the build's own classpath.
        assertFalse(AppLinkData.class.getResource("AppLinkData.class").getPath().contains("test-classes"));
        init(KEY);
        // Writes the static nativeUrl field with a referrer of ad-7; after an empty intent, the
        // server must track that referrer.
        AppLinkData.nativeUrl = "fb123://open?referrer=ad-7";
        getSocial.onNewIntent(new Intent());
        await(() -> server.tracked.size() == 1);
        assertEquals("ad-7", server.tracked.get(0).getString("referrer"));
    }
}
