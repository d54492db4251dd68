package im.getsocial.sdk.core;

public final class BuildConfig
{
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "im.getsocial.sdk.core";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "4.0.1";

    public static final String API_VERSION = "26";
    public static final String ENVIRONMENT = "master";
}
