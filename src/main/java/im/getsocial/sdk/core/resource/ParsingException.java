package im.getsocial.sdk.core.resource;

/**
 * A resource could not be built from the JSON it was given; the cause tells why.
 */
public class ParsingException extends Exception {
    public ParsingException(Throwable cause) {
        super(cause);
    }
}
