package com.cydevan.rcs.socialnetwork;

import android.app.Activity;
import android.content.Intent;

import com.facebook.UiLifecycleHelper;

import java.util.Map;

/**
 * Facebook through the Facebook SDK, whose lifecycle helper follows the activity. Of that SDK only
 * the helper is in this build (a stand-in): no Facebook session can open, so the account is never
 * logged in, a login fails and every request answers that it is not logged in.
 */
public class FacebookService implements BaseSocialService {
	private final UiLifecycleHelper mUiHelper;

	public FacebookService(Activity activity) {
		mUiHelper = new UiLifecycleHelper(activity);
	}

	public String serviceName() {
		return "Facebook";
	}

	public boolean supportMultipleAccounts() {
		return false;
	}

	public boolean isAccountAvailable() {
		return true;
	}

	public void accessAccount() {
	}

	public void startRequest(SocialServiceRequest request, SocialServiceRequest.Callback callback) {
		if (callback != null) {
			callback.onCompleted(new SocialServiceResponse(serviceName(), null, new SocialServiceResponse.Error(
					SocialServiceResponse.Error.ErrorCode.SocialServiceErrorNotLoggedIn, "Not logged in")));
		}
	}

	public void onActivate(boolean activate) {
	}

	public void unregister() {
		logout();
	}

	public boolean isLoggedIn() {
		return false;
	}

	public void login(LoginCallback callback, Map<String, String> arguments) {
		if (callback != null) callback.onCompleted(null, false);
	}

	public void logout() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mUiHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void onResume() {
		mUiHelper.onResume();
	}

	public void onPause() {
		mUiHelper.onPause();
	}

	public void onDestroy() {
		mUiHelper.onDestroy();
	}
}
