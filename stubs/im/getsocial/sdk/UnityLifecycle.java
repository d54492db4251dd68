// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see GetSocial.java).
package im.getsocial.sdk;

public final class UnityLifecycle {
    private UnityLifecycle() {
    }

    /** A Unity host reports its activity's start: an activity started from an invite link hands on its referral. */
    public static void onStart() {
        Invites.referralFrom(GetSocial.getResumedActivity());
    }
}
