package com.talrira.fsadsdk.advertising.utils;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * Sends a GET to the url off the main thread and drops the answer: the ad server's counters
     * take these pings.
     */
    public static void callUrl(final String url) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    AdUtils.log("Called " + url + ": " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    AdUtils.log("Could not call " + url + ": " + e.getMessage());
                }
            }
        });
    }
}
