/*
 * Builds a list of cross-promotion entries from a JSON array, parsing each element into an inner
 * CrossPromotion, and hands them out sorted by their position field. Entries can also be added one
 * at a time. Each CrossPromotion copies its fields from JSON and keeps the default for any field
 * it could not read. It also carries a notNow flag that callers can set.
 */
package com.talrira.fsadsdk.advertising.json;

import android.util.Log;

import com.talrira.fsadsdk.advertising.DeviceCapabilities;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrossPromotionCollection {
	
	public enum PromotionType {NORMAL, REWARD}
	
	ArrayList<CrossPromotion> promotions = new ArrayList<CrossPromotion>();
	
	public CrossPromotionCollection(JSONArray jsonObj) {
		parseJson(jsonObj);
	}
	
	/**
	 * Elements are read in order; an element that is not a JSON object throws, which ends the
	 * loop, but entries already added stay in the list.
	 */
	private void parseJson(JSONArray jsonObj) {	
		
		try {
			for (int i = 0; i < jsonObj.length(); i++) {
				promotions.add(new CrossPromotion(jsonObj.getJSONObject(i)));
			}
		} catch (JSONException e) {
			AdUtils.log(e.getMessage());
		}
		
	}
	
	public void addPromotion(CrossPromotion promo)
	{
		promotions.add(promo);
	}
	
	/**
	 * Sorts the stored list in place by ascending position and returns that same list, so changes
	 * made by the caller alter this collection; equal positions keep their relative order because
	 * Collections.sort is stable.
	 */
	public List<CrossPromotion> getCrossPromotions()
	{
		Collections.sort(promotions);
		
		return promotions;
	}
	
	public boolean hasPromotions()
	{
		return promotions.size() > 0;
	}
	
	/***********************************************
	 * PROMOTION CLASS DESCRIBING A SINGLE PROMOTION
	 ***********************************************/
	
	public class CrossPromotion implements Comparable<CrossPromotion> {
		
		private String title = "";
		private String description = "";
		private String clickUrl = "";
		private String image = "";
		private String guid = "";
		private String identifier = "";
		private String dialogTitle = "";
		private String cpuArchitecture = "";
		private String imageData = "";
		private PromotionType promotionType = PromotionType.NORMAL;
		private boolean active = false;
		private String targetPackageName = null;
		private int versionNumber = 0;
		private int resolutionWidth = 0;
		private int resolutionHeight = 0;
		private int ramAmount = 0;
		private int rewardAmount = 0;
		private int position = 0;
		private int startCount = 0;
		private boolean unitySupport = false;
		/**
		 * Starts false and is turned on only by setNotNow; nothing in this class clears it again.
		 */
		private boolean notNow = false;
		
		// constructor
		protected CrossPromotion(JSONObject jsonObj) {
			parseJson(jsonObj);
		}
		
		// parse JSON data
		private void parseJson(JSONObject jsonObj) {
			// Keys are read in this order, and getString/getInt/getBoolean throw on a missing key,
			// so one absent key leaves that field and every later field at its default; "reward"
			// is read only when has reports it present.
			try {
				title = jsonObj.getString("title");
				dialogTitle = jsonObj.getString("dialog_title");
				description = jsonObj.getString("description");
				clickUrl = jsonObj.getString("click_url");
				image = jsonObj.getString("promotion_image");
				guid = jsonObj.getString("guid");
				identifier = jsonObj.getString("identifier");
				imageData = jsonObj.getString("image_data");
				active = jsonObj.getBoolean("active");
				position = jsonObj.getInt("position");
				startCount = jsonObj.getInt("start_count");
				targetPackageName = jsonObj.getString("targetPackageName");
				
				if(jsonObj.has("reward"))
					rewardAmount = jsonObj.getInt("reward");
				
				// Upper-casing maps "reward" to REWARD. A name with no enum match makes valueOf
				// throw IllegalArgumentException, which is caught below and keeps the default type.
				String type = jsonObj.getString("type");
				if(!type.equals(null))
					promotionType = PromotionType.valueOf(type.toUpperCase());
				
			} catch (JSONException e) {
				Log.d("fsad-sdk", e.getMessage());
			} catch (IllegalArgumentException e) {
				Log.d("fsad-sdk", e.getMessage());
			}
		}
		
		@Override
		public int compareTo(CrossPromotion another) {
			// Orders by position ascending: positions 2 and 5 give -1, 5 and 2 give 1, and equal
			// positions give 0.
			return (this.position < another.position) ? -1 : (this.position == another.position) ? 0 : 1;
		}
		
		/** getters */
		public String getClickUrl() {
			return clickUrl;
		}
		public String getCpuArchitecture() {
			return cpuArchitecture;
		}
		public String getDescription() {
			return description;
		}
		public String getDialogTitle() {
			return dialogTitle;
		}
		public String getGuid() {
			return guid;
		}
		public String getIdentifier() {
			return identifier;
		}
		public String getImage() {
			return image;
		}
		public String getImageData() {
			return imageData;
		}
		public PromotionType getPromotionType() {
			return promotionType;
		}
		public int getRamAmount() {
			return ramAmount;
		}
		public int getResolutionHeight() {
			return resolutionHeight;
		}
		public int getResolutionWidth() {
			return resolutionWidth;
		}
		public int getRewardAmount() {
			return rewardAmount;
		}
		public int getStartCount() {
			return startCount;
		}
		public String getTargetPackageName() {
			return targetPackageName;
		}
		public String getTitle() {
			return title;
		}
		public boolean getUnitySupport(){
			return unitySupport;
		}
		public int getVersionNumber() {
			return versionNumber;
		}
		public boolean isActive() {
			return active;
		}
		public boolean matchesCapabilities() {
			// True when unitySupport is false; otherwise the answer comes from
			// DeviceCapabilities.isUnitySupported().
			return !(unitySupport == true) || DeviceCapabilities.isUnitySupported();
		}
		public boolean notNow() {
			return notNow;
		}
		/**
		 * Marks this promotion so that notNow() returns true from then on.
		 */
		public void setNotNow() {
			this.notNow = true;
		}
		
	}

}
