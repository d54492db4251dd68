/*
 * Builds a three-button AlertDialog on AdManager's current activity, with texts looked up by
 * resource name. A rating opens the app's page through a store URL scheme that the market
 * variation picks.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talrira.fsadsdk.advertising.utils.ResourceUtils;

/**
 * Asks the user to rate the app in the store it came from. Rating, or declining for good, sets
 * APP_RATED so that AdManager.askRating asks no more; "Later" leaves it to the next round.
 */
public class AppRatingDialog {
    private final AdManager mAdManager;
    private final int mMarketVariation;

    public AppRatingDialog(AdManager adManager, int marketVariation) {
        mAdManager = adManager;
        mMarketVariation = marketVariation;
    }

    private String text(Activity activity, String name) {
        // Finds the id by name at run time in the activity's own package, so every dialog text
        // must exist there as a string resource.
        return activity.getString(ResourceUtils.getResourceIdByName(activity, activity.getPackageName(), "string", name));
    }

    /**
     * Amazon and Samsung variations get their own scheme, and any other value falls back to the
     * Google Play market scheme; the package name is appended as it is.
     */
    String storeLink(String packageName) {
        switch (mMarketVariation) {
            case MarketVariation.MV_AMAZON_APPSTORE:
                return "amzn://apps/android?p=" + packageName;
            case MarketVariation.MV_SAMSUNG_APPSTORE:
                return "samsungapps://ProductDetail/" + packageName;
            default:
                return "market://details?id=" + packageName;
        }
    }

    public void showDialog() {
        final Activity activity = mAdManager.getActivity();
        new AlertDialog.Builder(activity)
                .setTitle(text(activity, "rate_app_title"))
                .setMessage(text(activity, "rate_app_message"))
                .setPositiveButton(text(activity, "rate_app_yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is written before the store opens, so the dialog counts as
                        // answered even if starting the activity throws.
                        AdManager.setPrefValueInt(activity, "APP_RATED", 1);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(activity.getPackageName()))));
                    }
                })
                .setNeutralButton(text(activity, "rate_app_later"), null)
                .setNegativeButton(text(activity, "rate_app_never"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the same value as a rating, so later checks cannot tell "never"
                        // from a rating.
                        AdManager.setPrefValueInt(activity, "APP_RATED", 1);
                    }
                })
                .show();
    }
}
