/*
 * Runs a Millennial Media MMInterstitial for the interstitial manager, with the provider acting as
 * the SDK's RequestListener. setManager must run before initialise, which builds the ad with its
 * placement id, this listener and an empty MMRequest; loadInterstitial fetches an ad and show
 * displays it. Request results, overlay open and close, and taps are forwarded to the optional
 * listener, and loads, failures and closes also to the manager.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;

public class AdProviderMillennialInterstitial extends InterstitialProvider implements RequestListener {

	private String millennialId;
	private MMInterstitial interstitial = null;
	
	public AdProviderMillennialInterstitial(String millennialId) {
		this.millennialId = millennialId;
	}
	
	public AdProviderMillennialInterstitial(String millennialId, InterstitialListener listener) {
		super();
		this.millennialId = millennialId;
		this.listener = listener;
	}
		
	public String getName() {
		return "millennial";
	}
	
	public void initialise(){	
		AdUtils.log(getName() + " - Initialising");
		
		interstitial = new MMInterstitial(mInterstitialManager.getActivity());
		interstitial.setApid(millennialId);
		interstitial.setListener(this);

		MMRequest request = new MMRequest();	
		interstitial.setMMRequest(request);
	}
	
	
	public void loadInterstitial(){
		
		try {
			AdUtils.log(getName() + " - Loading interstitial");
			
			// After show has nulled the ad, this throws NullPointerException, so every later load
			// is reported to the manager as a failure; the listener is not told here.
			interstitial.fetch();
		} catch (Exception e) {
			AdUtils.log(getName() + " - " + e.getMessage());	
			
			mInterstitialManager.onInterstitialViewFailed();
		}
	}
	
	
	//Millenial listner methods start from here
	
	
	@Override
	public void MMAdOverlayClosed(MMAd ad) {
		if(listener != null) {
			listener.onDismiss();
		}
		
		// Closing the overlay counts as a successful view for the manager.
		mInterstitialManager.onIntersitialViewSuccess();
	}

	@Override
	public void MMAdOverlayLaunched(MMAd ad) {
		if(listener != null){
			listener.onShow();
		}
	}

	@Override
	public void MMAdRequestIsCaching(MMAd ad) {
		
	}

	@Override
	public void onSingleTap(MMAd ad) {
		if(listener != null) {
			listener.onInteract();
		}
	}

	@Override
	public void requestCompleted(MMAd ad) {
		AdUtils.log(getName() + " - Received interstitial ad");
		
		mInterstitialManager.onInterstitialLoaded();
		
		if(listener != null){
			listener.onLoaded();
		}
	}

	@Override
	public void requestFailed(MMAd ad, MMException exception) {		
		// Error code 17 is handled like a completed request
		int exceptionCode = exception.getCode();
		if ( 17 == exceptionCode ) {
			requestCompleted( ad );
		} else {

			AdUtils.log("millennial Interstitial failed to load with error code: " + exception.getMessage());
			if(listener != null){
				listener.onFailed();
			}
			
			mInterstitialManager.onInterstitialViewFailed();
		}
	}
	
	//Millenial listner methods ends here
	
	
	public void show(){
		
		try {
			AdUtils.log(getName() + " - Showing interstitial");
			
			interstitial.display();
			
			if(listener != null) {
				// onShow is sent here and also from MMAdOverlayLaunched when the SDK reports the
				// overlay opening.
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
