/*
 * Holds one shared ApplifierImpact object for rewarded video. init creates it once, with a
 * listener that forwards open, close and video-completed events to native methods. onResume
 * rebinds it to the current activity, and showRewardedVideo shows it only when canShowImpact
 * agrees. canShowRewardedVideo and showRewardedVideo use instance directly, so init must have run
 * first.
 */
package com.alnetia.tf;

import android.app.Activity;

import com.applifier.impact.android.ApplifierImpact;
import com.applifier.impact.android.IApplifierImpactListener;

import java.util.HashMap;
import java.util.Map;

public class TfApplifierImpact {
	static ApplifierImpact instance = null; 	
	static void onResume(Activity act) {
		if(instance != null) {
			instance.changeActivity(act);
		}
	}

	static void setDebugMode(boolean b) {
		ApplifierImpact.setDebugMode(b);
		ApplifierImpact.setTestMode(b);
	}

	static boolean canShowRewardedVideo() {
		return instance.canShowImpact();
	}

	static void showRewardedVideo() {
		if(canShowRewardedVideo()) {
			Map<String, Object> optionsMap = new HashMap<String, Object>();
			instance.showImpact(optionsMap);
		}
	}

	/**
	 * Later calls keep the first instance and ignore the new appid.
	 */
	static void init(String appid) {
		if (instance == null) {
			IApplifierImpactListener dlg = new IApplifierImpactListener() {
	
				@Override
				public void onImpactOpen() {
					TfApplifierImpact.onOpened();
				}
	
				@Override
				public void onImpactClose() {
					TfApplifierImpact.onClosed();
				}
	
				@Override
				public void onVideoStarted() {
				}
	
				@Override
				public void onVideoCompleted(String itemKey, boolean skipped) {
					TfApplifierImpact.onVideoCompleted(itemKey,skipped);
				}
	
				@Override
				public void onCampaignsAvailable() {
				}
	
				@Override
				public void onCampaignsFetchFailed() {
				}
	
			};
			// Built against TfActivity.main_activity, so that activity must already be set when
			// init runs.
			instance = new ApplifierImpact(TfActivity.main_activity,appid,dlg);
		}
	}

	// Implemented in native code.
	public native static void onVideoCompleted(String itemKey, boolean complete);

	public native static void onClosed();

	public native static void onOpened();

}
