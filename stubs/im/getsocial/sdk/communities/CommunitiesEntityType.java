// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

/** The kinds of things that can be posted to or followed. */
public enum CommunitiesEntityType {
    TOPIC(0), USER(1), ACTIVITY(2), GROUP(3), TAG(4);

    private final int value;

    CommunitiesEntityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CommunitiesEntityType findByValue(int value) {
        for (CommunitiesEntityType v : values()) {
            if (v.value == value) return v;
        }
        return null;
    }
}
