// Stand-in for ironSource LevelPlay, an ad service that can't be had here. Its ads all sell at one
// flat price; an ad unit fills unless its waterfall floor is above that price, and an ad unit given
// an Amazon APS bid as network data is won by APS. Shown ads are reported to the impression data
// listeners. The members marked "Stand-in" join this class to the ads of com.unity3d.mediation.
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    /**
     * The price of every ad, as CPM in USD.
     */
    public static final double PRICE = 1.0;

    private static final List<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();
    private static final Map<String, JSONObject> networkData = new HashMap<>();
    private static final Map<AD_UNIT, WaterfallConfiguration> waterfalls = new EnumMap<>(AD_UNIT.class);

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void removeImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.remove(listener);
    }

    public static void setNetworkData(String networkKey, JSONObject data) {
        networkData.put(networkKey, data);
    }

    public static void setWaterfallConfiguration(WaterfallConfiguration configuration, AD_UNIT adUnit) {
        waterfalls.put(adUnit, configuration);
    }

    /**
     * Stand-in: whether an ad of this format fills, at the unit's floor.
     */
    public static boolean fills(AD_UNIT adUnit) {
        WaterfallConfiguration waterfall = waterfalls.get(adUnit);
        return waterfall == null || waterfall.floor == null || waterfall.floor <= PRICE;
    }

    /**
     * Stand-in: the network that wins the next ad of this format ("interstitial", ...).
     */
    public static String takeWinner(String format) {
        JSONObject aps = networkData.get("APS");
        if (aps != null && aps.has(format)) {
            aps.remove(format);
            return "APS";
        }
        return "ironSource";
    }

    /**
     * Stand-in: reports a shown ad to the impression data listeners.
     */
    public static void impression(ImpressionData data) {
        for (ImpressionDataListener listener : impressionListeners) listener.onImpressionSuccess(data);
    }
}
