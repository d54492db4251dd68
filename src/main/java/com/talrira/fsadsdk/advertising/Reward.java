package com.talrira.fsadsdk.advertising;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An install reward that the user has earned and the embedding app has yet to grant. Each
 * promotion or package is rewarded once: after the app has granted it (updateRewardsStatus) it is
 * not queued again.
 */
public class Reward {
    static final String REWARDS_NAME = "ADMANAGER_INSTALL_REWARDS";
    private static final String PENDING = "pending:";
    private static final String GRANTED = "granted";

    private final String id;
    private final int amount;

    private Reward(String id, int amount) {
        this.id = id;
        this.amount = amount;
    }

    /** The promotion identifier or package name the reward is for. */
    public String getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(REWARDS_NAME, Context.MODE_PRIVATE);
    }

    public static void addPendingReward(String id, int amount, Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(id)) {
            prefs.edit().putString(id, PENDING + amount).commit();
        }
    }

    public static Reward getPendingInstallReward(Context context, String id) {
        String value = prefs(context).getString(id, GRANTED);
        return value.startsWith(PENDING) ? new Reward(id, Integer.parseInt(value.substring(PENDING.length()))) : null;
    }

    public static List<Reward> getPendingInstallRewards(Context context) {
        List<Reward> rewards = new ArrayList<Reward>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            Reward reward = getPendingInstallReward(context, entry.getKey());
            if (reward != null) {
                rewards.add(reward);
            }
        }
        return rewards;
    }

    /** Marks the given rewards as granted by the app. */
    public static void updateRewardsStatus(List<Reward> rewards, Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Reward reward : rewards) {
            editor.putString(reward.id, GRANTED);
        }
        editor.commit();
    }
}
