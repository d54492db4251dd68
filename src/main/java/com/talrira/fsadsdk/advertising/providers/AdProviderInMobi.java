/*
 * Wraps an InMobi SDK banner behind the AdProvider lifecycle. Initialize registers the app id with
 * InMobi. createInternal picks the largest fitting banner size, maps it to the integer size code
 * IMBanner takes, starts the load and adds the banner to the ad target. The banner's refresh
 * interval is set to -1 on creation, hide and pause, and to 60 on show and resume. The
 * IMBannerListener callbacks report success, impressions and clicks to the base class, and a
 * failed request closes the banner before reporting failure.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class AdProviderInMobi extends AdProvider implements IMBannerListener {
    private IMBanner banner = null;
    private String inMobiId;
    /**
     * Candidate sizes in preference order for getOptimalSlotSize; 300x250 and 120x600 are not in
     * this list.
     */
    private List<BannerSizes> bannerSizesMap = new ArrayList<BannerSizes>(Arrays.asList(
            BannerSizes.BANNER_728X90, BannerSizes.BANNER_468X60, BannerSizes.BANNER_320X50));

    public AdProviderInMobi(String inMobiId) {
    	this.inMobiId = inMobiId;
    }

    public AdProviderInMobi(String inMobiId, boolean portraitOnly) {
        this.inMobiId = inMobiId;
        // portraitOnly is inherited from AdProvider.
        this.portraitOnly = portraitOnly;
    }

    @Override
    public String getName()  {
        return "in_mobi";
    }
    
    @Override
    protected void Initialize() {
        InMobi.initialize(getActivity(), inMobiId);
    }
    
    @Override
    public void createInternal(boolean providerNotInitialized) {
        // Stays false unless the banner was built, loaded and added without an exception.
        createDone = false;
        try {
            AdUtils.log(getName() + " - onProviderCreate");
            if(AdUtils.logEnabled) {
                InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
            }
            
            // InMobi ad unit ids
            int adSize = 15;

            BannerSizes appropiateSize = getOptimalSlotSize(getActivity(), bannerSizesMap);

            // Maps the chosen size to the integer code given to the IMBanner constructor; any
            // other value falls back to the 320x50 code.
            switch (appropiateSize) {
                case BANNER_728X90:  adSize = 11;
                    break;
                case BANNER_468X60:  adSize = 12;
                    break;
                case BANNER_320X50:  adSize = 15;
                    break;
                case BANNER_300X250: adSize = 10;
                    break;
                case BANNER_120X600: adSize = 13;
                    break;
                default:             adSize = 15;
                    break;
            }

            AdUtils.log("InMobi banner size optimal set to " + appropiateSize);

            banner = new IMBanner(getActivity(), inMobiId, adSize);
            banner.setRefreshInterval(-1);
            banner.setBackgroundColor(Color.TRANSPARENT);
            banner.setIMBannerListener(this);

            // The load result arrives later through onBannerRequestSucceeded or
            // onBannerRequestFailed, which is why the listener is set first.
            banner.loadBanner();
            AdUtils.log(getName() + " - Called load ad");
            
            getAdTarget().addView(banner, adParams);
            banner.setBackgroundColor(Color.TRANSPARENT);
            createDone = true;
        }
        catch(Exception e)
        {
            banner = null;
            AdUtils.log(getName() + " " + e.getMessage());
            onAdViewFailed();
        }
        catch(OutOfMemoryError eMem)
        {
            banner = null;
            AdUtils.log(getName() + " Out of memory");
            onAdViewFailed();
        }
    }

    @Override
    protected void refreshInternal() {
        if(banner != null) {
            banner.loadBanner();
            AdUtils.log("InMobi banner refresh done");
        }
    }

    @Override
    protected void closeInternal() {
        // Detaching the listener and clearing the field stop later callbacks from acting on a
        // removed banner.
        if(banner != null) {
            getAdTarget().removeView(banner);
            banner.setIMBannerListener(null);
            banner = null;
        }
    }

    @Override
    public void hideInternal() {
        AdUtils.log("InMobi HIDE");
        if(banner != null) {
            banner.setVisibility(View.GONE);
            banner.setRefreshInterval(-1);
        }
        else {
            AdUtils.log("Can't hide inmobi, view null");
        }
    }

    @Override
    public void showInternal() {
        AdUtils.log("InMobi SHOW");
        if(banner != null) {
            banner.setVisibility(View.VISIBLE);
            // Showing and resuming set the refresh interval to 60; hiding and pausing set it back
            // to -1.
            banner.setRefreshInterval(60);
        }
        else {
            AdUtils.log("Can't show inmobi, view null");
            // Unlike hideInternal, show, pause and resume treat a missing banner as a failed ad.
            onAdViewFailed();
        }
    }

    @Override
    public void pauseInternal() {
        AdUtils.log("InMobi PAUSE");
        if(banner != null) {
            banner.setVisibility(View.GONE);
            banner.setRefreshInterval(-1);
        }
        else {
            onAdViewFailed();
            AdUtils.log("Can't pause inmobi, view null");
        }
    }

    @Override
    protected void resumeInternal() {
        AdUtils.log("InMobi RESUME");
        if(banner != null) {
            banner.setVisibility(View.VISIBLE);
            banner.setRefreshInterval(60);
        }
        else {
            AdUtils.log("InMobi banner is null can't resume");
            onAdViewFailed();
        }
    }

    @Override
    public void onBannerRequestSucceeded(IMBanner ad) {
        // The field is null after closeInternal or a failed create; then the ad is hidden and no
        // success or impression is recorded.
        if(banner == null) {
            AdUtils.log("Can't load inmobi ad, view is null");
            hide();
        }
        else  {
            onAdViewSuccess();
            recordImpression();
            trackPageView("adreceived/inmobi");
        }
    }

    @Override
    public void onBannerRequestFailed(IMBanner ad, IMErrorCode errorCode) {
        AdUtils.log(getName() + " - Banner failed with error " + errorCode.name());
        // Closes first, which removes the view and detaches this listener, then reports the
        // failure.
        close();
        onAdViewFailed();
    }

    @Override
    public void onBannerInteraction(IMBanner ad, Map<String, String> params) {
        // A banner interaction sends the same "adreceived/inmobi" page view as a successful load
        // and is counted as a click.
        trackPageView("adreceived/inmobi");
        recordClick();
    }

    @Override
    public void onShowBannerScreen(IMBanner ad) {
        AdUtils.log("InMobi SHOWBANNER");
        if(banner != null) {
            banner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismissBannerScreen(IMBanner ad) { }

    @Override
    public void onLeaveApplication(IMBanner ad) { }
}
