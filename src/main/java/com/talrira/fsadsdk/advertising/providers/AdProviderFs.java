/*
 * Serves the SDK's own campaign ads as a clickable image banner. createInternal sizes an ImageView
 * to the largest standard slot that fits the screen and starts the loader. When start receives the
 * campaign list, showAd walks it from campaignIndex to the first campaign that passes the
 * show-count, startup-count and link-listener checks. The chosen campaign's image is downloaded
 * off the UI thread. A CountDownTimer then advances campaignIndex and calls showAd again when the
 * display time runs out. Per-campaign show counts are kept in shownCampaigns and saved to shared
 * preferences as "id:count," entries, and any failure cancels the timer and reports
 * onAdViewFailed.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.LinkListener;
import com.talrira.fsadsdk.advertising.providers.Talrira.Campaign;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.utils.HttpUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdProviderFs
        extends AdProvider
{
    /**
     * Raw saved string read back by buildIgnoreList; the map, not this string, is what the other
     * methods use.
     */
    String mIgnoreList = "";

    ImageView mImageView = null;
    String clickLink = "";
    Drawable mRetrievedImage = null;

    /**
     * Campaign identifier to number of times shown. showAd increments it, writeIgnoredAds saves it
     * and canShowCampaign checks it against each campaign's maximum.
     */
    HashMap<String, Integer> shownCampaigns = new HashMap<String, Integer>();
    List<Campaign> campaigns = new ArrayList<Campaign>();
    /**
     * Index of the next campaign to try. Code here only ever increments it (skips in showAd, timer
     * finish, closeInternal), so once it reaches campaigns.size() showAd reports failure rather
     * than wrapping around.
     */
    int campaignIndex = 0;
    int showCount = 0;
    /**
     * Overwritten by each shown campaign that has a display time, so a later campaign without one
     * reuses the previous campaign's value rather than this default.
     */
    long refreshTimeInMs = 60 * 1000l; // Default to 1 minute
    /**
     * Remaining milliseconds at the last timer tick; resumeInternal restarts the countdown from
     * here after a pause.
     */
    long timeLeft = 0;

    TalriraAdLoader mLoader = null;
    CountDownTimer ctimer = null;

    LinkListener mLinkListener = null;

    /**
     * Preferences file holding the single "ignore" key written by writeIgnoredAds.
     */
    static final String APPRELEASE_DATAFILE = "ignored_ads";

    public AdProviderFs(LinkListener linkListener) {
    	mLinkListener = linkListener;
    }

    void buildIgnoreList()
    {
        try
        {
            SharedPreferences settings = getActivity().getSharedPreferences(APPRELEASE_DATAFILE, 0);
            mIgnoreList = settings.getString("ignore", "");
            
            // The saved string ends with a comma, and String.split drops trailing empty pieces, so
            // "a:2,b:1," yields two entries. An empty saved value yields one empty entry with no
            // ":", so subparts[1] throws and the catch below runs.
            String[] parts = mIgnoreList.split(",");
            //Populate the hashmap from the ignore list sharedpreference
            for (String entry : parts) {
            	String subparts[] = entry.split(":");
            	shownCampaigns.put(subparts[0], Integer.parseInt(subparts[1]));
            }
        }
        catch (Exception e)
        {
            // Any malformed entry discards the whole map, including entries already parsed from
            // the same string, so counting starts from zero.
            shownCampaigns = new HashMap<String, Integer>();
        }
    }

    /**
     * Rewrites the full map on every call, in the same "id:count," format that buildIgnoreList
     * parses, and commit writes synchronously.
     */
    private void writeIgnoredAds() {
    	String toWrite = "";
    	for (String key : shownCampaigns.keySet()) {
    		toWrite += key + ":" + shownCampaigns.get(key) + ",";
    	}
    	SharedPreferences settings = getActivity().getSharedPreferences(APPRELEASE_DATAFILE, 0);
        SharedPreferences.Editor settingsEditor = settings.edit();
        settingsEditor.putString("ignore", toWrite);
        settingsEditor.commit();
    }

    private boolean canShowCampaign(Campaign campaign) {
    	//Check the startup count
    	boolean canShow = true;
    	// When the map is non-empty but lacks this campaign, get returns null and unboxing throws,
    	// so the catch returns true without the startup-count check. The count is compared with
    	// ">" and incremented after showing, so with a maximum of 3 a campaign is blocked only
    	// once its count reaches 4.
    	try {
    		//If the campaign has been shown more times than its max show times then it cannot be shown.
    		boolean isOverMaxShowTimes = shownCampaigns.size() > 0
    				&& shownCampaigns.get(campaign.getIdentifier()) > campaign.getMaxShowTimes();
    		if (isOverMaxShowTimes) {
    			canShow = false;
    		}
    		else {
    			canShow = getAdManager().getStartUpCount() >= campaign.getStartCount();
    		}
    	}
    	catch (Exception ex) {
    		AdUtils.log("Exception in canShowCampaign: " + ex.getClass() + " " + ex.getMessage() + " " + ex.getCause());
    		canShow = true;
    	}
    	return canShow;
    }
    
    /**
     * Tries 728x90, 468x60, then 320x50 dp and keeps the first whose size times density fits the
     * screen in pixels. For example, at density 2 on a 1080-pixel-wide screen, 1456 is too wide
     * but 936 fits, giving 468x60. The first column is not read, and if nothing fits or the
     * metrics fail, 320x50 is kept.
     */
    private float[] getOptimalSlotSize()
    {
        float[] optimalSize = {320, 50};

    	try {
    		DisplayMetrics metrics = new DisplayMetrics();
    		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    		
    		double currentDensity = metrics.density;
    		
    		double devHeight = metrics.heightPixels;
    		double devWidth = metrics.widthPixels;

    		float[][] possibleSizes =
				        	{{11, 728, 90},
    						{12, 468, 60},
				        	{15, 320, 50}};

    		for (int i = 0; i < possibleSizes.length; i++) {
    			if ((int)possibleSizes[i][1] * currentDensity <= devWidth &&
    					(int)possibleSizes[i][2] * currentDensity <= devHeight) {
    				
    				AdUtils.log("Size = " + possibleSizes[i][1]);
    				optimalSize[0] = possibleSizes[i][1];
    				optimalSize[1] = possibleSizes[i][2];
    				break;
    			}
    		}
    	}
    	catch (Exception e) { }

    	return optimalSize;
    }
    
    /**
     * Replaces the list but leaves campaignIndex as it is, so showing resumes from the current
     * position.
     */
    public void start(List<Campaign> camps) {
    	AdUtils.log("Campaigns retrieved; Showing Ads");
    	campaigns = camps;
    	showAd();
    }
    
    @Override
    public String getName()
    {
        return "talrira";
    }

    @Override
    public void createInternal(boolean providerNotInitialized) {
    	try {
    		// The view is built before the loader runs because showAd sets the image and click
    		// listener on mImageView.
    		constructView();
            mLoader = new TalriraAdLoader(this);
            mLoader.execute(getAdManager());
            buildIgnoreList();
	    }
    	catch(Exception e)
        {
    		AdUtils.log(getName() + " - failed onProviderCreate");
            stopTimer();
            onAdViewFailed();
        }
    }
    
    void constructView() {
        mImageView = new ImageView(getActivity());
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        float[] sizes = getOptimalSlotSize();
        // Converts dp to pixels rounded to nearest: 320 dp at density 1.5 gives (int)(480 + 0.5) =
        // 480.
        int pixelWidth = (int) (sizes[0] * scale + 0.5f);
        int pixelHeight = (int) (sizes[1] * scale + 0.5f);
        getAdTarget().addView(mImageView, pixelWidth, pixelHeight);

        AdUtils.log(getClass().getName() + " - onProviderCreate");
    }


    /**
     * Timer that counts down until next refresh of ad.
     *
     * @param milliseconds The time in milliseconds until next refresh.
     */
    void startCountdown(long milliseconds) {
    	// Ticks once a second so timeLeft stays current for resume. On finish it moves to the next
    	// campaign and shows it, which is how ads rotate.
    	ctimer = new CountDownTimer(milliseconds, 1000) {
            @Override
            public void onFinish() {
            	timeLeft = 0;
            	campaignIndex++;
            	showAd();
            }

            @Override
            public void onTick(long millisUntilFinished) {
            	timeLeft = millisUntilFinished;
            }
        };
        ctimer.start();
    }

    public void showAd() {
    	// An empty or null list, or an index already past the end, fails at once without
    	// searching.
    	if(campaigns != null && campaigns.size() > 0 && campaignIndex < campaigns.size()) {
            try {
            	// An AsyncTask can be executed only once, so each showAd call creates its own.
            	DownloadImageTask dlID = new DownloadImageTask(mImageView);
            	boolean showCampaign = false;
            	while (!showCampaign && campaignIndex < campaigns.size()) {
            		//Find the next campaign that can be shown

            		String curClickLink = campaigns.get(campaignIndex).getClickLink();

            		// Each rejected campaign advances campaignIndex, so it is passed over for the
            		// rest of the rotation and not only for this call.
            		if (!canShowCampaign(campaigns.get(campaignIndex))) {
            			//If the currently iterating campaign cannot be shown then skip it
            			//and iterate to next campaign.
            			campaignIndex++;
            		} else if (mLinkListener != null && !mLinkListener.canShowAdWithLink(curClickLink)){
            			//If the link listener exists then check whether the click link is valid.
            			campaignIndex++;
            		} else {
            			// Else show the campaign and exit loop.
            			dlID.execute(campaigns.get(campaignIndex));
            			trackPageView("adreceived/talrira");
            			
            			mImageView.setOnClickListener(new TalriraAdClickListener(getAdManager(), campaigns.get(campaignIndex)));
            			
            			showCampaign = true;

            			// Integer.MIN_VALUE marks a campaign without a display time; otherwise
            			// seconds become milliseconds, so 30 gives 30000.
            			if (campaigns.get(campaignIndex).getDislayTime() != Integer.MIN_VALUE) {
            				refreshTimeInMs = campaigns.get(campaignIndex).getDislayTime() * 1000;
            			}
            			startCountdown(refreshTimeInMs);
            			String shownId = campaigns.get(campaignIndex).getIdentifier();
            			Integer shownTimes = shownCampaigns.get(shownId);
            			// The first showing stores 1; the updated count is saved immediately so it
            			// survives restarts.
            			shownCampaigns.put(shownId, shownTimes == null ? 1 : shownTimes + 1);
            			writeIgnoredAds();
            		}
            	}
            	
            	//If there is no campaign to show
            	if (!showCampaign) {
            		AdUtils.log(getClass().getName() + " - no more valid campaigns available");
            		stopTimer();
            		onAdViewFailed();
            	}
            }
            catch(Exception e)
            {
            	AdUtils.log(getClass().getName() + " - " + e.getMessage());
            	stopTimer();
            	onAdViewFailed();
            }
    	} else {
    		AdUtils.log(getClass().getName() + " - Calling ad failed");
    		stopTimer();
    		onAdViewFailed();
    	}
    }

    private class DownloadImageTask extends AsyncTask<Campaign, Void, Bitmap> {
        ImageView bmImage;
        Campaign campaign = null;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Keeps the campaign for onPostExecute, which needs its guid and image for the serve
         * report. Returns null on any download or decode error.
         */
        protected Bitmap doInBackground(Campaign... campaigns) {
            Bitmap bitmap = null;
            InputStream in = null;
        	try {
        		campaign = campaigns[0];
        		String imageLink = campaigns[0].getAdImage();
                AdUtils.log("Calling ad image: " + imageLink);
                in = new URL(imageLink).openConnection().getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                AdUtils.log("Error getting ad image: " + e.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) { }
                }
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
        	// Only a decoded image triggers the serve-count report; a failure of that report is
        	// only logged, while a missing image stops the rotation and reports failure.
        	if (result != null) {
        		bmImage.setImageBitmap(result);
        		String deviceLocality = getActivity().getResources().getConfiguration().locale.getCountry();
        		AdManager adManager = getAdManager();
        		
        		String platformName = adManager.getPlatformName();
        		try {
                    HttpUtils.callUrl(ApiHelper.getAdvertImageUrl(adManager.getBaseAddress(), 
                                                                  campaign.getGuid(), 
                                                                  campaign.getAdImage(), 
                                                                  deviceLocality, 
                                                                  platformName,
                                                                  adManager.getAdditionalParameters()));
                }
                catch(Exception e)
                {
                	AdUtils.log("Could not increment advert serve count");
                }
            }
            else {
            	stopTimer();
            	onAdViewFailed();
            }
        }
    }



    private class TalriraAdClickListener implements View.OnClickListener {
        private Campaign campaign;
        private AdManager adManager;

        public TalriraAdClickListener(AdManager manager, Campaign campaign) {
            this.adManager = manager;
            this.campaign = campaign;
        }

        public void onClick(View v) {
            try
            {
                adManager.trackPageView("adclicked/talrira");
                
                // The link listener gets first chance to handle the click; the browser intent is
                // used only when there is no listener or it returns false.
                if (mLinkListener == null || !mLinkListener.clickAdWithLink(campaign.getClickLink())) {
	                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getClickLink()));
	                i.addCategory(Intent.CATEGORY_BROWSABLE);
	                // Clearing component and selector leaves the intent to be resolved by its
	                // action, category and URI alone.
	                i.setComponent(null);
	                i.setSelector(null);
	                getActivity().startActivity(i);
                }
                
                final AdManager fsAdManager = getAdManager();
                final String deviceLocality = getActivity().getResources().getConfiguration().locale.getCountry();
                String platformName = fsAdManager.getPlatformName();
                // Reports the click to the server with the campaign guid, device country and
                // platform; any exception here is printed and the click handling continues.
                HttpUtils.callUrl(ApiHelper.getAdIncrementUrl(adManager.getBaseAddress(), campaign.getGuid(), deviceLocality, platformName, adManager.getAdditionalParameters()));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            
            // Replaces the current countdown with a 500 ms one, so the next campaign is shown
            // almost at once after a click.
            stopTimer();
            startCountdown(500);
        }
    }

    public void showInternal() {
    	if (mImageView != null) {
    		mImageView.setVisibility(View.VISIBLE);
    	} else {
    		AdUtils.log("Cannot show FS provider, view null");
    	}
    }

    public void hideInternal()
    {
    	if (mImageView != null) {
    		mImageView.setVisibility(View.GONE);
    	} else {
    		AdUtils.log("Cannot hide FS provider, view null");
    	}
    }

    protected void refreshInternal()
    {
    }

    protected void closeInternal()
    {
    	try {
    		campaignIndex++;
    		getAdTarget().removeView(mImageView);
    		if (ctimer != null) {
    			ctimer.cancel();
    		}
    	} catch (Exception e) { }
    }

    @Override
    protected void Initialize() { }

    @Override
    protected void resumeInternal() {
        AdUtils.log(getClass().getName() + ": Resuming ad");
        showInternal();
        // A timeLeft of 0 makes the new timer finish straight away, which advances to the next
        // campaign.
        startCountdown(timeLeft);
    }

    @Override
    public void pauseInternal() {
        AdUtils.log(getClass().getName() + ": Pausing ad");
        hideInternal();
        try {
            if (ctimer != null) {
                ctimer.cancel();
            }
        } catch (Exception e) { }
    }

    /**
     * Stops the timer.
     */
    private void stopTimer() {
    	try {
            if (ctimer != null) {
                ctimer.cancel();
            }
        } catch (Exception e) {
        	AdUtils.log("Error stopping timer: " + e.getMessage());
        }
    }
}
