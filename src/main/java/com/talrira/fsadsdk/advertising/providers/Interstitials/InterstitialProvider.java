/*
 * Base type for interstitial providers, holding the manager and optional listener that subclasses
 * notify; setManager has to run before initialise, since subclasses read the activity from the
 * manager.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.InterstitialManager;

public abstract class InterstitialProvider {
		
	protected InterstitialManager mInterstitialManager = null;
	protected InterstitialListener listener = null;
	
	abstract public String getName();
	abstract public void initialise();
	abstract public void loadInterstitial();
	
	// Additional set of interstitial methods
	public void interstitialCreate(boolean debug){}
	public void interstitialResume(){}
	public void interstitialPause(){}
	public void interstitialClose(){}
	public void show(){}
	
	public void setManager(InterstitialManager mInterstitialManager){
		this.mInterstitialManager = mInterstitialManager;
	}
}
