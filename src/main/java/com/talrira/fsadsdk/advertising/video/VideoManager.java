/*
 * Keeps video ad providers keyed by getName; a later provider with a name already present is
 * ignored, so the first one stays.
 */
package com.talrira.fsadsdk.advertising.video;

import com.talrira.fsadsdk.advertising.video.providers.VideoAdProvider;

import java.util.HashMap;
import java.util.Map;

public class VideoManager {

	Map<String, VideoAdProvider> videoProviders = new HashMap<String, VideoAdProvider>();
	
	public void addVideoAdProvider(VideoAdProvider videoAdProvider) {
		if (!videoProviders.containsKey(videoAdProvider.getName())) {
			videoProviders.put(videoAdProvider.getName(), videoAdProvider);
		}
	}
}
