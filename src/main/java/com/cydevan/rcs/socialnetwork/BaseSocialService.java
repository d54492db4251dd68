package com.cydevan.rcs.socialnetwork;

import java.util.Map;

/**
 * One social network account, as the sharing view and the engine use it.
 */
public interface BaseSocialService {
	/** The name that the service is configured and reported under, e.g. "Weibo". */
	String serviceName();

	boolean supportMultipleAccounts();

	boolean isAccountAvailable();

	void accessAccount();

	/** Answers through the callback with a result or an error, such as not logged in. */
	void startRequest(SocialServiceRequest request, SocialServiceRequest.Callback callback);

	void onActivate(boolean activate);

	/** Forgets the account. */
	void unregister();

	boolean isLoggedIn();

	void login(LoginCallback callback, Map<String, String> arguments);

	void logout();

	interface LoginCallback {
		void onCompleted(String name, boolean success);
	}
}
