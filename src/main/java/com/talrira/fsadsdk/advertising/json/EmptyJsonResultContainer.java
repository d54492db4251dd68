/*
 * Supplies empty results: application info with no provider list, and promotion and setting
 * collections with no entries, each built fresh from an empty JSON object or array on every call.
 */
package com.talrira.fsadsdk.advertising.json;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmptyJsonResultContainer implements IResultContainer {

	@Override
	public ApplicationInfo getApplicationInfo() {
		return new ApplicationInfo(new JSONObject());
	}

	@Override
	public CrossPromotionCollection getPromotions() {
		return new CrossPromotionCollection(new JSONArray());	
	}

	@Override
	public SettingCollection getSettings() {
		return new SettingCollection(new JSONArray());		
	}

}
