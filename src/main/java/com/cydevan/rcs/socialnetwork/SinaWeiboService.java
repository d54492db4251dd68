/*
 * Connects the app to Sina Weibo through the Weibo Android SDK: it logs the user in by SSO, keeps
 * the access token and user ID across runs, and serves profile, friend-list and sharing requests.
 * The constructor picks an activity, reads the app key and redirect URL from string resources, and
 * then, on the UI thread, builds the Weibo instance and restores the saved token and uid. login
 * starts an SsoHandler whose result comes back through onActivityResult into AuthDialogListener,
 * which stores the token and uid and reports to the caller. startRequest hands requests to the
 * private request methods only while logged in, and those methods post their SDK calls to the UI
 * thread and answer through the request callback. The token, uid and login-started flag are
 * static, so all instances share them.
 */
package com.cydevan.rcs.socialnetwork;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.cydevan.fusion.Globals;
import com.cydevan.fusion.IActivityListener;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IActivityListener so that SSO activity results and destroy events reach this service
 * when it is registered with Globals.
 */
public class SinaWeiboService implements IActivityListener, BaseSocialService {
	/**
	 * Static and shared by every instance: set by login just before authorize, and cleared by
	 * onLoginFinished or logout.
	 */
	private static boolean sIsLoginStart = false;
	private Activity mActivity;
	private Weibo mWeibo;

	/**
	 * Comma-separated permission list handed to Weibo.getInstance together with the app key and
	 * redirect URL.
	 */
	private static final String SCOPE = 
			"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog";
	
	private static final boolean ENABLE_LOGGING = false;
	/**
	 * Preferences file that holds the "Uid" entry; logout clears the whole file, not just that
	 * key.
	 */
	private static final String PREFERENCES_NAME = "com_cydevan.socialnetwork_weibo";
	/** Accesstoken */
	private static Oauth2AccessToken sAccessToken = null;

	/** Weibo user ID to get weibo related information**/
	private static String sUid;
	/**
	 * Whether the global activity is used. if it is used, then in onDestroy we
	 * need to do unregistration for the activity listener;
	 */
	private boolean mIsGlobalActUsed;
	/** Single object of weibo SDK SSO(one point login) handler */
	private SsoHandler mSsoHandler;
	/** Weibo message sharing interface class to share message*/
	private StatusesAPI mStatusesAPI;
	/**
	 * Constructor
	 * 
	 * @param act
	 *            the activity context. Null means to use the global activity.
	 * @throws SocialServiceExceptions
	 */
	public SinaWeiboService(Activity act) throws SocialServiceExceptions {
		// With no activity given, the global activity is used and this instance registers as its
		// listener, so that onActivityResult and onDestroy are delivered here; if Globals throws,
		// the failure is rethrown as WEIBO_SESSION_CREATION_FAILED.
		if (act == null) {
			try {
				mActivity = Globals.getActivity();
			} catch (Exception e) {
				throw new SocialServiceExceptions(
						"Global activity is not set.",
						SocialServiceExceptions.ExceptionCode.WEIBO_SESSION_CREATION_FAILED);
			}
			Globals.registerActivityListener(this);
			mIsGlobalActUsed = true;
		} else {
			mActivity = act;
			mIsGlobalActUsed = false;
		}

		// The resource is looked up by name in the app's own package, and getIdentifier returns 0
		// when no such string exists, which is why each id is checked before getString.
		String packageName = mActivity.getPackageName();
		int id = mActivity.getResources().getIdentifier("SinaWeibo_app_id",
				"string", packageName);
		if (id == 0) {
			throw new SocialServiceExceptions(
					"Weibo application id resource string is not defined",
					SocialServiceExceptions.ExceptionCode.WEIBO_APPKEY_UNDEFINED);
		}
		final String keyforApp = mActivity.getString(id);
		if (keyforApp.equals("")) {
			throw new SocialServiceExceptions("Weibo appKey is empty",
					SocialServiceExceptions.ExceptionCode.WEIBO_EMPTY_APPKEY);
		}

		// Same by-name lookup, this time for the redirect URL string.
		id = mActivity.getResources().getIdentifier("redirectURL", "string",
				packageName);
		if (id == 0) {
			throw new SocialServiceExceptions(
					"Weibo redirect url string is not defined",
					SocialServiceExceptions.ExceptionCode.WEIBO_REDIRECT_URL_UNDEFINED);
		}
		final String redirectURL = mActivity.getString(id);
		// Building the Weibo instance and restoring the token and uid run through runOnUiThread,
		// so when the constructor is called off the UI thread, mWeibo, sAccessToken and sUid may
		// still be unset when it returns.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWeibo = Weibo.getInstance(keyforApp,
						redirectURL, SCOPE);
				/** Get the previously saved AccessToken information ***/
				sAccessToken =  AccessTokenKeeper.readAccessToken(mActivity);

				SharedPreferences settings = mActivity.getSharedPreferences(
						PREFERENCES_NAME, Activity.MODE_APPEND);
				/** Get the previous ID information */
				sUid = settings.getString("Uid", "");
			}
		});
	}

	/**
	 * Refer to the interface description of BaseSocialService
	 */
	public String serviceName() {
		return "Weibo";
	}

	/**
	 * Refer to the interface description of BaseSocialService
	 */
	public boolean supportMultipleAccounts() {
		return false;
	}

	/**
	 * Refer to the interface description of BaseSocialService
	 */
	public boolean isAccountAvailable() {
		return true;
	}

	/**
	 * Refer to the interface description of BaseSocialService
	 */
	public void accessAccount() {
		/** not used */
	}

	/**
	 * Refer to the interface description of BaseSocialService
	 */
	public void startRequest(SocialServiceRequest request, SocialServiceRequest.Callback callback) {
		// Without a valid session, the request is answered with a NotLoggedIn error; with no
		// callback it is simply dropped.
		if (!isLoggedIn()) {
			if (callback != null) {
				SocialServiceResponse.Error err = new SocialServiceResponse.Error(
						SocialServiceResponse.Error.ErrorCode.SocialServiceErrorNotLoggedIn,
						"Not logged in");
				callback.onCompleted(new SocialServiceResponse(serviceName(),
						null, err));
			}
		} else {
			if (request instanceof SocialServiceRequest.SocialGetUserProfileRequest) {
				getUserProfile(
						(SocialServiceRequest.SocialGetUserProfileRequest) request,
						callback);
			} else if (request instanceof SocialServiceRequest.SocialSharingRequest) {
				SocialServiceRequest.SocialSharingRequest shareRequest = (SocialServiceRequest.SocialSharingRequest) request;
				// The caller's text is saved so the request can be restored after the
				// Weibo-specific mention is appended.
				final String text = shareRequest.text();
				// Mentions are looked up by this service's name, "Weibo"; for text "Hello" and
				// mention "@app" the shared text becomes "Hello @app".
				String mention=shareRequest.serviceMentions().get(SinaWeiboService.this.serviceName());
				String modifiedStr = mention != null ? shareRequest.text()+ " " + mention : shareRequest.text();
				shareRequest.setText(modifiedStr);
				share(shareRequest, callback);
				// share reads the text synchronously to build its message before posting any work,
				// so restoring the original here leaves the request unchanged for other services.
				shareRequest.setText(text);
			} else if (request instanceof SocialServiceRequest.SocialGetFriendsRequest) {
				getFriends(
						(SocialServiceRequest.SocialGetFriendsRequest) request,
						callback);
			} else if (callback != null) {
				SocialServiceResponse.Error err = new SocialServiceResponse.Error(
						SocialServiceResponse.Error.ErrorCode.SocialServiceErrorUnsupportedRequest,
						"Request type not supported");
				callback.onCompleted(new SocialServiceResponse(serviceName(),
						null, err));
			}
		}
	}

	/**
	 * Refer to the interface description of BaseSocialService
	 */
	public void onActivate(boolean activate) {
	}

	/**
	 * Refer to the interface description of IActivityListener
	 */
	public void onResume() {
	}

	/**
	 * Refer to the interface description of IActivityListener
	 */
	public void onPause() {
	}

	/**
	 * Refer to the interface description of IActivityListener
	 */
	public void onDestroy() {
		// Only instances built on the global activity registered themselves in the constructor, so
		// only they unregister.
		if (mIsGlobalActUsed) {
			Globals.unregisterActivityListener(this);
		}
	}

	/**
	 * Refer to the interface description of IActivityListener
	 */
	public void onNewIntent(Intent newIntent) {
	}

	/**
	 * Refer to the interface description of IActivityListener
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the SSO activity result to the pending handler; the handler is null outside a
		// login, so results arriving then are ignored.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Refer to the interface description of IActivityListener
	 */
	public boolean onOpenUrl(String url) {
		return false;
	}

	/**
	 * Refer to the interface description of BaseSocialService
	 */
	public void unregister() {
		// Unregistering amounts to a full logout, which also removes the stored token and uid.
		logout();
	}

	/**
	 * Receives the outcome of SSO authorization; the success path and every failure path end in
	 * onLoginFinished, so the login callback fires once per outcome.
	 */
	class AuthDialogListener implements WeiboAuthListener {
		private BaseSocialService.LoginCallback mCallback;

		public AuthDialogListener(BaseSocialService.LoginCallback callback) {
			mCallback = callback;

		}

		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// The uid from the bundle is saved to preferences before the token is checked, so it
			// is stored whether or not the login then succeeds.
			sUid = values.getString("uid");
			SharedPreferences settings = mActivity.getSharedPreferences(
							PREFERENCES_NAME, Activity.MODE_APPEND);
					/** Store the user ID information */
				SharedPreferences.Editor ed = settings.edit();
				ed.putString("Uid", sUid);
				ed.commit();	
			
			// A token is kept and persisted only if both values are present and the session is
			// valid; the reported success is that validity check.
			if (token != null && expires_in != null) {
				sAccessToken = new Oauth2AccessToken(token, expires_in);
				boolean success = sAccessToken.isSessionValid();
				if (success) {
					/**
					 * Save token information
					 **/
					AccessTokenKeeper.keepAccessToken(mActivity, sAccessToken);
				}
				onLoginFinished(success);
			} else {
				onLoginFinished(false);
			}
		}

		public void onError(WeiboDialogError e) {
			onLoginFinished(false);
		}

		public void onCancel() {
			onLoginFinished(false);
		}

		public void onWeiboException(WeiboException e) {
			onLoginFinished(false);
		}

		/**
		 * Clearing the handler stops onActivityResult from forwarding further results. Resetting
		 * the flag ends isLoggedInStarted.
		 */
		private void onLoginFinished(boolean success) {
			if (mCallback != null) {
				// The login callback always receives null as its first argument from this service.
				mCallback.onCompleted(null, success);
			}
			mSsoHandler = null;
			sIsLoginStart = false;
		}
	}

	/**
	 * Refer to the interface description of BaseSocialService
	 */
	public boolean isLoggedIn() {
		/** Verify token information is valid **/
		return sAccessToken != null && sAccessToken.isSessionValid();
	}

	/**
	 * True only while a login is marked as started and a valid token is already held; both
	 * conditions must hold.
	 */
	public boolean isLoggedInStarted() {
		if (sIsLoginStart == true) {
			/** Verify token information is valid **/
			if (sAccessToken != null && sAccessToken.isSessionValid()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Refer to the interface description of BaseSocialService
	 */
	public void login(BaseSocialService.LoginCallback callback,
			Map<String, String> arguments) {
		// When already logged in, success is reported at once without starting SSO.
		if (isLoggedIn() == false) {
			// The flag is set before authorize.
			sIsLoginStart = true;
			// The handler is kept in a field because onActivityResult must forward the SSO result
			// to this same object.
			mSsoHandler = new SsoHandler(mActivity, mWeibo);
			mSsoHandler.authorize(new AuthDialogListener(callback),null);
		} else if (callback != null) {
			callback.onCompleted(null, true);
		}
	}

	/**
	 * Refer to the interface description of BaseSocialService
	 */
	public void logout() {
		// Clears the in-memory token, the token saved by AccessTokenKeeper, and the preferences
		// file with the stored uid.
		sAccessToken = null;
		sIsLoginStart = false;
		AccessTokenKeeper.clear(mActivity);
		SharedPreferences settings = mActivity.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	private void getFriends(final SocialServiceRequest.SocialGetFriendsRequest request,
			final SocialServiceRequest.Callback callback) {
		// Runs when there is no token, or when the token is valid and a callback exists; coming
		// from startRequest the token is valid, so the lookup runs only if a callback was given.
		if (sAccessToken == null
				|| (sAccessToken.isSessionValid() && callback != null)) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {			    
					FriendshipsAPI friendshipsAPI = new FriendshipsAPI(
							sAccessToken);
					SocialServiceRequest.SocialGetFriendsRequest.RequestType type = request
							.getRequestType();
				
					// parseUid has already reported the error to the callback, so the runnable
					// just stops.
					Long uid = parseUid(callback);
					if (uid == null) {
						return;
					}
					// A single SDK call is made per request: friendsIds for ID_ONLY, bilateral
					// otherwise; the listener reports only what that one response holds.
					if (type == SocialServiceRequest.SocialGetFriendsRequest.RequestType.ID_ONLY) {
						friendshipsAPI.friendsIds(uid, 600, 0,
								new FriendshipRequestListener(callback, type));
					} else {
						friendshipsAPI.bilateral(uid, 50, 0,
								new FriendshipRequestListener(callback, type));
					}
				}
			});
		}
	}

	/**
	 * Parses the friends response according to the request type and reports the resulting user
	 * list, or an error, to the callback.
	 */
	class FriendshipRequestListener implements RequestListener {
		private SocialServiceRequest.Callback mCallback;
		private SocialServiceRequest.SocialGetFriendsRequest.RequestType mType;
		private List<SocialServiceObject.SocialUser> friendList = null;

		public FriendshipRequestListener(
				com.cydevan.rcs.socialnetwork.SocialServiceRequest.Callback callback,
				SocialServiceRequest.SocialGetFriendsRequest.RequestType type) {
			mCallback = callback;
			mType = type;
		}

		/**
		 * A response without a "users" key yields null, which onComplete reports as a response
		 * with neither an object nor an error; missing user fields default to "".
		 */
		private SocialServiceObject parseFullResponse(String result)
				throws JSONException {
			List<SocialServiceObject.SocialUser> friendList = null;
			SocialServiceObject.SocialUserList friendListObj = null;
			JSONObject friendObj = new JSONObject(result);
			if (friendObj.has("users")) {
				JSONArray userArray = friendObj.getJSONArray("users");
				friendList = new ArrayList<SocialServiceObject.SocialUser>(
						userArray.length());
				for (int i = 0; i < userArray.length(); i++) {
					JSONObject obj = userArray.getJSONObject(i);
					String id = "";
					String screen_name = "";
					String userName = "";
					String picture = "";
					if (obj.has("idstr")) {
						id = obj.getString("idstr");
					}

					if (obj.has("screen_name")) {
						screen_name = obj.getString("screen_name");
					}

					if (obj.has("name")) {
						userName = obj.getString("name");
					}

					if (obj.has("profile_image_url")) {
						picture = obj.getString("profile_image_url");
					}
					friendList.add(new SocialServiceObject.SocialUser(id,
							screen_name, userName, picture));
				}

				friendListObj = new SocialServiceObject.SocialUserList(
						friendList);
			}

			return friendListObj;
		}

		/**
		 * Null entries in "ids" become "", others become decimal strings, so [123, null] yields
		 * users with ids "123" and "".
		 */
		private SocialServiceObject parseIdsOnlyResponse(String result)
				throws JSONException {
			List<SocialServiceObject.SocialUser> friendList = null;
			SocialServiceObject.SocialUserList friendListObj = null;
			JSONObject friendObj = new JSONObject(result);
			if (friendObj.has("ids")) {
				JSONArray idArray = friendObj.getJSONArray("ids");
				friendList = new ArrayList<SocialServiceObject.SocialUser>(
						idArray.length());
				for (int i = 0; i < idArray.length(); i++) {
					String id = "";
					if (!idArray.isNull(i)) {
						id = Long.toString(idArray.getLong(i));
					}
					friendList.add(new SocialServiceObject.SocialUser(id, "",
							"", ""));
				}

				friendListObj = new SocialServiceObject.SocialUserList(
						friendList);
			}

			return friendListObj;
		}

		@Override
		public void onComplete(String result) {
			SocialServiceObject friendListObj = null;
			SocialServiceResponse.Error err = null;
			try {
				// A JSON parse failure in either parser becomes a GetFailed error with a null
				// object.
				if (mType == SocialServiceRequest.SocialGetFriendsRequest.RequestType.ID_ONLY) {
					friendListObj = parseIdsOnlyResponse(result);
				} else {
					friendListObj = parseFullResponse(result);
				}

			} catch (JSONException e) {
				err = new SocialServiceResponse.Error(
						SocialServiceResponse.Error.ErrorCode.SocialServiceErrorGetFailed,
						e.getMessage());
			}

			if (mCallback != null) {
				mCallback.onCompleted(new SocialServiceResponse(serviceName(),
						friendListObj, err));
			}
		}

		@Override
		public void onError(WeiboException e) {
			if (mCallback != null) {
				SocialServiceResponse.Error error = new SocialServiceResponse.Error(
						SocialServiceResponse.Error.ErrorCode.SocialServiceErrorGetFailed,
						e.getMessage());
				mCallback.onCompleted(new SocialServiceResponse(serviceName(),
						null, error));
			}
		}

		@Override
		public void onIOException(IOException e) {
			// IO failures in the friends lookup are reported with the PostFailed code, unlike
			// onError, which uses GetFailed.
			if (mCallback != null) {
				SocialServiceResponse.Error error = new SocialServiceResponse.Error(
						SocialServiceResponse.Error.ErrorCode.SocialServiceErrorPostFailed,
						e.getMessage());
				mCallback.onCompleted(new SocialServiceResponse(serviceName(),
						null, error));
			}
		}

		/**
		 * Binary responses are ignored here, and the callback is not called for them.
		 */
		@Override
		public void onComplete4binary(ByteArrayOutputStream response) {
		}
	}

	/**
	 * sUid must hold a numeric user ID. The empty default read from preferences makes parseLong
	 * throw, which is reported to the callback as a get failure, and null is returned.
	 */
	private Long parseUid(final SocialServiceRequest.Callback callback) {
		try {
			return Long.parseLong(sUid);
		} catch (NumberFormatException e) {
			if (callback != null) {
				SocialServiceResponse.Error err = new SocialServiceResponse.Error(
						SocialServiceResponse.Error.ErrorCode.SocialServiceErrorGetFailed,
						e.getMessage());
				callback.onCompleted(new SocialServiceResponse(serviceName(),
						null, err));
			}
			return null;
		}
	}

	/**
	 * Loads the profile for the stored sUid, not for an id taken from the request, under the same
	 * guard as getFriends.
	 */
	private void getUserProfile(final SocialServiceRequest.SocialGetUserProfileRequest request,
			final SocialServiceRequest.Callback callback) {
		if (sAccessToken == null
				|| (sAccessToken.isSessionValid() && callback != null)) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UsersAPI usersAPI = new UsersAPI(sAccessToken);
					Long uid = parseUid(callback);
					if (uid == null) {
						return;
					}
					usersAPI.show(uid, new RequestListener() {

						@Override
						public void onComplete(String response) {
							SocialServiceObject.SocialUserProfile result = null;
							SocialServiceResponse.Error err = null;
							try {
								JSONObject profile = new JSONObject(response);
								String id = "";
								String screen_name = "";
								String userName = "";
								String picture = "";
								String token = "";
								if (profile.has("idstr")) {
									id = profile.getString("idstr");
								}

								if (profile.has("screen_name")) {
									screen_name = profile
											.getString("screen_name");
								}

								if (profile.has("name")) {
									userName = profile.getString("name");
								}

								if (profile.has("profile_image_url")) {
									picture = profile
											.getString("profile_image_url");
								}
								
								// The current access token is included in the returned profile
								// next to the parsed user fields.
								if(sAccessToken != null) {
									token =sAccessToken.getToken();
								}
								
								result = new SocialServiceObject.SocialUserProfile(
										id, screen_name, userName, picture,token);
							} catch (JSONException e) {
								err = new SocialServiceResponse.Error(
										SocialServiceResponse.Error.ErrorCode.SocialServiceErrorGetFailed,
										e.getMessage());
							}
							if (callback != null) {
								callback.onCompleted(new SocialServiceResponse(
										serviceName(), result, err));
							}
						}

						@Override
						public void onComplete4binary(
								ByteArrayOutputStream response) {
							// A binary reply is reported with neither a result nor an error.
							if (callback != null) {
								callback.onCompleted(new SocialServiceResponse(
										serviceName(), null, null));
							}
						}

						@Override
						public void onError(WeiboException e) {
							if (callback != null) {
								// SDK errors here carry fixed messages instead of the exception
								// text.
								SocialServiceResponse.Error err = new SocialServiceResponse.Error(
										SocialServiceResponse.Error.ErrorCode.SocialServiceErrorGetFailed,
										"getUserProfile onError");
								callback.onCompleted(new SocialServiceResponse(
										serviceName(), null, err));
							}
						}

						@Override
						public void onIOException(IOException e) {
							if (callback != null) {
								SocialServiceResponse.Error err = new SocialServiceResponse.Error(
										SocialServiceResponse.Error.ErrorCode.SocialServiceErrorGetFailed,
										"getUserProfile onIOException");
								callback.onCompleted(new SocialServiceResponse(
										serviceName(), null, err));
							}
						}
					});
				}
			});

		}
	}

	/**
	 * Does no login check of its own and relies on startRequest calling it only while a session is
	 * valid.
	 */
	private void share(final SocialServiceRequest.SocialSharingRequest request,
			final SocialServiceRequest.Callback callback) {
		// Created on each share with the token current at that time.
		mStatusesAPI = new StatusesAPI(sAccessToken);
		// The message is the request text, a space, and the request URL, read now, before the work
		// moves to the UI thread.
		final String msg = request.text() + " " + request.url();
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					// onStarted is delivered on the UI thread before the SDK call is issued.
					callback.onStarted(request);
				}
				RequestListener listener = new RequestListener() {

					@Override
					public void onComplete(String response) {
						SocialServiceObject.SocialSharingResult result = null;
						SocialServiceResponse.Error err = null;
						try {
							JSONObject message = new JSONObject(response);
							// A reply with no "idstr" throws, and that is reported as PostFailed
							// with no result.
							String id = message.getString("idstr");
							result = new SocialServiceObject.SocialSharingResult(
									id);
						} catch (JSONException e) {
							err = new SocialServiceResponse.Error(
									SocialServiceResponse.Error.ErrorCode.SocialServiceErrorPostFailed,
									e.getMessage());
						}
						if (callback != null) {
							callback.onCompleted(new SocialServiceResponse(
									serviceName(), result, err));
						}
					}

					@Override
					public void onComplete4binary(ByteArrayOutputStream response) {
					}

					@Override
					public void onError(WeiboException e) {
						boolean isDuplic = false;
						try {
							// error 20016 marks a post that is ignored
							JSONObject response = new JSONObject(e.getMessage());
							if ("20016".equals(response.getString("error_code"))) {
								isDuplic = true;
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
						SocialServiceResponse.Error err = null;
						// A match is reported with the Ignored code instead of PostFailed, so
						// callers can tell that case apart.
						if(isDuplic == true){
							err = new SocialServiceResponse.Error(SocialServiceResponse.Error.ErrorCode.SocialServiceErrorIgnored,e.getMessage());
						}else{
							err = new SocialServiceResponse.Error(
									SocialServiceResponse.Error.ErrorCode.SocialServiceErrorPostFailed,
									e.getMessage());
						}
						
						if (callback != null) {
							callback.onCompleted(new SocialServiceResponse(
									serviceName(), null, err));
						}
					}

					@Override
					public void onIOException(IOException e) {
						SocialServiceResponse.Error err = new SocialServiceResponse.Error(
								SocialServiceResponse.Error.ErrorCode.SocialServiceErrorPostFailed,
								e.getMessage());
						if (callback != null) {
							callback.onCompleted(new SocialServiceResponse(
									serviceName(), null, err));
						}
					}
					
				};

				String url = request.imageURL();
				if (url != null && url.startsWith("https://") ) {
					url = url.replaceFirst("https://", "http://");
				}
				// A null, empty or non-http image URL falls back to a plain text update without an
				// image.
				if (url != null && url.length() > 0
						&& url.startsWith("http://")) {
					mStatusesAPI.uploadUrlText(msg, url, null, null, null,
							listener);
				} else {
					mStatusesAPI.update(msg, null, null, listener);
				}
			}
		});
	}
}
