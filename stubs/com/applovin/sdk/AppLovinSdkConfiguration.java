// Stand-in for what the AppLovin SDK reports once started (see AppLovinSdk.java).
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Offers only toString, which lists the start settings and the stored privacy flags, with none of
 * the SDK's getters.
 */
public class AppLovinSdkConfiguration {
    private final AppLovinSdkInitializationConfiguration configuration;
    private final SharedPreferences privacy;

    AppLovinSdkConfiguration(AppLovinSdkInitializationConfiguration configuration, Context context) {
        this.configuration = configuration;
        this.privacy = AppLovinPrivacySettings.prefs(context);
    }

    @Override
    public String toString() {
        return "{sdkKey=" + configuration.sdkKey + ", mediationProvider=" + configuration.mediationProvider
                + ", pluginVersion=" + configuration.pluginVersion + ", adUnitIds=" + configuration.adUnitIds
                + ", testDevices=" + configuration.testDeviceAdvertisingIds + ", privacy=" + privacy.getAll() + "}";
    }
}
