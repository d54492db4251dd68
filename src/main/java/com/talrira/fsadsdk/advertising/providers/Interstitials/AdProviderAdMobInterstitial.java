/*
 * Adapts a Google Mobile Ads InterstitialAd to the provider contract the interstitial manager
 * drives. setManager must run before initialise, which builds the ad from the manager's activity
 * and attaches the inner listener; loadInterstitial then requests an ad and show displays it. SDK
 * callbacks forward load, failure and close events to both the optional InterstitialListener and
 * the manager.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdProviderAdMobInterstitial extends InterstitialProvider {
	
	private String admobId;
	private InterstitialAd interstitial = null;
	
	public AdProviderAdMobInterstitial(String admobId) {
		this.admobId = admobId;		
	}
	
	public AdProviderAdMobInterstitial(String admobId, InterstitialListener listener) {
		this.admobId = admobId;
		this.listener = listener;
	}
		
	public String getName() {
		return "admob";
	}
	
	public void initialise() {	
		AdUtils.log(getName() + " - Initialising");
		interstitial = new InterstitialAd(this.mInterstitialManager.getActivity());
		interstitial.setAdUnitId(this.admobId);
		interstitial.setAdListener(new AdMobInterstitialListener());
	}
		
	public void loadInterstitial() {
		
		try {
			AdUtils.log(getName() + " - Loading interstitial");

			AdRequest adRequest = new AdRequest.Builder().addTestDevice("4CD4B6FF19C57A277FB1A1A7F30E2A01").build();

            interstitial.loadAd(adRequest);

		} catch (Exception e) {
			// The instance is dropped and the failure reported, as is every later load until
			// initialise runs again.
			interstitial = null;
			if(listener != null){
				listener.onFailed();
			}
			mInterstitialManager.onInterstitialViewFailed();
			AdUtils.log(getName() + " - " + e.getMessage());				
		} catch ( OutOfMemoryError e ) {
			interstitial = null;
			AdUtils.log(getName() + " Out of memory");
		}
	}
	
	public void show(){

		try {
			AdUtils.log(getName() + " - Showing interstitial");
			
			// If an earlier failure nulled the ad, this throws NullPointerException, which the
			// Exception branch only logs; onShow is reported here, right after the call, not from
			// an SDK callback.
			interstitial.show();
			
			if(listener != null) {
				listener.onShow();
			}
 		
		} catch (Exception e) {
			interstitial = null;
			AdUtils.log(getName() + " " + e.getMessage());
		} catch(OutOfMemoryError e) {
			interstitial = null;
			AdUtils.log(getName() + " Out of memory");
		}
	}

	
	protected class AdMobInterstitialListener extends AdListener {
		public AdMobInterstitialListener() {
			super();
		}

		public void onAdClosed() {
			AdUtils.log("AdMob interstitial closed");

			if(listener != null){
				listener.onDismiss();
			}
		
			// A closed ad counts as a successful view for the manager.
			mInterstitialManager.onIntersitialViewSuccess();

		}

		public void onAdFailedToLoad(int errorCode) {
			AdUtils.log("admob Interstitial failed to load with error code: " + errorCode);
			
			if(listener != null){
				listener.onFailed();
			}
			
			mInterstitialManager.onInterstitialViewFailed();
		}

		
		public void onAdLoaded() {
			
			AdUtils.log("admob - Received interstitial ad");
			
			mInterstitialManager.onInterstitialLoaded();
			
			if(listener != null){
				listener.onLoaded();
			}
		}

		
	}


}
