/*
 * Drives a Samsung AdHub banner that already exists in the activity layout, rather than creating a
 * view. createInternal finds the AdHubView by viewId, initialises it with the inventory id at a
 * fixed 320x50 size and starts loading. onAdReceived and onAdFailed report to the base class.
 * close, show, hide, pause and resume do nothing, so the view's visibility is left to the layout.
 * refresh restarts the ad when the view was found.
 */
package com.talrira.fsadsdk.advertising.providers;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;

public class AdProviderSamsung extends AdProvider implements AdNotificationListener
{
	private AdHubView adView = null;
	private String inventoryId;
	private int viewId;

	public AdProviderSamsung(String inventoryId, int size, int viewId)
	{
		this.inventoryId = inventoryId;
		this.viewId = viewId;
	}

	@Override
	protected void Initialize()
	{}

	@Override
	protected void closeInternal()
	{
	}

	@Override
	public void createInternal(boolean isTest)
	{
		try 
		{
            AdUtils.log(getName() + " - onProviderCreate");

            // If viewId does not resolve to an AdHubView, the null or failed cast ends in the
            // catch below and is reported as a failure.
            adView = (AdHubView) getActivity().findViewById( this.viewId );
            adView.init( getActivity(), inventoryId, AdSize.BANNER_320x50);
            adView.setListener(this);


           	AdUtils.log(getName() + " - loading ad");
            adView.startAd();

        } catch (Exception e) {
        	e.printStackTrace();
        	onAdViewFailed();
        }
	}

	@Override
	public String getName()
	{
		return "samsung";
	}

	@Override
	public void hideInternal()
	{}

	public void onAdFailed(AdHubView adHubView, Exception ex)
	{
		AdUtils.log(getName() + " - Ad loading failed - " + ex.getMessage());
	    onAdViewFailed();
	}

	public void onAdReceived(AdHubView adhubview)
	{
		AdUtils.log(getName() + " - Ad loaded");
		trackPageView("adreceived/samsung");
		onAdViewSuccess();
	}
	
	@Override
	protected void pauseInternal()
	{
	}
	
	@Override
	protected void refreshInternal()
	{
		// adView stays null if createInternal never ran or failed before the lookup, so the check
		// skips refresh in that case.
		if (adView != null)
			adView.startAd();
	}

	@Override
	protected void resumeInternal()
	{
	}

	@Override
	public void showInternal()
	{}

}
