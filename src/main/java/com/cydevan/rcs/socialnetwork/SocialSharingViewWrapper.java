/*
 * Runs a full-screen sharing flow in its own activity, started from native code by
 * createSharingView, which packs the title, text, URLs, Weibo mention and a native handle into
 * intent extras. onCreate reads those extras, creates a SocialServiceManager and, unless the
 * static restart flag is set, builds a dialog that hosts a SocialSharingView. The view's callback
 * moves the user from the sharing dialog to a progress dialog, then to a timed result alert, and
 * then finishes the activity. Native code hears about the start, the results and the close through
 * the handle. Activity results and Facebook lifecycle events are forwarded to the matching
 * services.
 */
package com.cydevan.rcs.socialnetwork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.UiLifecycleHelper;
import com.cydevan.fusion.Globals;
import com.cydevan.rcs.socialnetwork.SocialServiceObject.SocialSharingResult;
import com.cydevan.rcs.socialnetwork.SocialServiceRequest.SocialSharingRequest;
import com.cydevan.rcs.socialnetwork.SocialServiceRequest.SocialSharingRequest.SharingType;
import com.cydevan.rcs.socialnetwork.SocialServiceResponse.Error.ErrorCode;
import com.cydevan.rcs.socialnetwork.SocialSharingView.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SocialSharingViewWrapper extends Activity {
	
	private static final boolean ENABLE_LOGGING = false;
	/**
	 * Static, so it is shared by every instance. onDestroy and onRestart set it, and
	 * createSharingView clears it before each launch. onCreate builds the dialog only while it is
	 * false, so an instance recreated without a fresh createSharingView call shows no dialog.
	 */
	private static boolean sIsActRestarted = false;
	private Context mContext;
	private SharingDialog mDialog;
	private boolean m_isTablet10 = false;
	private String mSharingTitle;
	private String mSharingText;
	private String mSharingUrl;
	private String mSharingImageUrl;
	private String mSharingWeiboMention;
	/**
	 * Handle passed back to each native callback. Zero means no listener, or that the close has
	 * already been reported.
	 */
	private long mHandle;
	private String mPackageName;
	private SocialServiceManager mServiceManager;
	private ProgressDialog mProgressDialog;
	private AlertDialog mAlertDialog;
	/**
	 * Picks the alert's display time: SHARING_OK_TIMERLENGTH (2000 ms) when true,
	 * SHARING_FAIL_TIMERLENGTH (3000 ms) when false.
	 */
	private boolean mShowSuccess;
	private UiLifecycleHelper mUiHelper;
	private final int SHARING_OK_TIMERLENGTH = 2000; 
	private final int SHARING_FAIL_TIMERLENGTH = 3000;
	
	/**
	 * Set once the share results reach native code. The dismiss listener reads it so that it skips
	 * the close notification.
	 */
	private boolean mIsShared = false;
	
	/**
	 * Records the screen size when it is built, and onCreate uses that size to set the window
	 * width and height.
	 */
	public class SharingDialog extends Dialog {
		
		int 		mWin_width;
		int 		mWin_height;
		
		Context 	mContext;

		@SuppressLint("NewApi")
		public SharingDialog(Context context, int theme) {
			super(context, theme);
			mContext = context;
			// The cast requires the context to be an Activity.
			Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
			// API 13 and above use Display.getSize. Older releases use the deprecated getWidth and
			// getHeight.
			if(Build.VERSION.SDK_INT > 12){
				Point size = new Point();
				display.getSize(size);
				mWin_width 	= size.x;
				mWin_height = size.y;
			} else {
		        mWin_width = display.getWidth();
		        mWin_height = display.getHeight();
		    }
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			
			WindowManager.LayoutParams params = getWindow().getAttributes();
			
			// Division comes before multiplication, so the results are truncated. For 1280x800,
			// large gives 1280/10*8=1024 by 800/8*6=600, and xlarge gives 1280/11*7=812 by
			// 800/9*5=440.
			int resizedSizeWidthLarge = mWin_width/10*8; 
			int resizedSizeHeightLarge = mWin_height/8*6; 
			int resizedSizeWidthXLarge = mWin_width/11*7; 
			int resizedSizeHeightXLarge = mWin_height/9*5;
			
			int screenLayout = mContext.getResources().getConfiguration().screenLayout
			        & Configuration.SCREENLAYOUT_SIZE_MASK;
			if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE
			        && screenLayout < Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			    // on a large screen device
			    params.width  = resizedSizeWidthLarge;
			    params.height = resizedSizeHeightLarge;
			} else if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			    // on an extra-large screen device
			    params.width  = resizedSizeWidthXLarge;
			    params.height = resizedSizeHeightXLarge;
			} else {
			    // Small and normal screens get the same fractions as large screens.
			    params.width  = resizedSizeWidthLarge;
			    params.height = resizedSizeHeightLarge;
			}
		}	
	}
		
	/**
	 * Entry point that may be called off the UI thread, so it posts to the UI thread of Globals'
	 * activity. The extra keys must match the ones onCreate reads.
	 */
	static void createSharingView(final String title, final String text,
			final String url, final String imageURL, final String weiboMention, final long handle) {
		Activity activity = Globals.getActivity();
		activity.runOnUiThread(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				Activity activity = Globals.getActivity();
				Intent intent = new Intent(activity,SocialSharingViewWrapper.class);

				intent.putExtra("SharingTitle", title);
				intent.putExtra("SharingText", text);
				intent.putExtra("SharingUrl", url);
				intent.putExtra("SharingImageUrl", imageURL);
				intent.putExtra("SharingWeiboMention", weiboMention);
				intent.putExtra("Handle", handle);

				// Clears the flag that onDestroy or onRestart may have left set, so the new
				// instance builds its dialog.
				sIsActRestarted = false;

				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Passes the service count and names to native code once, then zeroes the handle so later
	 * calls skip the native report. The activity finishes either way.
	 */
	private void notifySharingViewClosed() {
		int numOfServices = mServiceManager.numOfServices();
		String [] serviceNames = mServiceManager.getServiceNames();
		if (mHandle != 0) {
			onSharingViewClosed(mHandle, numOfServices, serviceNames);
			mHandle = 0;
		}
		
	    finish();
	}
	
	private void notifySharingViewStartSharing() {
		if (mHandle != 0) {
			onSharingViewStartSharing(mHandle);
		}
	}
	
	/**
	 * Builds two parallel arrays in which index i of each refers to the same response. A null
	 * result gives an empty post id.
	 */
	private void notifySharingViewShared(SocialServiceResponse [] responses) {
		if (mHandle != 0) {
			String [] serviceNames = new String[responses.length];
			String [] postIds = new String[responses.length];
			for (int i = 0; i < responses.length; i++) {
				serviceNames[i] = responses[i].serviceName();
				SocialSharingResult result = (SocialSharingResult)responses[i].result();
				if (result != null) {
				    postIds[i] = result.sharedPostId();
				} else {
					postIds[i] = "";
				}
			}

			onSharingViewShared(mHandle, serviceNames, postIds);

			mIsShared = true;
		}
	}

	private native void onSharingViewClosed(long extra, int numOfServices, String [] serviceNames);
	private native void onSharingViewShared(long extra, String [] serviceNames, String [] postIds);
	private native void onSharingViewStartSharing(long extra);

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent responseIntent) {
		// Forwards the result only when the static configuration map marks Facebook as
		// Boolean.TRUE and the manager holds that service.
		Object isFacebookConfigured = SocialServiceManager.sServiceConfigurationInfo.get("Facebook");
		if (isFacebookConfigured == Boolean.TRUE) {
			FacebookService service = (FacebookService)mServiceManager.getSocialServiceForName(
					"Facebook");
			if (service != null) {
			    service.onActivityResult(requestCode, responseCode, responseIntent);
			}
		}

		Object isWeiboConfigured = SocialServiceManager.sServiceConfigurationInfo.get("Weibo");
		if (isWeiboConfigured == Boolean.TRUE) {
		    SinaWeiboService service = (SinaWeiboService)mServiceManager.getSocialServiceForName(
		            "Weibo");
		    if (service != null) {
		        service.onActivityResult(requestCode, responseCode, responseIntent);
		    }
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mIsShared = false;
		mServiceManager = new SocialServiceManager(this);
		
		Intent intent = getIntent();
		// Assumes the extras exist, as createSharingView always puts them.
		Bundle b = intent.getExtras();
		mSharingTitle = b.getString("SharingTitle");
		mSharingText = b.getString("SharingText");
		mSharingUrl = b.getString("SharingUrl");
		mSharingImageUrl = b.getString("SharingImageUrl");
		mSharingWeiboMention = b.getString("SharingWeiboMention");
		mHandle = b.getLong("Handle");
		
		// Only xlarge screens count as a ten-inch tablet, and that flag is handed to
		// SocialSharingView.
		int screenLayout = mContext.getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK;
		if(screenLayout >= Configuration.SCREENLAYOUT_SIZE_XLARGE)
			m_isTablet10 = true;
		
		mPackageName = mContext.getPackageName();
		
		if (!sIsActRestarted) {
			// onCreate already runs on the UI thread, so runOnUiThread executes this at once.
			runOnUiThread(new Runnable() {
				public void run() {
					createDialog(m_isTablet10);
				}
			});
		}
	}
	
	private void createDialog(boolean isTablet) {
		// Resources are looked up by name in the app's own package, so the ShareDialog style and
		// the named strings must exist there.
		int resId = mContext.getResources().getIdentifier("ShareDialog",
		        "style", mPackageName);

		final SharingDialog dialog = new SharingDialog(mContext, resId);
		mDialog = dialog;
		
		mProgressDialog = new ProgressDialog(this);
		resId = mContext.getResources().getIdentifier("SharingProgressDlgTitle", "string", mPackageName);
		mProgressDialog.setTitle(getString(resId));
		resId = mContext.getResources().getIdentifier("SharingProgressDlgContent", "string", mPackageName);
		mProgressDialog.setMessage(getString(resId));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setIndeterminate(true);
		
		mAlertDialog = new AlertDialog.Builder(this).create();
	    
		// The request type is always video. The Weibo mention travels in a per-service map.
		SharingType sharingType = SharingType.SHARING_TYPE_VIDEO;
		HashMap<String, String> serviceMentions = new HashMap<String, String>();
		serviceMentions.put("Weibo", mSharingWeiboMention);

		SocialSharingRequest request = new SocialSharingRequest(sharingType, mSharingTitle, mSharingText, mSharingUrl, mSharingImageUrl, serviceMentions);

		final SocialSharingView sharingView = new SocialSharingView(this, mServiceManager, request, m_isTablet10, new Callback() {
			@Override
			public void onClosed() {
				runOnUiThread(new Runnable() {
					public void run() {
						// Cancelling fires the cancel listener, which reports the close and
						// finishes the activity.
						dialog.cancel();
					}
				});
			}

			@Override
			public void onShared(SocialServiceResponse[] responses) {
				// Results -> UI

				int resId = mContext.getResources().getIdentifier("SharingCompleteDlgOk", "string", mPackageName);
				String okText = getBaseContext().getString(resId);
				boolean hasSuccess = false;
				boolean isIgnored = false;
				boolean hasFailure = false;
				List<String> names = new ArrayList<String>();
				int cancelledCount = 0;
				for (int i = 0; i < responses.length; i++) {
					SocialServiceResponse r = responses[i];
					if(r == null) {
						continue;
					}
					if (r.error() == null) {
						SocialSharingResult result = (SocialSharingResult)r
								.result();
						hasSuccess = true;
					} else {
						// Cancelled responses are counted, ignored ones set a flag, and any other
						// error marks a failure. Every errored service, cancelled ones included,
						// is added to the names list.
						if(r.error().code() == ErrorCode.SocialServiceErrorRequestCancelled) cancelledCount++;
						else if(r.error().code() == ErrorCode.SocialServiceErrorIgnored) isIgnored = true;
						else hasFailure = true;
						names.add(r.serviceName());
					}
				}
				
				// Everything was cancelled: nothing to report
				if(cancelledCount != responses.length)
				{
					// Reached only when at least one response was not a cancellation. A null entry
					// also counts as not cancelled, because the count can then no longer equal the
					// length.
					runOnUiThread(new Runnable() { public void run() { dialog.hide(); }});
					
					// Example: Facebook succeeds and Weibo fails. hasSuccess and hasFailure are
					// both true, so the third branch formats "Weibo " into the
					// SharingCompleteDlgError string and mShowSuccess is false.
					String message = null;
					if (!hasSuccess) {
						resId = mContext.getResources().getIdentifier("SharingCompleteDlgAllfail", "string", mPackageName);
						message = mContext.getString(resId);
				        mShowSuccess = false;
					} else if (isIgnored == false && !hasFailure) {
						message = okText;
				        mShowSuccess = true;
					} else {
						String allNames = "";
						for (int i = 0; i < names.size(); i++) {
							allNames += names.get(i);
							allNames += " ";
						}
						
						resId = mContext.getResources().getIdentifier("SharingCompleteDlgError", "string", mPackageName);
						message = String.format(
							mContext.getString(resId),
							allNames);

						mShowSuccess = false;
					}
					
					if(mAlertDialog!=null) mAlertDialog.setMessage(message);
					
					final SocialServiceResponse[] tempResponses = responses;
					// The results reach native code before the alert appears, and this sets
					// mIsShared so the later dismiss does not also report a close.
					notifySharingViewShared(tempResponses);
					
					runOnUiThread(new Runnable(){
						public void run() {
							if(mProgressDialog!=null) mProgressDialog.hide();
							// onPreExecute shows the alert on the UI thread, doInBackground sleeps
							// 2 s or 3 s, and onPostExecute dismisses the alert and finishes the
							// activity.
							AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){

								@Override
								protected Void doInBackground(Void... params) {
									try {
										if(mShowSuccess)
											Thread.sleep(SHARING_OK_TIMERLENGTH);
										else
											Thread.sleep(SHARING_FAIL_TIMERLENGTH);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									try{
										if(mAlertDialog != null){
											mAlertDialog.dismiss();
											mAlertDialog = null;
										}
										
										// Finishing leads to onDestroy, which dismisses the
										// sharing dialog. Its dismiss listener then sees mIsShared
										// and skips the close report.
										finish();
									}
									catch(IllegalArgumentException e){
										e.printStackTrace();
									}
								}

								@Override
								protected void onPreExecute() {
									if(mAlertDialog != null){
										mAlertDialog.show();
									}
								}
								
							};
							
							task.execute();
						}
					}); 
				}
			}

			@Override
			public void onStartSharing() {
				// Native code is told first, then the sharing dialog gives way to the
				// non-cancelable progress dialog.
				notifySharingViewStartSharing();
				runOnUiThread(new Runnable(){
					public void run() {
						dialog.hide();
						if(mProgressDialog!=null) mProgressDialog.show();
					}
				});
			}
			
		});

		dialog.addContentView(sharingView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// cancel() also dismisses, so both listeners can run. Because the handle is zeroed after
		// the first call, native code gets only one close report.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				notifySharingViewClosed();				
			}
			
		});
		
		// Covers dismissals that do not go through cancel, such as the one in onDestroy when
		// nothing was shared.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(!mIsShared) notifySharingViewClosed();
			}
		});
		
		int resLayoutBToChangeDialogSize = mContext.getResources().getIdentifier("SharingViewLayout","id", mPackageName);				
		final View v = (View)sharingView.findViewById(resLayoutBToChangeDialogSize);		
		
		// show() is deferred until this activity's window is attached. The sharing view's own queue
		// would wait for the view to be attached, which only show() does.
		getWindow().getDecorView().post(new Runnable() {
	        @Override
	        public void run() {
	        	dialog.show();
	        }
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FacebookService service = (FacebookService)mServiceManager.getSocialServiceForName(
				"Facebook");
		if (service != null) {
			service.onDestroy();
		}
		
		if(mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
		// dismiss the progress and alert dialogs directly so no window is left behind
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if(mAlertDialog != null)
		{
			mAlertDialog.dismiss();		
			mAlertDialog = null;
		}
		
		// Stops a later instance created without createSharingView from building a second dialog.
		sIsActRestarted = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		FacebookService service = (FacebookService)mServiceManager.getSocialServiceForName(
				"Facebook");
		if (service != null) {
    		service.onPause();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		sIsActRestarted = true;
		
		// Clearing this means a dismissal after the restart reports a close again.
		mIsShared = false;
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FacebookService service = (FacebookService)mServiceManager.getSocialServiceForName(
				"Facebook");
		// Only the Facebook service receives resume events. Pause and destroy are forwarded to it
		// in the same way.
		if (service != null) {
    		service.onResume();
		}
	}

}
