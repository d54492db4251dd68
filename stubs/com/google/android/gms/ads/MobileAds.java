// Stand-in for Google Mobile Ads' entry point: initialization completes on the main thread's next turn,
// with AdMob itself ready and the AdMob mediation adapter ready unless its initialization was disabled
// first. It keeps the global request configuration.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MobileAds {
    private static boolean adapterInitializationDisabled = false;
    private static InitializationStatus initializationStatus;
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void disableMediationAdapterInitialization(Context context) {
        adapterInitializationDisabled = true;
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final Map<String, AdapterStatus> statuses = new LinkedHashMap<String, AdapterStatus>();
        statuses.put(MobileAds.class.getName(), new AdapterStatus(AdapterStatus.State.READY));
        statuses.put(AdMobAdapter.class.getName(),
                new AdapterStatus(adapterInitializationDisabled ? AdapterStatus.State.NOT_READY : AdapterStatus.State.READY));
        new Handler(Looper.getMainLooper()).post(() -> {
            initializationStatus = new InitializationStatus(statuses);
            listener.onInitializationComplete(initializationStatus);
        });
    }

    /** Null until initialization has completed. */
    public static InitializationStatus getInitializationStatus() {
        return initializationStatus;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
