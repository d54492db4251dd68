/*
 * Keeps per-provider impression and click counts in one shared instance and turns them into
 * statistics pings to the ad server. Until init runs, the instance has no manager, so counts pile
 * up but sendStatistics sends nothing. Those counts are dropped when init replaces the instance.
 * Every instance method locks on the instance, so counting from several threads is serialized,
 * while the static accessors lock on the class.
 */
package com.talrira.fsadsdk.statistics;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.utils.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Counts banner impressions and clicks per provider and reports them to the ad server.
 */
public class AdStatisticRecorder {
    private static AdStatisticRecorder instance = new AdStatisticRecorder(null, "");

    private final AdManager adManager;
    private final String packageName;
    /**
     * Each provider maps to a pair of {impressions, clicks}; the TreeMap reports and prints
     * providers in name order.
     */
    private final Map<String, int[]> counters = new TreeMap<String, int[]>();

    private AdStatisticRecorder(AdManager adManager, String packageName) {
        this.adManager = adManager;
        this.packageName = packageName;
    }

    public static synchronized void init(AdManager adManager, String packageName) {
        instance = new AdStatisticRecorder(adManager, packageName);
    }

    public static synchronized AdStatisticRecorder instance() {
        return instance;
    }

    /**
     * Creates the provider's zeroed pair on first use, so every stored entry has at least one
     * count; callers already hold the lock.
     */
    private int[] counter(String provider) {
        int[] counter = counters.get(provider);
        if (counter == null) {
            counter = new int[2];
            counters.put(provider, counter);
        }
        return counter;
    }

    public synchronized void recordImpression(String provider) {
        counter(provider)[0]++;
    }

    public synchronized void recordClick(String provider) {
        counter(provider)[1]++;
    }

    public synchronized void clearCounters() {
        counters.clear();
    }

    /** Sends one report for each provider with counts, then starts counting again. */
    public synchronized void sendStatistics() {
        // With no manager there is no server address, so the counts are kept rather than cleared.
        if (adManager == null) {
            return;
        }
        for (Map.Entry<String, int[]> entry : counters.entrySet()) {
            HttpUtils.callUrl(ApiHelper.getStatisticsUrl(adManager.getBaseAddress(), packageName, entry.getKey(),
                    entry.getValue()[0], entry.getValue()[1], adManager.getPlatformName(), adManager.getAdditionalParameters()));
        }
        // Counts are cleared as soon as the pings are queued on the pool; how those requests end
        // does not restore them.
        clearCounters();
    }

    @Override
    public synchronized String toString() {
        StringBuilder text = new StringBuilder();
        // For example "banner: 3 impressions, 1 clicks; " for each provider, with the trailing
        // separator kept.
        for (Map.Entry<String, int[]> entry : counters.entrySet()) {
            text.append(entry.getKey()).append(": ").append(entry.getValue()[0]).append(" impressions, ")
                    .append(entry.getValue()[1]).append(" clicks; ");
        }
        return text.toString();
    }
}
