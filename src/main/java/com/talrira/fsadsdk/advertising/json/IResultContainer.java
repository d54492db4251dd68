package com.talrira.fsadsdk.advertising.json;

/**
 * The three sections of the ad server's start-up answer.
 */
public interface IResultContainer {
    ApplicationInfo getApplicationInfo();

    CrossPromotionCollection getPromotions();

    SettingCollection getSettings();
}
