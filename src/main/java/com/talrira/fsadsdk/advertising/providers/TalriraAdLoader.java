/*
 * Fetches house ad campaigns on a background thread and hands them to the provider on the main
 * thread. doInBackground builds the campaigns URL from the AdManager's locale country, package,
 * platform, start count and extra parameters. It reads the JSON body and turns each entry of its
 * "campaigns" array into a Campaign. onPostExecute then passes the list to the provider's start. A
 * failure is logged, and start still gets whatever was parsed before it.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.os.AsyncTask;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.providers.Talrira.Campaign;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the app's house ad campaigns from the ad server and starts the provider with them; a
 * failed fetch starts it with none, which it reports as a failed ad.
 */
class TalriraAdLoader extends AsyncTask<AdManager, Void, List<Campaign>> {
    private final AdProviderFs mProvider;

    TalriraAdLoader(AdProviderFs provider) {
        mProvider = provider;
    }

    @Override
    protected List<Campaign> doInBackground(AdManager... managers) {
        // Only the first manager is used, and this access sits outside the try, so execute must be
        // given at least one manager.
        AdManager manager = managers[0];
        List<Campaign> campaigns = new ArrayList<Campaign>();
        try {
            // The country comes from the activity's configuration locale and is an empty string
            // when the locale names no country.
            String country = manager.getActivity().getResources().getConfiguration().locale.getCountry();
            String url = ApiHelper.getCampaignsUrl(manager.getBaseAddress(), manager.getPackageName(), country,
                    manager.getPlatformName(), manager.getStartUpCount(), manager.getAdditionalParameters());
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200 returns an empty list without logging.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuilder body = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    try {
                        // readLine strips line breaks, so the lines are joined directly; the JSON
                        // parser does not need them.
                        for (String line; (line = reader.readLine()) != null; ) {
                            body.append(line);
                        }
                    } finally {
                        reader.close();
                    }
                    // A body without a "campaigns" array throws into the catch below.
                    JSONArray list = new JSONObject(body.toString()).getJSONArray("campaigns");
                    for (int i = 0; i < list.length(); i++) {
                        // If a later entry fails to parse, the campaigns already added stay in the
                        // returned list.
                        campaigns.add(new Campaign(list.getJSONObject(i)));
                    }
                }
            } finally {
                // disconnect runs whether or not the read succeeded.
                connection.disconnect();
            }
        } catch (Exception e) {
            AdUtils.log("Could not get campaigns: " + e.getMessage());
        }
        return campaigns;
    }

    @Override
    protected void onPostExecute(List<Campaign> campaigns) {
        mProvider.start(campaigns);
    }
}
