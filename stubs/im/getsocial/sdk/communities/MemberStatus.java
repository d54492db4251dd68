// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

/** Where a membership stands: only a MEMBER takes part. */
public enum MemberStatus {
    APPROVAL_PENDING(0), INVITATION_PENDING(1), MEMBER(2);

    private final int value;

    MemberStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MemberStatus findByValue(int value) {
        for (MemberStatus v : values()) {
            if (v.value == value) return v;
        }
        return null;
    }
}
