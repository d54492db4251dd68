// Stand-in for the AppLovin SDK's settings (see AppLovinSdk.java); the stand-in has no use for them.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public void setExtraParameter(String key, String value) {
    }

    public void setVerboseLogging(boolean verbose) {
    }

    public void setShouldFailAdDisplayIfDontKeepActivitiesIsEnabled(boolean fail) {
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
    }
}
