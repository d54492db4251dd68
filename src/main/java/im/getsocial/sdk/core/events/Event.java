package im.getsocial.sdk.core.events;

/**
 * Something that happened in the SDK, with its details (or null), as the Bus hands it on.
 */
public class Event {
    public final Type type;
    public final Object details;

    Event(Type type, Object details) {
        this.type = type;
        this.details = details;
    }

    public enum Type {
        ACTIVITY_ON_PAUSE,
        ACTIVITY_ON_RESUME,
        CONTENT_OPEN,
        CONTENT_CLOSE,
        ERROR,
        EXTERNAL_USER_ID_CHANGED,
        SOCIAL_BAR_OPEN,
        SOCIAL_BAR_CLOSE
    }
}
