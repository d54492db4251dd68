/*
 * Runs a MoPub interstitial for the interstitial manager, with the provider itself as the ad's
 * listener. initialise picks the phone or tablet ad unit id by asking DeviceCapabilities about the
 * manager's activity, then builds the ad; loadInterstitial loads it and show displays it. Load,
 * failure and delayed dismissal events go to the optional listener and the manager, while clicks
 * are not forwarded and the shown callback only logs.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import android.os.Handler;

import com.talrira.fsadsdk.advertising.DeviceCapabilities;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class AdProviderMoPubInterstitial extends InterstitialProvider implements MoPubInterstitial.InterstitialAdListener {

	private String mopubId;
	private String tabletId;
	private MoPubInterstitial interstitial = null;
	
	public AdProviderMoPubInterstitial(String mopubId, String tabletId) {
		this.mopubId = mopubId;
		this.tabletId = tabletId;
	}
	
	public AdProviderMoPubInterstitial(String mopubId, String tabletId, InterstitialListener listener) {
		this.mopubId = mopubId;
		this.tabletId = tabletId;
		this.listener = listener;
	}

	public String getName() {
		return "mopub";
	}
	
	public void initialise() {
		AdUtils.log(getName() + " - Initialising");
		
		if("tablet".equals(DeviceCapabilities.getDeviceType(mInterstitialManager.getActivity()))) {
			AdUtils.log("Tablet detected.. Setting tablet id");
			// mopubId is overwritten, so any later initialise call on this object keeps using the
			// tablet id.
			mopubId = tabletId;			
		}
		
		interstitial = new MoPubInterstitial(mInterstitialManager.getActivity(), mopubId);		
		interstitial.setInterstitialAdListener(this);

	}
	
	public void loadInterstitial() {	 		
	    
		try {
			AdUtils.log(getName() + " - Loading interstitial");
			interstitial.load();
		} catch (Exception e) {
			// Load exceptions are logged and reported to the listener and the manager as failures.
			interstitial = null;
			if(listener != null) {
				listener.onFailed();
			}
			mInterstitialManager.onInterstitialViewFailed();
			AdUtils.log(getName() + " - " + e.getMessage());	
		} catch ( OutOfMemoryError e ) {
			interstitial = null;
			AdUtils.log(getName() + " Out of memory");
		}
	}
	
	//Mopub interstitial listner methods starts from here

	@Override
	public void onInterstitialClicked(MoPubInterstitial ad) {

	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial ad) {
		// Report the dismissal after a 5 second delay
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				// This body runs later on the looper of the thread that received the dismissal
				// callback, since the Handler was created there; only then does the manager count
				// the view as successful.
				AdUtils.log("MoPub onInterstitialDismissed");
				if(listener != null) {
					listener.onDismiss();
				}
				mInterstitialManager.onIntersitialViewSuccess();
			}
		}, 5000);
		
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
		AdUtils.log("mopub Interstitial failed to load with error code: " + errorCode.name());		
		if(listener != null) {
			listener.onFailed();
		}

		mInterstitialManager.onInterstitialViewFailed();
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial ad) {
		
		AdUtils.log("mopub - Received interstitial ad");
		
		mInterstitialManager.onInterstitialLoaded();
		if(listener != null) {
			listener.onLoaded();
		}
	}

	@Override
	public void onInterstitialShown(final MoPubInterstitial ad) {
		
		// onShow is sent from show instead of from this callback.
		AdUtils.log("mopub - interstitial shown");
	}

	public void show(){
		
		try {
			AdUtils.log(getName() + " - Showing interstitial");
		
			// When show returns false, onShow is skipped and neither the listener nor the manager
			// hears of it.
			if(!interstitial.show()) {
				return;
			}

			if(listener != null) {
				listener.onShow();
			}
		} catch (Exception e) {
			interstitial = null;
			AdUtils.log(getName() + " " + e.getMessage());
		} catch ( OutOfMemoryError e ) {
			interstitial = null;
			AdUtils.log(getName() + " Out of memory");
		}
	}

}
