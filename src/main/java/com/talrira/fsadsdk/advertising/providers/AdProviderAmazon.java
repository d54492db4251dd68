/*
 * Shows Amazon banners in an AdLayout that this provider also listens to. createInternal sets the
 * app key, turns on logging and test mode when asked, adds a new layout to the manager's target
 * and starts a load. Load callbacks report to the base class only while a layout exists, so
 * callbacks after closeInternal are ignored. Showing and hiding only toggle visibility, refresh
 * reloads into the same layout, and pause and resume do nothing.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.view.View;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

public class AdProviderAmazon extends AdProvider implements AdListener
{
    private String   appKey;
    private AdLayout adView       = null;
    /**
     * This field hides the base class's portraitOnly, and the second constructor sets this one.
     */
    boolean portraitOnly = false;

    public AdProviderAmazon(String appKey)
    {
        super();
        this.appKey = appKey;
    }
    
    public AdProviderAmazon(String appKey, boolean portraitOnly)
    {
    	super();
        this.appKey = appKey;
        this.portraitOnly = portraitOnly;
    }

    @Override
    protected void Initialize()
    {
    	; // Do nothing at this time
    }

    @Override
    protected void closeInternal()
    {
        if (adView != null)
        {
            // adView is removed from the target and nulled after destroy, so the listener
            // callbacks' null checks skip a destroyed layout.
            getAdTarget().removeView( adView );
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void createInternal( boolean testMode )
    {
        try
        {
            // Any previous layout is destroyed first, so repeated creates do not stack layouts in
            // the target.
            if (adView != null)
            {
                closeInternal();
            }

            AdUtils.log(getName() + " - onProviderCreate");
            AdRegistration.setAppKey(appKey);
            
            if ( AdUtils.logEnabled == true )
            	AdRegistration.enableLogging(true);
            	
            if( testMode == true )
            	AdRegistration.enableTesting(true);
            
            adView = new AdLayout( getActivity() );
            // Uses the shared params built by create. Unlike the AdMob provider, the layout is
            // added visible.
            adView.setLayoutParams( adParams );
            adView.setListener(this);
            
			getAdTarget().addView( adView );
            adView.loadAd(new AdTargetingOptions());

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Exceptions are printed and reported as a failed view.
            onAdViewFailed();
        }
    }

    @Override
    public String getName()
    {
        return "amazon";
    }

    @Override
    public void hideInternal()
    {
        // Changes visibility only, and the layout stays attached, unlike the AdMob provider.
        if (adView != null)
        	adView.setVisibility(View.GONE);
    }

    @Override
    public void onAdCollapsed(Ad ad)
    {
    }

    @Override
    public void onAdDismissed(Ad ad)
    {
    }

    @Override
    public void onAdExpanded(Ad ad)
    {
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error)
    {
        if (adView != null)
        {
            AdUtils.log(getName() + " - Ad loading failed - " + error.getMessage());
            onAdViewFailed();
        }
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties properties)
    {
        if (adView != null)
        {
            AdUtils.log(getName() + " - Ad loaded");
			trackPageView("adreceived/amazon");
            onAdViewSuccess();
        }
    }

    @Override
    protected void pauseInternal()
    {
    }

    @Override
    protected void refreshInternal()
    {
        // Reloads into the existing layout, and does nothing when no layout exists.
        if (adView != null)
        	adView.loadAd(new AdTargetingOptions());
    }

    @Override
    protected void resumeInternal()
    {
    }

    @Override
    public void showInternal()
    {
        if (adView != null )
        	adView.setVisibility(View.VISIBLE);
    }

}
