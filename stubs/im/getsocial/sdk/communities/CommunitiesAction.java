// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

/** What a group's permissions govern: each names the least role that may do it. */
public enum CommunitiesAction {
    POST(0), COMMENT(1), REACT(2);

    private final int value;

    CommunitiesAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CommunitiesAction findByValue(int value) {
        for (CommunitiesAction v : values()) {
            if (v.value == value) return v;
        }
        return null;
    }

    public static CommunitiesAction findByName(String name) {
        for (CommunitiesAction v : values()) {
            if (v.name().equalsIgnoreCase(name)) return v;
        }
        return null;
    }
}
