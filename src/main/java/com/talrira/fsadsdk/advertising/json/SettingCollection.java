package com.talrira.fsadsdk.advertising.json;

import android.util.Log;

import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingCollection {
	
	ArrayList<Setting> settings = new ArrayList<Setting>();
	
	/**
	 * Creates a setting enumerator using the json setting array.
	 */
	public SettingCollection(JSONArray jsonObj)
	{
		parseJson(jsonObj);
	}
	
	/**
	 * Creates a setting enumerator using the json setting array.
	 */
	public SettingCollection(JSONArray jsonObj, int jsonVersion)
	{
		// Version 2 or higher reads name/value directly, and a missing key stops the whole loop.
		// Below 2, each Setting parses itself, and a missing key still adds a setting with null
		// fields.
		if(jsonVersion >= 2) {
			parseJsonV2(jsonObj);
		} else {
			parseJson(jsonObj);
		}
	}
	
	/**
	 * Created a setting enumerator using the received JSON object as a basis to parse through
	 */
	private void parseJson(JSONArray jsonObj)
	{
		try {
			for (int i = 0; i < jsonObj.length(); i++) {
				// get setting
				JSONObject jsonSetting = jsonObj.getJSONObject(i);
				
				// create new setting and add to collection
				addSetting(new Setting(jsonSetting));
			}
		} catch (JSONException e) {
			Log.d("fsad-sdk", e.getMessage());
		}
		
	}
	
	/**
	 * Created a setting enumerator using the received JSON object as a basis to parse through.
	 * Used for the updated data structure in the JSONv2 spec
	 */
	private void parseJsonV2(JSONArray jsonObj)
	{
		AdUtils.log("Parsing JsonV2 "+jsonObj);
		try {
						
			for (int i = 0; i < jsonObj.length(); i++) {
				// get setting
				JSONObject jsonSetting = jsonObj.getJSONObject(i);
				
				String name = jsonSetting.getString("name");
				String value = jsonSetting.getString("value");
				
				// create new setting and add to collection
				addSetting(new Setting(name, value));
			}
			AdUtils.log("JsonV2 parse done");
		} catch (JSONException e) {
			AdUtils.log("Exception in parseJsonV2");
			Log.d("fsad-sdk", e.getMessage());
		}
		
	}
	
	/**
	 * Add a new setting to the collection
	 */
	public void addSetting(Setting setting)
	{
		settings.add(setting);
	}
	
	/**
	 * Get setting by name in collection
	 * @return The setting by the given name. Empty setting if not existing
	 */
	public Setting getSettingByName(String name) {
		
		for (Setting setting : settings) {
			// Case-insensitive. The first match wins, so later settings with the same name are
			// never returned.
			if(setting.name != null && setting.name.equalsIgnoreCase(name)) {
				return setting;
			}
		}
		// A missing name returns a new empty setting rather than null. Use settingExistsWithName
		// to tell an empty value from an absent one.
		return new Setting("", "");
	}
	
	/**
	 * Get the entire setting list
	 */
	public List<Setting> getSettings()
	{
		// Returns the live backing list, not a copy.
		return settings;
	}
	
	/**
	 * Checks to see whether the given setting exists in the collection
	 * @return True if it exists, false if not
	 */
	public boolean settingExistsWithName(String name)
	{		
		for (Setting setting : settings) {
			if(setting.name != null && setting.name.equalsIgnoreCase(name)) {
				return true;
			}
		}
		
		return false;
	}
	
	/***********************************************
	 * SETTING CLASS DESCRIBING A SINGLE SETTING 
	 ***********************************************/
	public class Setting {		
		
		private String name;
		private String value;
		
		/**
		 * On a missing key, name and value stay null and the error is only logged.
		 */
		public Setting(JSONObject jsonObj) {
			parseJson(jsonObj);
		}
		
		/**
		 * Creates a setting with name/value pairs
		 */
		protected Setting(String name, String value)
		{
			this.name = name;
			this.value = value;
		}
		
		// parse JSON data
		private void parseJson(JSONObject jsonObj) {			
			try {
				name = jsonObj.getString("name");
				value = jsonObj.getString("value");
			} catch (JSONException e) {
				Log.d("fsad-sdk", e.getMessage());
			}
		}
		
		/** getters */
		public String getName() {
			return name;
		}
		public String getValue() {
			return value;
		}
	}
}
