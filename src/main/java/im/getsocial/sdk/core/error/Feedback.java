package im.getsocial.sdk.core.error;

/**
 * Title and message of the dialog that shows an error.
 */
public class Feedback {
    public final String title;
    public final String message;

    public Feedback(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
