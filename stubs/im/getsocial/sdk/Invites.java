// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see GetSocial.java).
// An invite link carries a token that names its data here. The one channel is the system's share sheet. When an
// activity is resumed with an invite link as its data, the referral reaches the listener once, and the user who
// made the link counts as the current user's referrer for the event "app_install".
package im.getsocial.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.invites.Invite;
import im.getsocial.sdk.invites.InviteContent;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.ReferralUser;
import im.getsocial.sdk.invites.ReferralUsersQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Invites {
    public interface InviteReferralDataListener {
        void onReferralDataReceived(ReferralData referralData);
    }

    static final String LINK = "https://invite.example/";
    private static final String CHANNEL = "nativeshare";
    private static final Map<String, ReferralData> links = new HashMap<>();
    private static final List<Referral> referrals = new ArrayList<>();
    private static InviteReferralDataListener listener;
    private static ReferralData pending;

    private Invites() {
    }

    static synchronized void clear() {
        links.clear();
        referrals.clear();
        listener = null;
        pending = null;
    }

    public static void getAvailableChannels(Callback<List<String>> onSuccess, FailureCallback onFailure) {
        Calls.answer(onSuccess, onFailure, () -> Collections.singletonList(CHANNEL));
    }

    private static synchronized String link(Map<String, Object> linkParams) {
        String token = UUID.randomUUID().toString().substring(0, 8);
        links.put(token, new ReferralData(token, GetSocial.getCurrentUser().getId(),
                linkParams == null ? new HashMap<>() : linkParams));
        return LINK + token;
    }

    public static void createLink(Map<String, Object> linkParams, Callback<String> onSuccess, FailureCallback onFailure) {
        Calls.answer(onSuccess, onFailure, () -> link(linkParams));
    }

    public static void create(InviteContent content, Callback<Invite> onSuccess, FailureCallback onFailure) {
        Calls.answer(onSuccess, onFailure, () -> new Invite(content, link(content.getLinkParams())));
    }

    /** Shares the invite through the share sheet, which tells of no cancel: onCancel is not called. */
    public static void send(InviteContent content, String channelId, CompletionCallback onSuccess, CompletionCallback onCancel,
            FailureCallback onFailure) {
        Calls.complete(onSuccess, onFailure, () -> {
            if (!CHANNEL.equals(channelId)) throw new IllegalArgumentException("No channel " + channelId);
            Activity activity = GetSocial.getResumedActivity();
            if (activity == null) throw new IllegalArgumentException("No activity to share from");
            Invite invite = new Invite(content, link(content.getLinkParams()));
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, invite.subject).putExtra(Intent.EXTRA_TEXT, invite.text);
            activity.startActivity(Intent.createChooser(share, null));
        });
    }

    static void referralFrom(Activity activity) {
        Uri uri = activity == null ? null : activity.getIntent().getData();
        if (uri == null || !uri.toString().startsWith(LINK)) return;
        ReferralData data;
        InviteReferralDataListener heard;
        synchronized (Invites.class) {
            data = links.remove(uri.toString().substring(LINK.length()));
            CurrentUser user = GetSocial.getCurrentUser();
            if (data == null || user == null) return;
            if (!user.getId().equals(data.referrerUserId)) refer(data.referrerUserId, user.getId(), "app_install", null);
            heard = listener;
            if (heard == null) pending = data;
        }
        if (heard != null) heard.onReferralDataReceived(data);
    }

    /** Referral data that arrived before the listener reaches it when it is set. */
    public static void setReferralDataListener(InviteReferralDataListener referralListener) {
        ReferralData data;
        synchronized (Invites.class) {
            listener = referralListener;
            data = pending;
            pending = null;
        }
        if (data != null && referralListener != null) referralListener.onReferralDataReceived(data);
    }

    private static final class Referral {
        /** The referrer's id, then the referred user's. */
        final String[] userIds;
        final String eventName;
        final Map<String, String> eventData;

        Referral(String referrerId, String referredId, String eventName, Map<String, String> eventData) {
            this.userIds = new String[] {referrerId, referredId};
            this.eventName = eventName;
            this.eventData = eventData;
        }
    }

    private static void refer(String referrerId, String referredId, String eventName, Map<String, String> eventData) {
        referrals.add(new Referral(referrerId, referredId, eventName, eventData));
    }

    /** The user becomes the current user's referrer for the event. */
    public static void setReferrer(UserId referrer, String eventName, Map<String, String> customData,
            CompletionCallback onSuccess, FailureCallback onFailure) {
        Calls.complete(onSuccess, onFailure, () -> {
            if (eventName == null || eventName.isEmpty()) throw new IllegalArgumentException("A referral needs an event");
            String referredId = GetSocial.getCurrentUser().getId();
            synchronized (Communities.class) {
                String referrerId = Communities.user(referrer).getId();
                if (referrerId.equals(referredId)) throw new IllegalArgumentException("A user can't refer themselves");
                synchronized (Invites.class) {
                    refer(referrerId, referredId, eventName, customData);
                }
            }
        });
    }

    /** The users whom the current user referred. */
    public static void getReferredUsers(PagingQuery<ReferralUsersQuery> query, Callback<PagingResult<ReferralUser>> onSuccess,
            FailureCallback onFailure) {
        Calls.answer(onSuccess, onFailure, () -> query.page(referralUsers(query.query, 0)));
    }

    /** The users who referred the current user. */
    public static void getReferrerUsers(PagingQuery<ReferralUsersQuery> query, Callback<PagingResult<ReferralUser>> onSuccess,
            FailureCallback onFailure) {
        Calls.answer(onSuccess, onFailure, () -> query.page(referralUsers(query.query, 1)));
    }

    /** The other sides of the referrals where the current user stands at the index (0 referrer, 1 referred). */
    private static synchronized List<ReferralUser> referralUsers(ReferralUsersQuery query, int side) {
        List<ReferralUser> found = new ArrayList<>();
        String me = GetSocial.getCurrentUser().getId();
        for (Referral r : referrals) {
            if (r.userIds[side].equals(me) && (query.eventName == null || query.eventName.equals(r.eventName))) {
                found.add(new ReferralUser(GetSocial.user(r.userIds[1 - side]), r.eventName, r.eventData));
            }
        }
        return found;
    }
}
