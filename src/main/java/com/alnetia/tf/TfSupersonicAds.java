/*
 * Drives the Supersonic Ads BrandConnect agent for rewarded video and tracks how many campaigns it
 * reports. The lifecycle hooks forward resume, pause, stop and restart to the agent once it
 * exists. init posts the agent's creation to the main handler, so instance stays null until that
 * runnable runs. The listener stores the available-ad count, zeroes it on noMoreOffers, and passes
 * finished ads to native code.
 */
package com.alnetia.tf;

import android.app.Activity;
import android.util.Log;

import com.supersonicads.sdk.android.BrandConnectParameters;
import com.supersonicads.sdk.android.SupersonicAdsPublisherAgent;
import com.supersonicads.sdk.android.listeners.OnBrandConnectStateChangedListener;

import java.util.HashMap;
import java.util.Map;

public class TfSupersonicAds {
	static SupersonicAdsPublisherAgent instance = null; 
	/**
	 * Written by listener callbacks and read by canShowRewardedVideo; it stays 0 until
	 * onInitSuccess, so nothing can be shown before then.
	 */
	static int mNCampaignsAvailable = 0;
	static void onResume(Activity act) {
		if(instance != null) {
			instance.applictionResumed();
		}
	}

	static void onPause() {
		if(instance != null) {
			instance.applictionPaused();
		}
	}

	static void onStop(Activity act) {
		if(instance != null) {
			instance.applictionStopped(act);
		}
	}

	static void onRestart(Activity act) {
		if(instance != null) {
			instance.applicationRestarted(act);
		}
	}

	static void setDebugMode(boolean b) {
	}

	/**
	 * True only when the agent exists and the count is positive; for example, an existing agent
	 * with a count of 0 gives false.
	 */
	static boolean canShowRewardedVideo() {
		boolean s = false;
		if (instance != null) {
			Log.e("tf","canShowRewardedVideo " + mNCampaignsAvailable);
			s = mNCampaignsAvailable > 0;
		} else {
			Log.e("tf","canShowRewardedVideo no videos!");
		}
		return s;
	}

	static void showRewardedVideo() {
		Log.e("tf","showRewardedVideo");
		if(!canShowRewardedVideo()) {
			Log.e("tf","no videos!");
		} else {
			instance.showBrandConnect(TfActivity.main_activity);
			// onOpened is reported right after the show call, not from a listener callback.
			TfSupersonicAds.onOpened();
		}
	}

	static void init(String appid,String userId) {
		// instance is assigned only inside the posted runnable, so two init calls made before it
		// runs both pass this check and each posts its own runnable.
		if (instance == null) {
			OnBrandConnectStateChangedListener dlg = 
					new OnBrandConnectStateChangedListener() {

						@Override
						public void onInitSuccess(BrandConnectParameters campaigns) {
							int n = campaigns.getAvailableAds();
							mNCampaignsAvailable = n;
							Log.e("tf","SUPERSONIC CAMPAIGNS AVAILABLE " + mNCampaignsAvailable);							
						}

						@Override
						public void onInitFail(String description) {
						}

						@Override
						public void onAdFinished(String campaignName, int receivedCredits) {
							// A finished ad reports its credits first and then the close, in that
							// order.
							TfSupersonicAds.onVideoCompleted(receivedCredits);
							TfSupersonicAds.onClosed();
						}

						@Override
						public void noMoreOffers() {
							mNCampaignsAvailable = 0;
						}
			};
			// Creating and initializing the agent run on the main handler's thread; appid and
			// userId are captured by the runnable.
			TfActivity.main_handler.post(new Runnable() {
				@Override
				public void run() {
					instance = SupersonicAdsPublisherAgent.getInstance(TfActivity.main_activity);
					Map<String, String> params = new HashMap<String, String>();
					instance.initializeBrandConnect(TfActivity.main_activity, appid, userId, dlg, params);
				}
			});
		}
	}


	// Implemented in native code.
	public native static void onVideoCompleted(int amount);

	public native static void onClosed();

	public native static void onOpened();

}
