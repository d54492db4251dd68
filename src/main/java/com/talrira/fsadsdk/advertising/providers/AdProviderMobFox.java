/*
 * Wraps a MobFox banner in the shared AdProvider lifecycle. createInternal builds an AdView for
 * the publisher id, sized from the best fit in bannerSizesMap, and adds it hidden to the ad target
 * with the base class's adParams. Load callbacks report success, while noAdFound and adClosed
 * report failure. The mAdFailCalled flag makes those two callbacks report at most one failure for
 * each view. Pause and resume also pause or resume the MobFox view, and refresh reruns the whole
 * create path instead of reloading.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.graphics.Color;
import android.view.View;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.banner.AdView;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdProviderMobFox extends AdProvider implements AdListener
{
	private AdView mMobFoxView;
	private String mMobFoxPublisherId;
	/**
	 * Set once noAdFound or adClosed has reported a failure, and reset by createInternal, so these
	 * callbacks report at most one failure per created view.
	 */
	private boolean mAdFailCalled;
	/**
	 * Candidate sizes for getOptimalSlotSize, from widest to narrowest.
	 */
	private List<BannerSizes> bannerSizesMap = new ArrayList<BannerSizes>( Arrays.asList(BannerSizes.BANNER_728X90, BannerSizes.BANNER_320X50,  BannerSizes.BANNER_300X50, BannerSizes.BANNER_216X36) );
	
	public AdProviderMobFox(String mMobFoxPublisherId)
	{
		mMobFoxView = null;
		mAdFailCalled = false;
		this.mMobFoxPublisherId = mMobFoxPublisherId;
	}
	
	@Override
	protected void Initialize(){}


	public void adClicked()
	{
		recordClick();

	}


	public void adClosed(Ad ad, boolean flag)
	{
		AdUtils.log(getName() + " - Ad closed");
		
		if(!mAdFailCalled)
		{
			onAdViewFailed();
			mAdFailCalled = true;
		}
		
	}


	public void adLoadSucceeded(Ad ad)
	{
		if( mMobFoxView == null )
		{
			AdUtils.log("Can't load mobfox, view null");
			return;
		}
		
		AdUtils.log(getName() + " - Ad Loaded");
		recordImpression();
		trackPageView("adreceived/mobfox");
		onAdViewSuccess();
	}


	public void adShown(Ad ad, boolean flag)
	{
	}
	
	
	@Override
	protected void closeInternal()
	{
		if( mMobFoxView != null )
		{
			// The listener is detached first so the view being torn down sends no further
			// callbacks into this provider.
			mMobFoxView.setAdListener( null );
			getAdTarget().removeView(mMobFoxView);
			mMobFoxView.setVisibility(View.GONE);
			mMobFoxView.pause();
			mMobFoxView = null;
		}
		else
			AdUtils.log("Can't close mobfox, already gone");
	}
	
	@Override
	public void createInternal(boolean isTest)
	{
		try
        {
			mMobFoxView = new AdView(getActivity(), "http://my.mobfox.com/request.php", mMobFoxPublisherId, false, false);
			BannerSizes optimizedBannerSize = getOptimalSlotSize(getActivity(), bannerSizesMap);
			int size[] = getBannerSizeValues(optimizedBannerSize);
			int width = size[0];
			int height = size[1];

			AdUtils.log("MobFox banner size optimized to: " + optimizedBannerSize.toString());
			mMobFoxView.setBackgroundColor(Color.TRANSPARENT);
			mMobFoxView.setAdspaceWidth( width );
			mMobFoxView.setAdspaceHeight( height );
	        mMobFoxView.setAdListener(this); 
	        mMobFoxView.setVisibility(View.GONE);

			// Clears the flag for the new view, so its first noAdFound or adClosed is reported
			// again.
			mAdFailCalled = false;

			// adParams is the inherited field and is not assigned in this class before this call.
			getAdTarget().addView(mMobFoxView, adParams);
			AdUtils.log(getName() + " - onProviderCreate");

		} 
        catch (Exception e)
        {
			onAdViewFailed();
		}
	}

	@Override
	public String getName()
	{
		return "mobfox";
	}
	
	@Override
	public void hideInternal()
	{
		if( mMobFoxView != null )
		{
			AdUtils.log("MobFox hide");
			mMobFoxView.setVisibility(View.GONE);
		}
		else
			AdUtils.log("Can't hide mobfox, view null");
	}
	
	
	public void noAdFound()
	{
		AdUtils.log(getName() + " - No ad found");
		
		if(!mAdFailCalled)
		{
			onAdViewFailed();
			mAdFailCalled = true;
		}
	}


	@Override
	public void pauseInternal() 
	{
		if(mMobFoxView != null)
		{
			mMobFoxView.pause();
			// Uses the base class hide() rather than hideInternal, so the base class's own hide
			// handling runs too.
			hide();
			AdUtils.log("Mobfox paused");
		}
		else
		{
			onAdViewFailed();
			AdUtils.log("Can't pause mobfox, view null");
		}
	}
	
	@Override
	protected void refreshInternal()
	{
		// Builds a fresh view and listener with the base class's testMode, which also resets
		// mAdFailCalled.
		createInternal( testMode );
	}

	
	@Override
	protected void resumeInternal()
	{
		if(mMobFoxView != null)
		{			
			mMobFoxView.resume();
			show();
			AdUtils.log("Mobfox resumed");
		}
		else
		{
			AdUtils.log("Can't resume mobfox, view null");
			onAdViewFailed();
		}
	}
	
	@Override
	public void showInternal()
	{
		if(mMobFoxView != null)
		{
			AdUtils.log("MobFox show");
			mMobFoxView.setVisibility(View.VISIBLE);
		}
		else
		{
			AdUtils.log("Can't show mobfox, view null");
			onAdViewFailed();
		}
	}
}
