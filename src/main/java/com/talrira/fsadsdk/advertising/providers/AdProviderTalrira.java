/*
 * Loads one house ad from an ad server. createInternal runs AdLoader, which requests a line-based
 * response in the background and reads the imageUrl= and imageLink= values. It then downloads the
 * image as a Drawable. On the UI thread it adds a 320x48 dp ImageView that opens imageLink in a
 * browser when clicked. Show, hide, pause and resume only toggle that view's visibility. If the
 * request or the download yields nothing, no view is added and no failure is reported.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class AdProviderTalrira
    extends AdProvider
{
    ImageView mImageView = null;
    String mImageLink = "";
    Drawable mRetrievedImage = null;
    AdLoader mLoader = null;


    /**
     * Also serves as the view's click listener, so onClick reads mAdManager and mImageLink as set
     * during the background load.
     */
    private class AdLoader extends AsyncTask<AdManager, Void, Void> implements View.OnClickListener
    {
        AdManager mAdManager = null;

        protected Void doInBackground(AdManager... adManagers) 
        {

            mAdManager = adManagers[0];
            
            String imageUrl = "";
            try
            {
                String country = mAdManager.getActivity()
                .getResources()
                .getConfiguration().locale.getCountry();
                String appName = mAdManager.getActivity().getPackageName();
                // The base address comes from the fsadsdk.adserver system property, with a
                // default. The app's package name and device country are appended, e.g.
                // "...requestad.php?appid=com.example.app&locale=US".
                URL aURL = new URL(System.getProperty("fsadsdk.adserver", "http://www.adserver.example/") + "mobileads/requestad.php?appid=" + appName +
                                                                                    "&locale=" + country);

                AdUtils.log("URL = " + aURL);

                BufferedReader in = new BufferedReader(
                    new InputStreamReader(aURL.openStream()));

                try
                {
                    String inputLine;
                    // Unrecognised lines are ignored, and a repeated key keeps the last value
                    // read.
                    while ((inputLine = in.readLine()) != null) 
                    {
                        // parse input
                        if(inputLine.startsWith("imageUrl="))
                        {
                            imageUrl = inputLine.substring(9);      // 9 is the length of "imageUrl="
                        }
                        else if(inputLine.startsWith("imageLink="))
                        {
                            mImageLink = inputLine.substring(10);   // 10 is the length of "imageLink="
                        }
                    }
                }
                finally
                {
                    in.close();
                }
            }
            catch (MalformedURLException h)
            {

            }
            catch(IOException e)
            {

            }

            // Both values must be longer than one character before the image is fetched.
            if(imageUrl.length() > 1 && mImageLink.length() > 1)
            {
                try
                {
                    InputStream is = (InputStream) new URL(imageUrl).getContent();
                    try
                    {
                        // createFromStream yields null for undecodable data, which leaves
                        // mRetrievedImage null so onPostExecute adds nothing.
                        mRetrievedImage = Drawable.createFromStream(is, "src");
                    }
                    finally
                    {
                        is.close();
                    }
                }
                catch(MalformedURLException h)
                {

                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public void onClick(View v) 
        {
            trackPageView("adclicked/talrira");
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mImageLink));
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setComponent(null);
            i.setSelector(null);
            mAdManager.getActivity().startActivity(i);
        }

        protected void onPostExecute(Void result) 
        {
            // Runs on the UI thread, so the view is created and attached here rather than in
            // doInBackground.
            if(mRetrievedImage != null && mImageLink.length() > 1)
            {
                mImageView = new ImageView(mAdManager.getActivity());
                mImageView.setImageDrawable(mRetrievedImage);
                mImageView.setOnClickListener(this);

                final float scale = mAdManager.getActivity().getResources().getDisplayMetrics().density;
                // Fixed 320x48 dp, rounded to pixels: density 2 gives 640x96.
                int pixelWidth = (int) (320 * scale + 0.5f);
                int pixelHeight = (int) (48 * scale + 0.5f);
                mAdManager.getAdTarget().addView(mImageView, pixelWidth, pixelHeight);

                trackPageView("adreceived/talrira");
                
                Log.w("AndroidRuntime", getClass().getName() + " - onProviderCreate");
            }
        }
    }

    @Override
    public String getName()
    {
        return "talrira";
    }

    @Override
    public void createInternal(boolean providerNotInitialized) {
        
        try
        {
            // A new loader is needed for each create because an AsyncTask can be executed only
            // once.
            mLoader = new AdLoader();
            mLoader.execute(getAdManager());
        }
        catch(Exception e)
        {
            onAdViewFailed();
        }
        
    }

    @Override
    protected void Initialize() {}

    @Override
    protected void refreshInternal() {}

    @Override
    protected void closeInternal() {
        // mImageView stays null until a load succeeds, so every view method checks it first.
        if (mImageView != null) getAdTarget().removeView(mImageView);
    }

    @Override
    public void hideInternal() {
        if (mImageView != null) mImageView.setVisibility(View.GONE);
    }

    @Override
    public void showInternal() {
        if (mImageView != null) mImageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void pauseInternal() {
        hideInternal();
    }

    @Override
    protected void resumeInternal() {
        showInternal();
    }
}
