// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

/** A member's role in a group; a lower value may do more. */
public enum Role {
    OWNER(0), ADMIN(1), MEMBER(2);

    private final int value;

    Role(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Role findByValue(int value) {
        for (Role v : values()) {
            if (v.value == value) return v;
        }
        return null;
    }
}
