/*
 * Drives an InMobi IMInterstitial for the interstitial manager, with the provider itself
 * registered as the SDK listener. initialise sets up the InMobi SDK and the ad from the manager's
 * activity, passing the same id to both; loadInterstitial rebuilds the ad when an earlier failure
 * dropped it, and show displays it only once it is ready. Each caught exception or out-of-memory
 * error in these three methods nulls the ad and reports a view failure to the manager, while SDK
 * callbacks notify the optional listener and, for load, failure and dismissal, the manager too.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

public class AdProviderInMobiInterstitial extends InterstitialProvider implements IMInterstitialListener{
	
	private String inMobiId;
	private IMInterstitial interstitial = null;
	
	public AdProviderInMobiInterstitial(String inMobiId) {
		this.inMobiId = inMobiId;
	}
	
	public AdProviderInMobiInterstitial(String inMobiId, InterstitialListener listener) {
		this.inMobiId = inMobiId;
		this.listener = listener;
	}
		
	public String getName() {
		return "in_mobi";
	}
	
	public void initialise(){
		
		try {
		    
		    InMobi.initialize(mInterstitialManager.getActivity(), inMobiId);
		    // SDK debug logging follows the library's own logging switch.
		    if(AdUtils.logEnabled) {
		    	InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
		    }
		    interstitial = new IMInterstitial(mInterstitialManager.getActivity(), inMobiId);		    
		    interstitial.setIMInterstitialListener(this);
		
	    } catch (Exception e) {
	    	interstitial = null;
			AdUtils.log(getName() + " - Failed to initialise: " + e.getMessage());	
			
			mInterstitialManager.onInterstitialViewFailed();
		    
		} catch ( OutOfMemoryError e ) {
			interstitial = null;
			AdUtils.log(getName() + " Out of memory");
			
			mInterstitialManager.onInterstitialViewFailed();
		}
	}
	
	public void loadInterstitial(){
		
		try {
			
			// This rebuilds the interstitial after an earlier failure nulled it. If initialise
			// fails again, it has already told the manager, so the load is skipped.
			if(interstitial == null){
				initialise();
				if(interstitial == null){
					return;
				}
			}
			
			AdUtils.log("InMobi interstitial loading...");			
			interstitial.loadInterstitial();
			
		} catch (Exception e) {
			
			interstitial = null;
			AdUtils.log(getName() + " - Failed to load: " + e.getMessage());
			
			mInterstitialManager.onInterstitialViewFailed();
		    
		} catch ( OutOfMemoryError e ) {
			interstitial = null;
			AdUtils.log(getName() + " Out of memory");
			
			mInterstitialManager.onInterstitialViewFailed();
		}
	}
	
	public void show(){

		try{
			if(interstitial != null){
				AdUtils.log(getName() + " - Showing interstitial");
				
				// When the ad is not in the READY state nothing is shown and neither the listener
				// nor the manager is told.
				if(interstitial.getState() == IMInterstitial.State.READY){
					interstitial.show();
				}
			}
		} catch (Exception e) {
			
			interstitial = null;
			AdUtils.log(getName() + " " + e.getMessage());
			
			mInterstitialManager.onInterstitialViewFailed();
		} catch ( OutOfMemoryError e ) {
			interstitial = null;
			AdUtils.log(getName() + " Out of memory");
			
			mInterstitialManager.onInterstitialViewFailed();
		}
	}
	
	
	/* 
	 * Interstitial Listener Methods below
	 */
	@Override
	public void onDismissInterstitialScreen(IMInterstitial ad) {
		AdUtils.log("InMobi onDismissInterstitialScreen");
		if(listener != null){
			listener.onDismiss();
		}
		
		// Dismissal of the ad screen counts as a successful view for the manager.
		mInterstitialManager.onIntersitialViewSuccess();
	}

	@Override
	public void onInterstitialFailed(IMInterstitial ad, IMErrorCode errorCode) {		
		// The error code is ignored; the listener and manager are told only that the request
		// failed, and nothing is logged.
		if(listener != null){
			listener.onFailed();
		}
		
		mInterstitialManager.onInterstitialViewFailed();
	}

	@Override
	public void onInterstitialInteraction(IMInterstitial ad,
			Map<String, String> params) {
		if(listener != null){
			listener.onInteract();
		}
	}

	@Override
	public void onInterstitialLoaded(IMInterstitial ad) {
		if(listener != null){
			listener.onLoaded();
		}
		
		mInterstitialManager.onInterstitialLoaded();
	}

	/**
	 * Leaving the application is not forwarded to the listener or the manager.
	 */
	@Override
	public void onLeaveApplication(IMInterstitial ad) {
	}

	@Override
	public void onShowInterstitialScreen(IMInterstitial ad) {
		// onShow comes from this SDK callback, so show itself reports nothing to the listener.
		if(listener != null){
			listener.onShow();
		}
	}
	
	
	
}
