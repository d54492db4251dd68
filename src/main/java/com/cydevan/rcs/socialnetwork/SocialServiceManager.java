package com.cydevan.rcs.socialnetwork;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The social services that the engine offers, created for one activity, and requests to several
 * of them at once.
 */
public class SocialServiceManager {
	private static final String TAG = "SocialServiceManager";

	/**
	 * Filled by the engine's host: Boolean.TRUE under the name of each service that it offers,
	 * "Facebook", "Weibo" and "Others" (the system's share chooser, which has no service object).
	 */
	public static final Map<String, Object> sServiceConfigurationInfo = new HashMap<String, Object>();

	private static final String[] SERVICE_NAMES = { "Facebook", "Weibo", "Others" };

	private final String[] mServiceNames;
	private final Map<String, BaseSocialService> mServices = new HashMap<String, BaseSocialService>();

	/** A configured service that cannot be created stays named, without a service. */
	public SocialServiceManager(Activity activity) {
		List<String> names = new ArrayList<String>();
		for (String name : SERVICE_NAMES) {
			if (sServiceConfigurationInfo.get(name) != Boolean.TRUE) continue;
			names.add(name);
			try {
				if (name.equals("Facebook")) mServices.put(name, new FacebookService(activity));
				if (name.equals("Weibo")) mServices.put(name, new SinaWeiboService(activity));
			} catch (SocialServiceExceptions e) {
				Log.e(TAG, name + " is not available: " + e.getMessage());
			}
		}
		mServiceNames = names.toArray(new String[0]);
	}

	public int numOfServices() {
		return mServiceNames.length;
	}

	public String[] getServiceNames() {
		return mServiceNames.clone();
	}

	public BaseSocialService getSocialServiceForName(String name) {
		return mServices.get(name);
	}

	/**
	 * Sends the request to each named service. onStarted is told once, when the first service
	 * starts; onCompleted once every service has answered, with the answers in the order of the
	 * names. A name without a service answers that the request is not supported.
	 */
	public void startRequest(SocialServiceRequest request, String[] serviceNames, final Callback callback) {
		final SocialServiceResponse[] responses = new SocialServiceResponse[serviceNames.length];
		final int[] state = { serviceNames.length, 0 }; // answers still to come, starts told
		for (int i = 0; i < serviceNames.length; i++) {
			final int index = i;
			SocialServiceRequest.Callback answer = new SocialServiceRequest.Callback() {
				public void onStarted(SocialServiceRequest started) {
					synchronized (responses) {
						if (state[1]++ > 0) return;
					}
					if (callback != null) callback.onStarted(started);
				}

				public void onCompleted(SocialServiceResponse response) {
					synchronized (responses) {
						responses[index] = response;
						if (--state[0] > 0) return;
					}
					if (callback != null) callback.onCompleted(responses);
				}
			};
			BaseSocialService service = mServices.get(serviceNames[i]);
			if (service != null) {
				service.startRequest(request, answer);
			} else {
				answer.onCompleted(new SocialServiceResponse(serviceNames[i], null, new SocialServiceResponse.Error(
						SocialServiceResponse.Error.ErrorCode.SocialServiceErrorUnsupportedRequest,
						"No service " + serviceNames[i])));
			}
		}
	}

	public interface Callback {
		void onCompleted(SocialServiceResponse[] responses);

		void onStarted(SocialServiceRequest request);
	}
}
