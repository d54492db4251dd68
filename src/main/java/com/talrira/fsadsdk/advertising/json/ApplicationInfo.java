/*
 * Holds the "providers" string read from an application JSON object; if that key is missing, the
 * JSONException is logged and getPriorityList returns null.
 */
package com.talrira.fsadsdk.advertising.json;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationInfo {
	String priorityList = null;
	
	public ApplicationInfo(JSONObject jsonObj) {
		parseJson(jsonObj);
	}
	
	private void parseJson(JSONObject jsonObj) {		
		try {
			priorityList = jsonObj.getString("providers");
		} catch (JSONException e) {
			Log.d("fsad-sdk", e.getMessage());
		}
	}
	
	public String getPriorityList()
	{
		return this.priorityList;		
	}
}
