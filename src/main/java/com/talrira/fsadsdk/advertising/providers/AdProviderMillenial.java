/*
 * Wraps a Millennial Media banner in the shared AdProvider lifecycle. createInternal picks a
 * banner size from bannerSizesMap and builds an MMAdView sized in dp, with pixel layout params. It
 * attaches the view hidden at the bottom centre of the ad target and requests an ad. The SDK
 * answers through requestCompleted or requestFailed, which report to the base class via
 * onAdViewSuccess or onAdViewFailed. show, hide, pause and resume only toggle visibility, refresh
 * asks for another ad, and close removes the view and sets millennialAdView to null, which the
 * request callbacks check before acting.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class AdProviderMillenial extends AdProvider implements RequestListener  
{
	private MMAdView millennialAdView = null;
	private String millennialId = null;
	/**
	 * Placement id sent in place of millennialId when createInternal is called with isTest true.
	 */
	private String millennialTestId = "28913";
	/**
	 * Candidate slot sizes handed to getOptimalSlotSize, ordered from the widest to the narrowest.
	 */
	private List<BannerSizes> bannerSizesMap = new ArrayList<BannerSizes>( Arrays.asList(BannerSizes.BANNER_728X90, BannerSizes.BANNER_480X60, BannerSizes.BANNER_320X50) );

	public AdProviderMillenial(String millennialId)
	{
		this.millennialId = millennialId;
	}

	@Override
	protected void Initialize()
	{
		MMSDK.initialize(getActivity());
	}

	@Override
	public void MMAdOverlayClosed(MMAd ad)
	{
	}

	@Override
	public void MMAdOverlayLaunched(MMAd ad)
	{
	}

	@Override
	public void MMAdRequestIsCaching(MMAd ad)
	{
	}

	@Override
	protected void closeInternal()
	{
		if (millennialAdView != null)
		{
			getAdTarget().removeView(millennialAdView);
			millennialAdView = null;
		}
		else
			AdUtils.log("Can't close millenial, already closed");
	}

	@Override
	public void createInternal(boolean isTest) 
	{
		try {
			BannerSizes bannerSize = getOptimalSlotSize(getActivity(), bannerSizesMap);
			AdUtils.log("Optimal banner size for millenial is " + bannerSize);
			// getBannerSizeValues returns {width, height} in dp, e.g. BANNER_320X50 gives {320,
			// 50}.
			int[] size = getBannerSizeValues(bannerSize);
			
			final int width = size[0];
			final int height = size[1];
			
			AdUtils.log(getName() + " - onProviderCreate");

			millennialAdView = new MMAdView(getActivity());
			millennialAdView.setApid(isTest ? millennialTestId : millennialId);
			millennialAdView.setListener(this);
			millennialAdView.setId(MMSDK.getDefaultAdId());
			// The SDK view gets dp values, while the layout params below get the same sizes
			// converted to pixels.
			millennialAdView.setWidth(width);
			millennialAdView.setHeight(height);

			// On a density 2.0 screen, 320 dp becomes 640 px and 50 dp becomes 100 px; the int
			// cast drops any fraction.
			int widthInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getActivity().getResources().getDisplayMetrics());
			int heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity().getResources().getDisplayMetrics());

			adParams = new RelativeLayout.LayoutParams(widthInPixels, heightInPixels);
			adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			millennialAdView.setLayoutParams(adParams);

			MMRequest request = new MMRequest();
			millennialAdView.setMMRequest(request);

			// The view stays GONE until showInternal or resumeInternal makes it VISIBLE, so
			// nothing blank appears before an ad arrives.
			millennialAdView.setVisibility(View.GONE);
			getAdTarget().addView(millennialAdView);

			// The request is issued only after the view is in the hierarchy; the result comes back
			// through requestCompleted or requestFailed.
			millennialAdView.getAd();
			millennialAdView.setBackgroundColor(Color.TRANSPARENT);

		} catch (Exception e) {
			AdUtils.log("Error initialising AdMob provider: " + e.getMessage());
			// Any exception while building the view is reported as a failed ad, so the caller is
			// told this provider produced nothing.
			onAdViewFailed();
		}
	}

	@Override
	public String getName()
	{
		return "millennial";
	}

	@Override
	public void hideInternal()
	{
		if (millennialAdView != null)
			millennialAdView.setVisibility(View.GONE);
		else
			AdUtils.log("Can't hide millenial, view null");
	}

    @Override
    public void onSingleTap(MMAd ad)
    {
        recordClick();
    }

	@Override
	public void pauseInternal()
	{
		if(millennialAdView != null)
			millennialAdView.setVisibility(View.GONE);
	}

	@Override
	protected void refreshInternal()
	{
		if (millennialAdView != null)
			millennialAdView.getAd();
		else
			AdUtils.log("Can't refresh millenial, view null");
	}

	@Override
	public void requestCompleted(MMAd adView)
	{
		// A callback arriving after closeInternal nulled the view is not reported as a success.
		if (millennialAdView == null)
		{
			AdUtils.log("Can't complete millenial request, adview is null");
			pauseInternal();
			return;
		}

        AdUtils.log("millennial - Received ad");
		onAdViewSuccess();
		trackPageView("adreceived/millennial");
        recordImpression();
	}

	@Override
	public void requestFailed(MMAd adView, MMException error)
	{
		// Failures for a view that was already closed are dropped, so onAdViewFailed is not
		// reported for it.
		if (millennialAdView == null)
		{
			AdUtils.log("Failed millenial request, adview is null");
			return;
		}
		
		AdUtils.log("millennial Ad failed to load with error code: " + error.getCode());
		onAdViewFailed();
		
	}

	@Override
	protected void resumeInternal()
	{
		// Unlike pauseInternal, resuming with no view counts as a failure and is reported.
		if(millennialAdView != null)
			millennialAdView.setVisibility(View.VISIBLE);
		else
		{
			AdUtils.log("Can't resume millenial, view null");
			onAdViewFailed();
		}

	}

	@Override
	public void showInternal()
	{
		if (millennialAdView != null)
			millennialAdView.setVisibility(View.VISIBLE);
		else
		{
			onAdViewFailed();
			AdUtils.log("Can't show millenial, view null");
		}
	}

}
