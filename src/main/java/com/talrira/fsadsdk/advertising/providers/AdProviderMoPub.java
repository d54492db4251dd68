/*
 * Wraps a MoPub banner in the shared AdProvider lifecycle. createInternal builds a MoPubView and
 * switches to the tablet ad unit when the device reports itself as a tablet. It starts a load with
 * auto-refresh enabled and adds the view hidden, full width, at the bottom of the ad target.
 * onBannerLoaded and onBannerFailed report to the base class, guarded by mMoPubView being
 * non-null. show, hide, pause and resume toggle visibility, refresh reloads, and close removes and
 * destroys the view.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.DeviceCapabilities;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class AdProviderMoPub extends AdProvider implements MoPubView.BannerAdListener
{
	private MoPubView mMoPubView = null;
	private String moPubPublisherId;
	/**
	 * Ad unit id used in place of moPubPublisherId on tablets.
	 */
	private String tabletId;

    public AdProviderMoPub(String moPubPublisherId, String tabletId)
	{
		this.moPubPublisherId = moPubPublisherId;
		this.tabletId = tabletId;
	}
	
	@Override
    protected void Initialize(){}

	@Override
	protected void closeInternal()
	{
		if (mMoPubView != null)
		{
			getAdTarget().removeView(mMoPubView);
			// The view is detached from the target before destroy, then nulled so later callbacks
			// and calls see it as closed.
			mMoPubView.destroy();
			mMoPubView = null;
		}
		else
			AdUtils.log("Can't close mopub, already closed");
	}
	
	@Override
    public void createInternal(boolean isTest)
	{
		try
        {
			AdUtils.log(getName() + " - onProviderCreate");

			mMoPubView = new MoPubView(getActivity());

			if ("tablet".equals(DeviceCapabilities.getDeviceType(getActivity())))
			{
				// This overwrites the field itself, so every later createInternal on this instance
				// keeps the tablet id.
				moPubPublisherId = this.tabletId;
			}

			// Full width with wrapped height, pinned to the bottom, so no horizontal centring rule
			// is needed.
			adParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );

			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mMoPubView.setBackgroundColor(Color.TRANSPARENT);


            mMoPubView.setAdUnitId(moPubPublisherId);
            mMoPubView.loadAd();
            mMoPubView.setVisibility(View.GONE);
            mMoPubView.setBannerAdListener( this );
            // With auto-refresh on, MoPub reloads by itself; refreshInternal only forces an extra
            // load.
            mMoPubView.setAutorefreshEnabled(true);
            getAdTarget().addView(mMoPubView, adParams);
        		
			AdUtils.log(getName() + " - Called load ad");
		} 
        catch (Exception e)
        {
			AdUtils.log(getClass() + " - Error creating object.");
			onAdViewFailed();
		}
	}

	@Override
	public String getName()
	{
		return "mopub";
	}
	
	@Override
	public void hideInternal()
	{
		if(mMoPubView != null) 
		{
			AdUtils.log("Hide MoPub");
			mMoPubView.setVisibility(View.GONE);
		}
		else
			AdUtils.log("Can't hide mopub, view null");
	}

	@Override
	public void onBannerClicked(MoPubView view)
	{
		recordClick();
	}



	@Override
	public void onBannerCollapsed(MoPubView view)
	{}



	@Override
	public void onBannerExpanded(MoPubView view)
	{}



	@Override
	public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode)
	{
		if( mMoPubView == null )
		{
			AdUtils.log("Can't onAdFailedToLoad mopub, view is null");
			return;
		}
		AdUtils.log("mopub Ad failed to load with error code: " + errorCode);
		onAdViewFailed();

	}




	@Override
	public void onBannerLoaded(MoPubView moPubView)
	{
		// A load finishing after close hides the provider through the base class instead of
		// reporting success.
		if( mMoPubView == null )
		{
			AdUtils.log("Can't load mopub ad, view is null");
			hide();
			return;
		}
		
		recordImpression();
		onAdViewSuccess();
		trackPageView("adreceived/mopub");
	}
	
	@Override
	public void pauseInternal()
	{
		if(mMoPubView != null)
		{
			AdUtils.log("Pausing MoPub");
			mMoPubView.setVisibility(View.GONE);
		}
		else
		{
			// Pausing with no view is treated as a failure, unlike the Millennial provider.
			onAdViewFailed();
			AdUtils.log("Can't pause mopub, view null");
		}
	}
	
	@Override
    protected void refreshInternal()
    {
		if(mMoPubView != null)
		{
			mMoPubView.loadAd();
		}
	}

	@Override
	protected void resumeInternal()
	{
		if(mMoPubView != null)
		{
			AdUtils.log("Resuming MoPub");
			mMoPubView.setVisibility(View.VISIBLE);
		}
		else
		{
			AdUtils.log("Can't resume mopub, view null");
			onAdViewFailed();
		}
	}

	@Override
	public void showInternal()
	{
		if(mMoPubView != null)
		{
			AdUtils.log("Show MoPub");
			mMoPubView.setVisibility(View.VISIBLE);
		}
		else
		{
			onAdViewFailed();
			AdUtils.log("Can't show mopub, view null");
		}
	}
}
