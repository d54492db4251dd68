/*
 * Parses a JSON response string once, in the constructor, and fills an inner result container with
 * the application info, settings and promotions found in it. The container's getters return null
 * for any part that was not set.
 */
package com.talrira.fsadsdk.advertising.json;

import com.talrira.fsadsdk.advertising.utils.AdUtils;

import org.json.JSONObject;

public class JsonResponseHandler {

	private JsonResultContainer resultContainer = new JsonResultContainer();
	
	public JsonResponseHandler(String result) {
		parseJson(result);
	}
	
	private void parseJson(String result) {
		AdUtils.log("result is: " + result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Defaults to 1; a missing "jsonver", or one that is not an Integer, is swallowed by
			// the empty catch, and a version of 2 or more selects the name/value settings parser.
			int version = 1;
			try {
				Integer jsonver  = (Integer) jsonObject.get("jsonver");
				version = jsonver.intValue();
			} catch(Exception e) {
			}
			
			AdUtils.log("Parsing jsonver " + version);
			
			// Order matters: if "application" or "settings" is missing, the exception skips the
			// later setters and leaves those parts null in the container.
			resultContainer.setApplicationInfo(new ApplicationInfo(new JSONObject(result).getJSONObject("application")));				
			resultContainer.setSettingCollection(new SettingCollection(new JSONObject(result).getJSONArray("settings"), version));
			resultContainer.setPromotionCollection(new CrossPromotionCollection(new JSONObject(result).getJSONArray("promotions")));
		} catch (Exception ex) {
			AdUtils.log("Error parding JSON "+ex.getMessage());
		}
	}
	
	public IResultContainer getResultContainer()
	{
		return resultContainer;
	}
	
	/**
	 * Filled only through the protected setters called from parseJson; callers see it through the
	 * IResultContainer interface.
	 */
	public class JsonResultContainer implements IResultContainer
	{
		private SettingCollection settingCollection = null;
		private CrossPromotionCollection crossPromotionCollection = null;
		private ApplicationInfo applicationInfo = null;
		
		@Override
		public ApplicationInfo getApplicationInfo() {
			return applicationInfo;
		}

		@Override
		public CrossPromotionCollection getPromotions() {
			return crossPromotionCollection;		
		}

		@Override
		public SettingCollection getSettings() {
			return settingCollection;
		}		
		
		protected void setApplicationInfo(ApplicationInfo info) {
			this.applicationInfo = info;
		}
		
		protected void setPromotionCollection(CrossPromotionCollection collection)
		{
			this.crossPromotionCollection = collection;
		}
		
		protected void setSettingCollection(SettingCollection collection)
		{
			this.settingCollection = collection;
		}		
	}
}
