/*
 * Reads the API version, environment, version name and version code once, at class initialisation,
 * from the generated build config class found by reflection. Each value falls back to a fixed
 * default when that class or the field is absent. The helpers read public static fields only, so
 * no instance of the build config class is ever needed.
 */
package im.getsocial.sdk.core;

import java.lang.reflect.Field;

/**
 * Wrapper class around the core module's build config values
 */
public class GetSocialBuildConfig
{
    public static final String API_VERSION;
    public static final String ENVIRONMENT;
    public static final String VERSION_NAME;
    public static final int VERSION_CODE;

    public static final String ENV_TESTING = "testing";
    public static final String ENV_MASTER = "master";
    public static final String ENV_STAGING = "staging";

    static {
        // Null when the build config class is not on the classpath; the field helpers then return
        // their defaults unchanged.
        Class<?> buildConfig = getBuildConfig();

        API_VERSION = getStringField(buildConfig, "API_VERSION", "25");
        // A missing ENVIRONMENT field falls back to the testing environment, so
        // isMasterEnvironment is false in that case.
        ENVIRONMENT = getStringField(buildConfig, "ENVIRONMENT", ENV_TESTING);
        VERSION_NAME = getStringField(buildConfig, "VERSION_NAME", "4.0.0");
        VERSION_CODE = getIntField(buildConfig, "VERSION_CODE", 1);
    }

    private static Class<?> getBuildConfig()
    {
        try {
            return Class.forName("im.getsocial.sdk.core.BuildConfig");
        } catch (ClassNotFoundException e) {
            // no build config at runtime
            return null;
        }
    }

    /**
     * Reads a public static int field; the default parameter is overwritten only when the read
     * succeeds, so a missing or inaccessible field returns it untouched.
     */
    private static int getIntField(Class<?> buildConfig, String field, int value) {
        if (buildConfig != null) {
            try {
                Field actualField = buildConfig.getField(field);
                value = (Integer) actualField.get(null);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // no such field, return default value without throwing exception
            }
        }
        return value;
    }

    private static String getStringField(Class<?> buildConfig, String field, String value) {
        if (buildConfig != null) {
            try {
                Field actualField = buildConfig.getField(field);
                value = (String) actualField.get(null);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // no such field, return default value without throwing exception
            }
        }
        return value;
    }

    public static boolean isMasterEnvironment() {
        // Case-insensitive, so both "MASTER" and "master" count as the master environment.
        return ENVIRONMENT.equalsIgnoreCase(ENV_MASTER);
    }
}
