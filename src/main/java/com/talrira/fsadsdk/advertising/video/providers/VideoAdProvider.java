/*
 * Base type for video ad providers, which supply play, availability, pause, resume and a name and
 * get their AdManager through setAdManager.
 */
package com.talrira.fsadsdk.advertising.video.providers;

import com.talrira.fsadsdk.advertising.AdManager;

public abstract class VideoAdProvider {
	
	/**
	 * Play types passed to playVideo; SupersonicVideoAds picks its reward setting from them.
	 */
	public static final int VIDEO_AD_PLAY_VIA_MENU = 0;
	public static final int VIDEO_AD_PLAY_VIA_PROMOTION = 1;
	
	protected AdManager mAdManager = null;
	
	public void setAdManager(AdManager adManager) {
		mAdManager = adManager;
	}
	
	abstract public boolean playVideo(int playType);
	
	abstract public boolean hasCampaigns();
	
	abstract public void pause();
	
	abstract public void resume();
	
	abstract public String getName();
}
