/*
 * Builds a sharing panel from a layout found by name and fills it from a sharing request. It lets
 * the user log each social service in or out, then post the request to every logged-in service.
 * The constructor inflates the layout, finds its children by tag, and removes any service entry
 * whose configuration flag is off. It then wires click, long-click and touch listeners.
 * `updateServiceButtonImage` keeps each service icon and the share button in step with login
 * state. Results reach the host through `Callback`, while `LoadImage` fetches the preview bitmap
 * off the UI thread.
 */
package com.cydevan.rcs.socialnetwork;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SocialSharingView extends RelativeLayout {

	// ----------------- Member variables -----------------
	private static final boolean ENABLE_LOGGING = false;
	private Callback mCallback;
	private SocialServiceManager mServiceManager;
	private SocialServiceRequest.SocialSharingRequest mRequest;
	private Context mContext;
	/**
	 * Written by `LoadImage` on its worker thread and read in `onPostExecute`. It stays null if
	 * the download or decode fails.
	 */
	private Bitmap mBitmapImg = null;
	private String mPackageName;
	private ImageButton mShareButton;
	private ImageView mVideoImage;
	/**
	 * Selects the tablet drawables, whose names end in "_t", in every image swap below.
	 */
	private boolean m_isTablet10;
	
	/**
	 * Lowercases the name with the default locale and looks it up as a drawable in this app's
	 * package. For example, "Facebook" + "_t" resolves "facebook_t". `getIdentifier` returns 0
	 * when no such drawable exists.
	 */
	private int getDrawableId(String name)
	{
		int id = mContext.getResources().getIdentifier(name.toLowerCase(Locale.getDefault()), "drawable", mPackageName);
		return id;
	}

/**
 * Does all setup here: fills text fields from the request, shows or removes the optional service
 * entries, and attaches every listener. `mServiceManager` and `mRequest` must be non-null, since
 * they are dereferenced immediately.
 */
public SocialSharingView(Context context, SocialServiceManager serviceManager, SocialServiceRequest.SocialSharingRequest request, boolean isTablet10, Callback callback) {
		
		super(context);
		mContext = context;
		mServiceManager = serviceManager;
		mRequest = request;
		m_isTablet10 = isTablet10;
		mCallback = callback;
		mPackageName = mContext.getPackageName();
		// The layout is resolved by name at runtime, so it must exist as "social_sharing_view" in
		// the host package.
		int resId = mContext.getResources().getIdentifier("social_sharing_view","layout",mContext.getPackageName());
		LayoutInflater.from(mContext).inflate(resId, this, true);
		
		mVideoImage = (ImageView)findViewWithTag("video_image");
		
		LoadImage asyncImage = new LoadImage();
		// The preview download starts as soon as the view is built; the request's image URL goes
		// to `doInBackground` as `args[0]`.
		asyncImage.execute(mRequest.imageURL());
		
		TextView title = (TextView)findViewWithTag("video_Title");
		// The title is appended after the layout's existing text, separated by one space.
		if (mRequest.title() != null)
			title.append(" "+mRequest.title());
		
		EditText edit_text = (EditText)findViewWithTag("edit_text");
		edit_text.setText(mRequest.text());

		Typeface type = null;
		
		TextView text_share = (TextView)findViewWithTag("text_shareTo");
		TextView text_shareToOthers = (TextView)findViewWithTag("text_shareToOthers");
		// Any value other than the `Boolean.TRUE` instance, including a missing key, removes the
		// "share to others" entry from its parent.
		if(SocialServiceManager.sServiceConfigurationInfo.get("Others")!=Boolean.TRUE)
		{
			ViewGroup layout = (ViewGroup) text_shareToOthers.getParent();
			if(null!=layout)
				layout.removeView(text_shareToOthers);
		}
		else
		{
			text_shareToOthers.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					onShareToOthersClicked(v);
				}
			});
			//load font
			try
			{
				// The custom font is loaded only in this branch, so it applies only when "Others"
				// is enabled. Any failure is swallowed and the default typeface stays.
				type = Typeface.createFromAsset(context.getAssets(),"fonts/AngryBirdsText-Regular.ttf");
				if(null!=type)
				{
					title.setTypeface(type);
					edit_text.setTypeface(type);
					text_share.setTypeface(type);
					text_shareToOthers.setTypeface(type);
				}	
			}catch(Exception e){};
			
			text_shareToOthers.setOnLongClickListener(new OnLongClickListener() {
				
				public boolean onLongClick(View v) {
					if(!m_isTablet10)
					{
						((TextView)v).setCompoundDrawablesWithIntrinsicBounds(getDrawableId("share_icon_onpress"), 0, 0, 0);
					}else
					{
						((TextView)v).setCompoundDrawablesWithIntrinsicBounds(getDrawableId("share_icon_onpress_t"), 0, 0, 0);
					}
					// Returning false leaves the event unconsumed, so normal handling continues
					// after the pressed icon is shown.
					return false;
				}
			});
			
			text_shareToOthers.setOnTouchListener(new OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
						// Only `ACTION_UP` restores the normal icon, undoing the pressed look set
						// by the long-click handler.
						if(MotionEvent.ACTION_UP == event.getAction())
						{
						    if(!m_isTablet10)
						    {
						    	((TextView)v).setCompoundDrawablesWithIntrinsicBounds(getDrawableId("share_icon"), 0, 0, 0);
						    }
						    else
						    {
						    	((TextView)v).setCompoundDrawablesWithIntrinsicBounds(getDrawableId("share_icon_t"), 0, 0, 0);
						    }
						}
						return false;
				}
			});
		}
		
		mShareButton = (ImageButton)findViewWithTag("button_share");
		mShareButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onShareClicked(v);
			}
		});
		mShareButton.setOnLongClickListener( new OnLongClickListener(){
			public boolean onLongClick(View v) {	
				if(!m_isTablet10)
				   ((ImageView)v).setImageResource(getDrawableId("check_press_state"));
				else
					((ImageView)v).setImageResource(getDrawableId("check_press_state_t"));
				// Not consumed, so default handling continues after the pressed image is set; the
				// touch listener below resets it on `ACTION_UP`.
				return false;
			}
		});
		
		mShareButton.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
					if(MotionEvent.ACTION_UP == event.getAction())
				    if(!m_isTablet10)
				        ((ImageView)v).setImageResource(getDrawableId("check_normal_state"));
				    else
				    	((ImageView)v).setImageResource(getDrawableId("check_normal_state_t"));
				return false;
			}
		});
		
		ImageButton closeButton = (ImageButton)findViewWithTag("button_close");
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onClosedClicked();
			}
		});
		
        closeButton.setOnLongClickListener(new OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				if(!m_isTablet10)
				    ((ImageView)v).setImageResource(getDrawableId("close_press_state"));
				else
					((ImageView)v).setImageResource(getDrawableId("close_press_state_t"));
				return false;
			}
		});
        
        closeButton.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if(MotionEvent.ACTION_UP == event.getAction())
			     if(!m_isTablet10)
		         ((ImageView)v).setImageResource(getDrawableId("close_normal_state"));
			    else
			    	((ImageView)v).setImageResource(getDrawableId("close_normal_state_t"));
				return false;
			}
		}); 
		
		ImageButton facebookButton = (ImageButton)findViewWithTag("button_facebook");
	    if(SocialServiceManager.sServiceConfigurationInfo.get("Facebook")!=Boolean.TRUE)
	    {
	    	ViewGroup layout = (ViewGroup) facebookButton.getParent();
	    	if(null!=layout)
	    		layout.removeView(facebookButton);
	    }
	    else
	    {
	    	// Sets the initial icon from the current login state; this also decides whether the
	    	// share button starts visible.
	    	updateServiceButtonImage("Facebook", facebookButton);
			facebookButton.setOnClickListener(new OnClickListener() {	
				public void onClick(View v) {
					onFacebookSelected(v);
				}
			});
	    }
	
        
		ImageButton weiboButton = (ImageButton)findViewWithTag("button_weibo");
		if (SocialServiceManager.sServiceConfigurationInfo.get("Weibo") != Boolean.TRUE) {
			ViewGroup layout = (ViewGroup) weiboButton.getParent();
			if (null != layout)
				layout.removeView(weiboButton);
		} else {
			updateServiceButtonImage("Weibo", weiboButton);
			weiboButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					onWeiboSelected(v); 
				}
			});
		}
	}
	
	/**
	 * Gathers names of logged-in services in the manager's order, skipping "Others", which shares
	 * through the system chooser instead.
	 */
	private String[] getSelectedServices() {
		List<String> services = new ArrayList<String>();
		for (String serviceName : mServiceManager.getServiceNames()) {
			if(serviceName.equals("Others"))
			   continue;
			BaseSocialService service = mServiceManager.getSocialServiceForName(serviceName);
			if (service != null && service.isLoggedIn())
				services.add(serviceName);
		}
		return services.toArray(new String[0]);
	}
	
	/**
	 * Unlike `getSelectedServices`, this loop does not skip "Others", and it stops at the first
	 * logged-in service.
	 */
	private boolean isAnyServiceSelected() {
		boolean isSelected = false;
		for (String serviceName : mServiceManager.getServiceNames()) {
			BaseSocialService service = mServiceManager.getSocialServiceForName(serviceName);
			if (service != null && service.isLoggedIn()) {
				isSelected = true;
				break;
			}
		}
		return isSelected;
	}
	
	// ----------------- GUI event handlers -----------------
	private void onClosedClicked() {
		if (mCallback != null) mCallback.onClosed();
	}
	
	private void onFacebookSelected(View button) {
		onServiceSelected("Facebook", button);
	}
	
	private void onWeiboSelected(View button) {
		onServiceSelected("Weibo", button);
	}
	
	/**
	 * Toggles login: a logged-in service is logged out and its icon refreshed at once. Otherwise
	 * login runs, and the icon is refreshed only when the callback reports success. Unknown names
	 * do nothing.
	 */
	private void onServiceSelected(final String serviceName, View button) {
		final ImageButton b = (ImageButton)button;
		BaseSocialService service = mServiceManager.getSocialServiceForName(serviceName);
		if (service != null) {
			if (service.isLoggedIn()) {
				service.logout();
				updateServiceButtonImage(serviceName, b);
			} else {
				service.login(new BaseSocialService.LoginCallback() {
					public void onCompleted(String name, boolean success) {
						if (success) updateServiceButtonImage(serviceName, b);
					}
				}, null);
			}
		}
	}
	
	private void onShareClicked(View button) {
		String[] services = getSelectedServices();
		// With no logged-in service the click is ignored, so no request is started.
		if (services == null || services.length == 0) {
			return;
		}
		
		EditText text = (EditText)findViewWithTag("edit_text");
		// Copies the user's edited text into the request before sending, so edits override the
		// initial text.
		mRequest.setText(text.getText().toString());
		
		mServiceManager.startRequest(mRequest, services, new SocialServiceManager.Callback() {
			public void onCompleted(SocialServiceResponse[] responses) {
				if (mCallback != null) mCallback.onShared(responses);
			}
			public void onStarted(SocialServiceRequest request) {
				// `onStartSharing` is forwarded only when the started request is a sharing
				// request.
				if (request instanceof SocialServiceRequest.SocialSharingRequest)
					if (mCallback != null) mCallback.onStartSharing();
			}
		});
	}
	
	private void onShareToOthersClicked(View button){
		EditText text = (EditText)findViewWithTag("edit_text");
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		// The shared text is the edited message, a space, then the request's URL.
		shareIntent.putExtra(Intent.EXTRA_TEXT, text.getText().toString()+" "+mRequest.url());
		shareIntent.setType("text/plain");
		// Wraps the send intent in a chooser titled "Share To".
		mContext.startActivity(Intent.createChooser(shareIntent,"Share To"));
   }
	
	/**
	 * Picks the drawable from login state and tablet mode, then shows or hides the share button.
	 * For example, Weibo logged out on a tablet gives "weibo_disabled_t", and logged in on a phone
	 * gives "weibo". `INVISIBLE` keeps the button's layout space.
	 */
	private void updateServiceButtonImage(String serviceName, ImageButton button) {
		BaseSocialService service = mServiceManager.getSocialServiceForName(serviceName);
		if (service != null && service.isLoggedIn()) {
			if(m_isTablet10)
				button.setImageResource(getDrawableId(serviceName+"_t"));
			else
			   button.setImageResource(getDrawableId(serviceName));
		} else {
			if(m_isTablet10)
			    button.setImageResource(getDrawableId(serviceName+"_disabled_t"));
			else
				button.setImageResource(getDrawableId(serviceName+"_disabled"));
		}
		
		if (isAnyServiceSelected()) mShareButton.setVisibility(VISIBLE);
		else mShareButton.setVisibility(INVISIBLE);
	}
	
	public class LoadImage extends AsyncTask<String, Void, Void> {
	
		@Override
		protected Void doInBackground(String... args) {
	
			HttpURLConnection connection = null;
			InputStream inputStream = null;
			try {
				connection = (HttpURLConnection) new URL(args[0]).openConnection();
				connection.setDoInput(true);
				connection.connect();
				inputStream = connection.getInputStream();
				// `decodeStream` returns null for data it cannot decode, leaving `mBitmapImg`
				// null.
				mBitmapImg = BitmapFactory.decodeStream(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed before the connection is disconnected; close errors are
				// only printed.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null)
					connection.disconnect();
			}
			return null;
	
		}
	
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread and may set a null bitmap when loading failed.
			mVideoImage.setImageBitmap(mBitmapImg);
		}
	
	}
	
	// ----------------- SocialSharingView callback listener -----------------
	public static interface Callback {
		/**
		 * Fired when the manager reports that a sharing request has started.
		 */
		public void onStartSharing();
		/**
		 * Receives the manager's responses for every service the request was sent to.
		 */
		public void onShared(SocialServiceResponse[] responses);
		/**
		 * Called when the close button is clicked; the host is expected to dismiss the view.
		 */
		public void onClosed();
	}
}
