/*
 * Rotates through a list of interstitial ad providers, loading one at a time and moving to the
 * next when one fails. State goes from willLoad to loading when a load is scheduled, to loaded in
 * onInterstitialLoaded, and back to willLoad on dismiss or failure; showInterstitial acts only in
 * loaded. Providers receive this manager through setManager, and the on... methods handle their
 * results. mFailedProviders holds names that failed since the last success, and once it covers the
 * whole list a load request reports allProvidersFailed instead of loading.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.os.Handler;

import com.talrira.fsadsdk.advertising.Comparators.InterstitialProviderComparator;
import com.talrira.fsadsdk.advertising.providers.Interstitials.InterstitialProvider;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

public class InterstitialManager {

    /**
     * May run past the end of the list; the private loadInterstitial wraps it to 0.
     */
    int mCurrentAdInterstitialIdx = 0;
    /**
     * Kept after a success so later loads reuse the same provider; cleared on failure so the next
     * index is picked.
     */
    InterstitialProvider mCurrentInterstitialProvider = null;
    List<InterstitialProvider> mInterstitialProviders = new ArrayList<InterstitialProvider>();
    Activity mCurrentActivity = null;
    int mCurrentFailCount = 0;

    protected AdState interstitialState = AdState.willLoad;
    public InterstitialEventListener interstitialEventListener;
    List<String> mFailedProviders = new ArrayList<String>();

    public InterstitialManager(Activity activity) {
        mCurrentActivity = activity;
    }

    public InterstitialManager(Activity activity, InterstitialEventListener eventListener) {
        mCurrentActivity = activity;
        interstitialEventListener = eventListener;
    }

    /**
     * Proceeds only from willLoad, so no second load starts while one is pending or loaded. The
     * provider call runs after delay ms on a Handler bound to the calling thread, and an exception
     * there resets to the first provider and willLoad.
     */
    private void loadInterstitial(final long delay) {
        AdUtils.log("Called load interstitial");
        try {
            if (mInterstitialProviders == null || mInterstitialProviders.size() == 0) {
                AdUtils.log("No interstitial providers, returning.");
                return;
            }
            if (interstitialState != AdState.willLoad) {
                AdUtils.log("Cannot load, adstate is: " + interstitialState);
                return;
            }
            interstitialState = AdState.loading;
            if (mInterstitialProviders.size() >= 1) {
                // With three providers, index 3 wraps back to 0.
                if (mCurrentAdInterstitialIdx >= mInterstitialProviders.size()) {
                    mCurrentAdInterstitialIdx = 0;
                }
                if (mCurrentInterstitialProvider == null) {
                    mCurrentInterstitialProvider = mInterstitialProviders.get(mCurrentAdInterstitialIdx);
                }
                AdUtils.log("Loading interstitial - " + mCurrentInterstitialProvider.getName() + " current index is: " + mCurrentAdInterstitialIdx + ", delay is " + delay);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (interstitialEventListener != null) {
                                interstitialEventListener.onLoad();
                            }
                            mCurrentInterstitialProvider.loadInterstitial();
                        } catch (Exception x) {
                            mCurrentAdInterstitialIdx = 0;
                            mCurrentInterstitialProvider = null;
                            interstitialState = AdState.willLoad;
                        }
                    }
                }, delay);
            }
        } catch (Exception e) {
            AdUtils.log("Error loading interstitial: " + e.getMessage());
            interstitialState = AdState.willLoad;
        }
    }

    /**
     * Each provider is linked to this manager and initialised before joining the list, in call
     * order.
     */
    public void addInterstitialProvider(InterstitialProvider provider) {
        AdUtils.log("Adding interstitial provider " + provider.getName());
        provider.setManager(this);
        provider.initialise();
        AdUtils.log("Initialised " + provider.getName());
        mInterstitialProviders.add(provider);
    }

    public Activity getActivity() {
        return mCurrentActivity;
    }

    public boolean isEnabled() {
        if (mInterstitialProviders.size() > 0) {
            return true;
        }
        return false;
    }

    public void loadInterstitial() {
        // With three providers and three distinct failed names, nothing loads, the failures are
        // cleared and the listener is told, so the next call starts over; with no providers 0 >= 0
        // also reports failure. Otherwise the load is scheduled 2000 ms later.
        if (mFailedProviders.size() >= mInterstitialProviders.size()) {
            mFailedProviders.clear();
            AdUtils.log("All interstitial providers failed. Will not load this time. Reseting.");
            if (interstitialEventListener != null) {
                interstitialEventListener.allProvidersFailed();
            }
        } else {
            loadInterstitial(2000);
        }
    }

    public void onIntersitialViewSuccess() {
        if (interstitialEventListener != null) {
            interstitialEventListener.onDismiss();
        }
        interstitialState = AdState.willLoad;
    }

    public void onInterstitialLoaded() {
        if (interstitialEventListener != null) {
            interstitialEventListener.receivedAd();
        }
        // A success clears failures, so the all-failed count restarts.
        mFailedProviders.clear();
        interstitialState = AdState.loaded;
    }

    public void onInterstitialViewFailed() {
        try {
            if (interstitialEventListener != null) {
                interstitialEventListener.failedToReceiveAd();
            }
            AdUtils.log("Failed to load interstitial");

            // Names are recorded once, so repeated failures of one provider never count as the
            // whole list failing.
            if (!mFailedProviders.contains(mCurrentInterstitialProvider.getName())) {
                mFailedProviders.add(mCurrentInterstitialProvider.getName());
            }

            // Advances and retries at once; loadInterstitial wraps the index or stops when every
            // provider has failed.
            mCurrentAdInterstitialIdx++;
            mCurrentInterstitialProvider = null;
            interstitialState = AdState.willLoad;
            loadInterstitial();


        } catch (Exception e) {
            AdUtils.log("Error getting interstitial: " + e.getMessage());
        }
    }

    public void reorderInterstitials(String priority) {
        if (mInterstitialProviders.size() > 0) {
            InterstitialProviderComparator ipc = new InterstitialProviderComparator(priority);
            // Replaces the list with the order the comparator derives from the priority string.
            mInterstitialProviders = ipc.sort(mInterstitialProviders);
        }
    }

    public void showInterstitial() {
        try {
            // Does nothing unless a provider is selected and the state is loaded; state stays
            // loaded after show until onIntersitialViewSuccess returns it to willLoad.
            if (mCurrentInterstitialProvider != null) {
                if (interstitialState != AdState.loaded) {
                    AdUtils.log("Cannot show, state is currently: " + interstitialState);
                } else {
                    AdUtils.log("Showing interstitial - " + mCurrentInterstitialProvider.getName());
                    mCurrentInterstitialProvider.show();
                    if (interstitialEventListener != null) {
                        interstitialEventListener.onShow();
                    }
                }
            }
        } catch (Exception e) {
            AdUtils.log("Error showing interstitial: " + e.getMessage());
        }
    }

    public static enum AdState {
        initialising, loading, loaded, showing, dismissed, willLoad, paused
    }
}
