/*
 * Shows AdMob banners through one AdView that createInternal builds, sizes, loads and adds
 * invisibly to the manager's target layout. showInternal and hideInternal then attach or detach it
 * and toggle its visibility. Load results arrive at the inner AdListener, which records
 * impressions and clicks and reports success or failure through the base class. Resume and refresh
 * rebuild the view with closeInternal followed by createInternal, while pause pauses the view and
 * then hides it; the close, hide, pause, resume and show hooks check for a null view first.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ad provider for admob.
 */
@SuppressLint("NewApi")
public class AdProviderAdmob extends AdProvider
{
    /**
     * Static, so one view is shared by every AdProviderAdmob instance, and closeInternal on any
     * instance destroys and clears it for all of them.
     */
    private static AdView      mAdView            = null;
    private String        mAdmobPubId;
    private AdSize        mAdSize            = null;
    private String deviceId = "";
    /**
     * Candidate sizes, largest first, because getOptimalSlotSize returns the first one that fits
     * the screen.
     */
    private List<BannerSizes> bannerSizesMap = new ArrayList<BannerSizes>(Arrays.asList(BannerSizes.BANNER_728X90, BannerSizes.BANNER_468X60, BannerSizes.BANNER_320X50));

    /**
     * Constructor.
     * 
     * @param admobPubId Admob publisher id.
     */
    public AdProviderAdmob(String admobPubId)
    {
        super();
        mAdmobPubId = admobPubId;
    }

    /**
     * Constructor.
     * 
     * @param admobPubId Admob publisher id.
     * @param size Size.
     */
    public AdProviderAdmob(String admobPubId, AdSize size)
    {
        super();
        mAdmobPubId = admobPubId;
        // An explicit size here overrides the screen-based choice in createInternal.
        mAdSize = size;
    }

    /** 
     * Constructor.
     * 
     * @param admobPubId Admob publisher id.
     * @param uniqueDeviceId Unique device id.
     */
    public AdProviderAdmob(String admobPubId, String uniqueDeviceId)
    {
        super();
        mAdmobPubId = admobPubId;
        // A non-empty id makes createInternal mark requests with this test device. A null id makes
        // the emptiness check throw, which createInternal catches and reports as a failure.
        deviceId = uniqueDeviceId;
    }
    
    @Override
    protected void Initialize()
    {
    	; // Do nothing at this time
    }

    @Override
    protected void closeInternal()
    {
        if (mAdView != null)
        {
            getAdTarget().removeView(mAdView);
            mAdView.setVisibility(View.GONE);
            mAdView.destroy();
            mAdView = null;
            AdUtils.log("AdMob closed");
        }
        else
        	AdUtils.log("Can't close admob, view is null");
    }

    /**
     * Create.
     * 
     * @param testModeEnabled Test mode.
     */
    @Override
    public void createInternal(final boolean testModeEnabled )
    {
        try
        {
            // A new view is built on every call and assigned over mAdView. Callers that already
            // have a view run closeInternal first, as refreshInternal and resumeInternal do.
            mAdView = new AdView(getActivity());
            mAdView.setAdUnitId(mAdmobPubId);
            mAdView.setAdListener(new AdListener(getAdManager()));
            
            BannerSizes optimalSlotSize = getOptimalSlotSize(getActivity(), bannerSizesMap); // Get the optimal slot size.
            AdUtils.log("Optimal banner size for Admob is " + optimalSlotSize);
            
            // Example: at density 2.0 on a 1920x1080 screen the choice is 728X90 (1456 <= 1920,
            // 180 <= 1080), which maps to LEADERBOARD.
            AdSize AdmobSize = (mAdSize != null) ? mAdSize : BannerSizes.toAdSize( optimalSlotSize );
            AdUtils.log("AdMob banner size actual " + AdmobSize);
            
            mAdView.setAdSize( AdmobSize );
            mAdView.setBackgroundColor(Color.TRANSPARENT);

            AdRequest adRequest = null;

            if (!deviceId.equalsIgnoreCase(""))
            {
                adRequest = new AdRequest.Builder().addTestDevice(deviceId).build();
            }
            else
            {
                adRequest = new AdRequest.Builder().build();
            }
            
            // The view is added invisible while the request loads. The listener's onAdLoaded
            // reports the load, and showInternal makes the view visible.
            mAdView.loadAd(adRequest);
            getAdTarget().addView(mAdView, adParams);
            mAdView.setVisibility(View.INVISIBLE);
            AdUtils.log(getName() + " - onProviderCreate");
        }
        catch (Exception ex)
        {
            // Any exception during setup, including from the AdView calls, is reported to the
            // manager as a failed view.
            AdUtils.log("Error initialising AdMob provider: " + ex.getMessage());
            onAdViewFailed();
        }
    }

    @Override
    public String getName()
    {
        return "admob";
    }

    @Override
    public void hideInternal()
    {
        if (mAdView != null)
        {
            // The view is removed from the target here; showInternal adds it back.
            getAdTarget().removeView(mAdView);
            mAdView.setVisibility(View.GONE);
            mAdView.setEnabled(false);
        }
        else
        	AdUtils.log("Can't hide admob, view null");
    }

    @Override
    public void pauseInternal()
    {
        if (mAdView != null)
        {
            AdUtils.log("Pausing Google AdMob");
            mAdView.pause();
            // hide clears adVisible and schedules hideInternal as a separate task, which then
            // detaches the paused view.
            hide();
        }
        else
        {
            onAdViewFailed();
            AdUtils.log("Can't pause admob, view null");
        }
    }

    @Override
    protected void refreshInternal()
    {
        if (mAdView != null)
        {
            closeInternal();
        }
        createInternal(testMode);
        AdUtils.log("Refreshing admob");
    }

    @Override
    protected void resumeInternal()
    {
        if (mAdView != null)
        {
            AdUtils.log("Admob resume");
            // Resuming rebuilds the view and sends a new load instead of resuming the paused one.
            // The new load's callbacks report the outcome.
            closeInternal();
            createInternal(testMode);
        }
        else
        {
            onAdViewFailed();
            AdUtils.log("Can't resume admob, view null");
        }
    }

    @Override
    public void showInternal()
    {
        if (mAdView != null)
        {
            // Only a detached view is re-added, because adding a view that already has a parent
            // throws IllegalStateException.
            if (mAdView.getParent() == null)
                getAdTarget().addView(mAdView, adParams);
            mAdView.setVisibility(View.VISIBLE);
            mAdView.setBackgroundColor(Color.TRANSPARENT);
            mAdView.requestLayout();
            mAdView.setEnabled(true);
            AdUtils.log("admob - Show ad");
        }
        else
        {
            onAdViewFailed();
            AdUtils.log("Can't show admob, view null");
        }
    }

    
    // Helper class for Ads
    protected class AdListener extends com.google.android.gms.ads.AdListener
    {
    	// Ad Manager
        private AdManager adManager;

 
        // Constructor
        public AdListener(AdManager aAdManager)
        {
        	super();
        	
        	adManager = aAdManager;
        }

        
        /** Ad closed callback.
         * 
         */
        @Override
        public void onAdClosed()
        {
        	super.onAdClosed();
        }

        
        /** Ad failed to load callback.
         * 
         * @param i Error code.
         */
        @Override
        public void onAdFailedToLoad(int i)
        {
        	// The failure is ignored when no view exists, such as after closeInternal.
        	if (mAdView == null)
        		AdUtils.log("Can't onAdFailedToLoad admob, view is null");
        	else
        	{
        		// fromInteger throws for codes outside 0 to 3, before onAdViewFailed is reached.
        		AdUtils.log("admob Ad failed to load with error code: " + AdRequestErrors.fromInteger(i));
        		onAdViewFailed();
        	}
        }

        
        /** Ad left application.
         * 
         */
        @Override
        public void onAdLeftApplication()
        {
        	AdUtils.log("Adbmob left application...");
        }

        
        /** Ad loaded callback.
         * 
         */
        @Override
        public void onAdLoaded()
        {
        	super.onAdLoaded();

        	// don't display anything if there is no view available
            if (mAdView == null) 
            {
            	AdUtils.log("Can't load admob ad, view is null");
            	hide();
            }
            else
            {
	            // The impression is recorded first either way, even though onAdViewSuccess may
	            // still pause and report a failure when the host app is in the no-ads state.
	            recordImpression();
	            onAdViewSuccess();
	            adManager.trackPageView("adreceived/admob");
	        }
        }

        
        /** Ad opened callback.
         * 
         */
        @Override
        public void onAdOpened()
        {
        	AdUtils.log("Admob - ad opened");
        	// Opening the ad is counted as a click.
        	recordClick();
        }
    }
}
