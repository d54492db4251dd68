/*
 * Chooses a banner size from a fixed table of screen-width thresholds using the activity's display
 * metrics, and provides debug logging gated by the static logEnabled flag.
 */
package com.talrira.fsadsdk.advertising.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talrira.fsadsdk.advertising.BannerSize;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class AdUtils {
	
	public static boolean logEnabled = false;

	public static BannerSize getBannerSize(Activity activity, int bannerHeight) {
		
		// Keys must be numeric strings; they are parsed and ordered descending, so iteration
		// starts at "10000".
		Map<String, BannerSize> bannerSizeList = new TreeMap<String, BannerSize>(new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return Integer.parseInt(b) - Integer.parseInt(a);
			}
		});
		bannerSizeList.put("480",  new BannerSize(320, 50, 15));
		bannerSizeList.put("680",  new BannerSize(480, 60, 15));
		bannerSizeList.put("1000", new BannerSize(728, 90, 11));
		// Example: a 1200-pixel width is below 10000 but reaches 1000, so it gets 728x90.
		bannerSizeList.put("10000", new BannerSize(768, 90, 11));
		
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		
		// Thresholds are visited from largest to smallest, so when the width meets several thresholds
		// the largest is returned; a 700-pixel width matches both "480" and "680" and gets "680".
		for(String screenWidth: bannerSizeList.keySet()) {
			
			log("is "+metrics.widthPixels+" < " + Integer.parseInt(screenWidth));
			if (metrics.widthPixels >= Integer.parseInt(screenWidth)) {
				log("Returning: "+bannerSizeList.get(screenWidth));
				return bannerSizeList.get(screenWidth);
			}
		}
		
		log("Returning thid: "+bannerSizeList.get("480"));
		// Reached only for widths under 480, e.g. 320 pixels, which also get the smallest size.
		return bannerSizeList.get("480");
	}
	
	public static void log(String message) {
    	// Null messages are dropped even when logging is on.
    	if (message != null && logEnabled) {
            Log.d("fsad-sdk", message);
    	}
	}
}
