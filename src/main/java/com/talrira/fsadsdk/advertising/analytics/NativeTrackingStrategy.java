/*
 * Turns a slash-separated tracking string into a Flurry analytics event. The text is split on "/",
 * and its leading keyword picks one branch. Each branch logs through AdUtils and sends an event
 * name with a map of parameters taken from fixed positions in the split parts. Any exception, such
 * as a missing part or null input, is caught and only logged, so a tracking call never throws.
 */
package com.talrira.fsadsdk.advertising.analytics;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class NativeTrackingStrategy implements ITrackingStrategy {
	@Override
	public void track(String data) {
		try {
			// For "stage/3/level_complete/7" the parts are ["stage","3","level_complete","7"], so
			// index 1 is the stage and index 3 is the level or the vehicle.
			String[] parts = data.split("/");
			Map<String, String> params = new HashMap<String, String>();

			// Prefixes are tested in this order with startsWith, so the first match wins; an input
			// such as "morex" still takes the "more" branch.
			if (data.startsWith("stage")) {
				if (data.contains("level_complete")) {
					AdUtils.log("Tracking: Event = level_complete, Stage = " + parts[1] + ", level = " + parts[3]);
					params.put("event", "level_complete");
					params.put("stage", parts[1]);
					params.put("level", parts[3]);
				} else {
					AdUtils.log("Tracking: Event = stage_start, Stage = " + parts[1] + ", vehicle= " + parts[3]);
					params.put("event", "stage_start");
					params.put("stage", parts[1]);
					params.put("vehicle", parts[3]);
				}
				FlurryAgent.logEvent("stage", params);
			} else if (data.startsWith("upgrade")) {
				AdUtils.log("Tracking: Event = upgrade_purchased, name = " + parts[1] + ", level = " + parts[2]);
				params.put("name", parts[1]);
				params.put("level", parts[2]);
				FlurryAgent.logEvent("upgrade_purchased", params);
			} else if (data.startsWith("more")) {
				if (parts.length > 1) {
					AdUtils.log("Tracking: Event = more, name = " + parts[1]);
					params.put("event", parts[1]);
				}
				FlurryAgent.logEvent("more", params);
			} else if (data.startsWith("adreceived")) {
				if (parts.length > 1) {
					AdUtils.log("Tracking: Event = ad_received, provider = " + parts[1]);
					params.put("provider", parts[1]);
				}
				FlurryAgent.logEvent("ad_received", params);
			} else if (data.startsWith("appStartup")) {
				if (parts.length > 1) {
					AdUtils.log("Tracking: Event = appStartup, version = " + parts[1] + (parts.length > 2 ? ", release = " + parts[2] : ""));
					params.put("version", parts[1]);
					if (parts.length > 2) {
						params.put("release", parts[2]);
					}
				}
				FlurryAgent.logEvent("app_startup", params);
			} else if (data.startsWith("provider_priority")) {
				if (parts.length > 1) {
					AdUtils.log("Tracking: Event = provider_priority");
					params.put("event", parts[1]);
				}
				FlurryAgent.logEvent("provider_priority", params);
			} else if (data.startsWith("iap")) {
				// Needs at least three parts: "iap/buy/ok" sends event "buy_ok", while "iap/buy"
				// sends the event with an empty map.
				if (parts.length > 2) {
					AdUtils.log("Tracking: Event = iap, event = "+parts[1] +", release = "+parts[2]); 
					params.put("event", parts[1]+"_"+parts[2]);
				}
				FlurryAgent.logEvent("iap", params);
			} else {
				AdUtils.log("Strategy is Tracking: " + data);
				FlurryAgent.logEvent(data);
			}
		} catch (Exception ex) {
			AdUtils.log("Error tracking data.");
		}
	}
}
