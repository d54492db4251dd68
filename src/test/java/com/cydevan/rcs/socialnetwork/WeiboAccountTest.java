/*
 * Exercises SinaWeiboService through login, lookups, posting and logout, and SocialServiceManager
 * across several named services. Each test gives Globals a fresh host Activity. A login is
 * answered by passing the started sign-in activity's result back through Globals.onActivityResult.
 * Single-service requests report through one Callback that fills started and answers, so last() is
 * always the most recent response.
 */
package com.cydevan.rcs.socialnetwork;

import static com.cydevan.rcs.socialnetwork.SocialServiceRequest.SocialGetFriendsRequest.RequestType.FULL;
import static com.cydevan.rcs.socialnetwork.SocialServiceRequest.SocialGetFriendsRequest.RequestType.ID_ONLY;
import static com.cydevan.rcs.socialnetwork.SocialServiceRequest.SocialSharingRequest.SharingType.SHARING_TYPE_VIDEO;
import static com.cydevan.rcs.socialnetwork.SocialServiceResponse.Error.ErrorCode.SocialServiceErrorGetFailed;
import static com.cydevan.rcs.socialnetwork.SocialServiceResponse.Error.ErrorCode.SocialServiceErrorIgnored;
import static com.cydevan.rcs.socialnetwork.SocialServiceResponse.Error.ErrorCode.SocialServiceErrorNotLoggedIn;
import static com.cydevan.rcs.socialnetwork.SocialServiceResponse.Error.ErrorCode.SocialServiceErrorUnsupportedRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cydevan.fusion.Globals;
import com.cydevan.rcs.socialnetwork.SocialServiceObject.SocialUser;
import com.cydevan.rcs.socialnetwork.SocialServiceObject.SocialUserList;
import com.cydevan.rcs.socialnetwork.SocialServiceObject.SocialUserProfile;
import com.cydevan.rcs.socialnetwork.SocialServiceRequest.SocialGetFriendsRequest;
import com.cydevan.rcs.socialnetwork.SocialServiceRequest.SocialGetUserProfileRequest;
import com.cydevan.rcs.socialnetwork.SocialServiceRequest.SocialSharingRequest;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A Weibo account through SinaWeiboService, and the manager that asks several services. */
@RunWith(RobolectricTestRunner.class)
public class WeiboAccountTest {
    private Activity host;
    /**
     * Requests passed to onStarted, in order; checked by identity in the first test.
     */
    private final List<SocialServiceRequest> started = new ArrayList<>();
    /**
     * Every response delivered to onCompleted, in order.
     */
    private final List<SocialServiceResponse> answers = new ArrayList<>();
    /**
     * The success flag of each login, in order.
     */
    private final List<Boolean> logins = new ArrayList<>();
    private final SocialServiceRequest.Callback callback = new SocialServiceRequest.Callback() {
        public void onCompleted(SocialServiceResponse response) { answers.add(response); }
        public void onStarted(SocialServiceRequest request) { started.add(request); }
    };

    @Before
    public void host() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // logIn reads the sign-in intent from this host's started activities, so each test sets
        // the host first.
        Globals.setActivity(host);
    }

    private SocialServiceResponse last() {
        // Throws if no response has arrived yet.
        return answers.get(answers.size() - 1);
    }

    /** Starts a login and answers it, as the Weibo client, through the host's activity result. */
    private void logIn(SinaWeiboService weibo, int result, String token, String uid) {
        // The sign-in intent carries the app key, and the result is fed back with that intent's
        // own request code.
        weibo.login((name, success) -> logins.add(success), null);
        ShadowActivity.IntentForResult signIn = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("weibo-app-key", signIn.intent.getStringExtra("appKey"));
        Globals.onActivityResult(signIn.requestCode, result, new Intent().putExtra("access_token", token)
                .putExtra("expires_in", "3600").putExtra("uid", uid).putExtra("userName", "Bo"));
    }

    /**
     * Posts differ only in text and image; title, link and the Weibo mention are always the same.
     */
    private static SocialSharingRequest post(String text, String imageURL) {
        return new SocialSharingRequest(SHARING_TYPE_VIDEO, "Level 4", text, "https://example.org/v/4", imageURL,
                Map.of("Weibo", "@fusion"));
    }

    @Test
    public void loginProfileFriendsPostAndLogout() throws Exception {
        // A service built with a null activity still signs in through the host held by Globals.
        SinaWeiboService weibo = new SinaWeiboService(null);
        assertFalse(weibo.isLoggedIn());
        logIn(weibo, Activity.RESULT_OK, "tok-41", "4101");
        assertEquals(List.of(true), logins);
        assertTrue(weibo.isLoggedIn());
        // A new service finds the kept session.
        assertTrue(new SinaWeiboService(host).isLoggedIn());

        // The profile gives the uid, the user name as both screen name and name, and the token.
        weibo.startRequest(new SocialGetUserProfileRequest(), callback);
        SocialUserProfile me = (SocialUserProfile) last().result();
        assertEquals("4101 Bo Bo tok-41", me.id() + " " + me.screenName() + " " + me.name() + " " + me.token());
        // For this account, both kinds of friend list come back empty.
        weibo.startRequest(new SocialGetFriendsRequest(ID_ONLY), callback);
        assertTrue(((SocialUserList) last().result()).users().isEmpty());
        weibo.startRequest(new SocialGetFriendsRequest(FULL), callback);
        assertTrue(((SocialUserList) last().result()).users().isEmpty());

        SocialSharingRequest post = post("Look", "https://example.org/v/4.png");
        weibo.startRequest(post, callback);
        // onStarted receives the very request object that was passed in.
        assertSame(post, started.get(0));
        assertTrue(((SocialServiceObject.SocialSharingResult) last().result()).sharedPostId().matches("\\d+"));
        // The mention went into the post, not into the request.
        assertEquals("Look", post.text());
        assertNull(Weibo.post("4101", "Look @fusion https://example.org/v/4"));

        // After logout, requests fail with NotLoggedIn.
        weibo.logout();
        assertFalse(weibo.isLoggedIn());
        weibo.startRequest(new SocialGetUserProfileRequest(), callback);
        assertEquals(SocialServiceErrorNotLoggedIn, last().error().code());
        weibo.onDestroy();
    }

    @Test
    public void cancelledLoginsRepeatedPostsAndUnknownRequests() throws Exception {
        SinaWeiboService weibo = new SinaWeiboService(host);
        // A post before any login fails with NotLoggedIn.
        weibo.startRequest(post("Early", null), callback);
        assertEquals(SocialServiceErrorNotLoggedIn, last().error().code());

        Globals.registerActivityListener(weibo);
        // A cancelled sign-in reports false and leaves the service logged out.
        logIn(weibo, Activity.RESULT_CANCELED, null, null);
        assertEquals(List.of(false), logins);
        assertFalse(weibo.isLoggedIn());
        logIn(weibo, Activity.RESULT_OK, "tok-42", "4201");
        assertTrue(weibo.isLoggedIn());

        weibo.startRequest(post("Twice", null), callback);
        assertNull(last().error());
        // Posting the same text a second time is answered with Ignored.
        weibo.startRequest(post("Twice", null), callback);
        assertEquals(SocialServiceErrorIgnored, last().error().code());
        // An anonymous request type that the service does not handle gives UnsupportedRequest.
        weibo.startRequest(new SocialServiceRequest() {}, callback);
        assertEquals(SocialServiceErrorUnsupportedRequest, last().error().code());
        Globals.unregisterActivityListener(weibo);
    }

    @Test
    public void aPostAfterLoggingInToAnotherAccountGoesToThatAccount() throws Exception {
        SinaWeiboService weibo = new SinaWeiboService(host);
        Globals.registerActivityListener(weibo);
        logIn(weibo, Activity.RESULT_OK, "tok-44", "4401");
        weibo.startRequest(post("Hello", null), callback);
        weibo.logout();
        logIn(weibo, Activity.RESULT_OK, "tok-45", "4501");
        // After logging out and back in as another uid, the same text is accepted rather than
        // Ignored.
        weibo.startRequest(post("Hello", null), callback);
        assertNull(last().error());
        assertNull(Weibo.post("4501", "Hello @fusion https://example.org/v/4"));
        Globals.unregisterActivityListener(weibo);
    }

    @Test
    public void aKeptTokenWithoutAUidAnswersLookupsWithAnError() throws Exception {
        // The token was kept, but the service's own preferences hold no uid.
        Weibo.signIn("tok-43", "4301", "Cy");
        // The token sits only in the SDK's keeper. isLoggedIn is then true, but the lookups below
        // fail with GetFailed.
        AccessTokenKeeper.keepAccessToken(host, new Oauth2AccessToken("tok-43", "3600"));
        SinaWeiboService weibo = new SinaWeiboService(host);
        assertTrue(weibo.isLoggedIn());
        weibo.startRequest(new SocialGetFriendsRequest(ID_ONLY), callback);
        assertEquals(SocialServiceErrorGetFailed, last().error().code());
        weibo.startRequest(new SocialGetUserProfileRequest(), callback);
        assertEquals(SocialServiceErrorGetFailed, last().error().code());
    }

    @Test
    public void friendListsKeepEveryEntry() throws Exception {
        SinaWeiboService weibo = new SinaWeiboService(host);
        // The listeners are fed raw JSON here. A null id keeps its place as an empty id, so three
        // ids give three users.
        weibo.new FriendshipRequestListener(callback, ID_ONLY).onComplete("{\"ids\":[7,null,9]}");
        List<SocialUser> ids = ((SocialUserList) last().result()).users();
        assertEquals("7,,9", ids.get(0).id() + "," + ids.get(1).id() + "," + ids.get(2).id());

        weibo.new FriendshipRequestListener(callback, FULL)
                .onComplete("{\"users\":[{\"idstr\":\"8\",\"name\":\"Cy\",\"profile_image_url\":\"p.png\"}]}");
        SocialUser friend = ((SocialUserList) last().result()).users().get(0);
        assertEquals("8||Cy|p.png", friend.id() + "|" + friend.screenName() + "|" + friend.name() + "|" + friend.pictureUrl());

        // A FULL listener given an ids-only body answers with neither a result nor an error; a
        // body that is not JSON gives GetFailed.
        weibo.new FriendshipRequestListener(callback, FULL).onComplete("{\"ids\":[1]}");
        assertNull(last().result());
        assertNull(last().error());
        weibo.new FriendshipRequestListener(callback, ID_ONLY).onComplete("<html>");
        assertEquals(SocialServiceErrorGetFailed, last().error().code());
    }

    @Test
    public void theManagerAsksEachNamedServiceAndAnswersOnceInOrder() {
        // The shared static config decides which services the manager builds. Here only Facebook
        // and Weibo are built, listed in that order, even though Twitter is set true too.
        Map<String, Object> config = SocialServiceManager.sServiceConfigurationInfo;
        config.clear();
        config.put("Others", false);
        config.put("Weibo", true);
        config.put("Facebook", true);
        config.put("Twitter", true);
        SocialServiceManager manager = new SocialServiceManager(host);
        assertEquals(List.of("Facebook", "Weibo"), List.of(manager.getServiceNames()));
        assertEquals(2, manager.numOfServices());
        assertTrue(manager.getSocialServiceForName("Facebook") instanceof FacebookService);
        assertNull(manager.getSocialServiceForName("Others"));

        List<SocialServiceResponse[]> completed = new ArrayList<>();
        // The manager answers once, with one response per requested name in request order. The
        // name with no service gets UnsupportedRequest, the logged-out services get NotLoggedIn,
        // and nothing reports onStarted.
        manager.startRequest(new SocialGetUserProfileRequest(), new String[] {"Weibo", "Others", "Facebook"},
                new SocialServiceManager.Callback() {
                    public void onCompleted(SocialServiceResponse[] responses) { completed.add(responses); }
                    public void onStarted(SocialServiceRequest request) { started.add(request); }
                });
        assertEquals(1, completed.size());
        SocialServiceResponse[] r = completed.get(0);
        assertEquals("Weibo Others Facebook", r[0].serviceName() + " " + r[1].serviceName() + " " + r[2].serviceName());
        assertEquals(SocialServiceErrorNotLoggedIn, r[0].error().code());
        assertEquals(SocialServiceErrorUnsupportedRequest, r[1].error().code());
        assertEquals(SocialServiceErrorNotLoggedIn, r[2].error().code());
        assertTrue(started.isEmpty());
    }
}
