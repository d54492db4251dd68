/*
 * Picks one cross-promotion from the AdManager's container and shows it in a dialog with yes, no
 * and never buttons. execute builds an AppInfo, whose show reloads the persisted comma-joined
 * ignore list into mIgnoreList before getCrossPromotion filters promotions against it, installed
 * packages, the link listener and the start count. Yes and never append the shown promotion's
 * identifier to that list and commit it to shared preferences, so later selections skip it; no
 * only marks the promotion object not-now. Reward promotions may record a pending reward on yes,
 * and the icon downloads asynchronously.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrira.fsadsdk.advertising.json.CrossPromotionCollection;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.utils.HttpUtils;
import com.talrira.fsadsdk.advertising.utils.ResourceUtils;

import java.io.InputStream;
import java.net.URL;

public class CrossPromotionDialog {

	boolean mCanShowDialog = true;
	volatile long mTimeout = 0;
	int mStartupCount = 0;
	Dialog mAppDlg = null;
	/**
	 * Comma-separated identifiers of promotions accepted or declined for good; empty means none.
	 */
	String mIgnoreList = "";
	/**
	 * Static, so it is shared by every instance; the button listeners read it, and show sets it
	 * before wiring them.
	 */
	private static CrossPromotionCollection.CrossPromotion showingPromo;
	AdManager mAdManager;
	LinkListener mLinkListener;

	AppInfo appInfo;
	static final String APPRELEASE_DATAFILE = "ignored_appreleases";
	static final String APPRELEASE_PACKAGE_ID  = "app_package_id";
	static final String APPRELEASE_APPNAME_ID  = "app_name";
	static final String APPRELEASE_DESCRIPTION_ID  = "app_desc";
	static final String APPRELEASE_TITLE_ID  = "app_title";

	public CrossPromotionDialog(AdManager adManger, LinkListener linkListener) {
		mAdManager = adManger;
		mLinkListener = linkListener;
	}

	/**
	 * Dismisses any dialog still held; a second call does nothing because mAppDlg is cleared.
	 */
	public void Destroy() {
		if (mAppDlg != null) {
			mAppDlg.dismiss();
			mAppDlg = null;
		}
	}

	public void execute(long timeout, int startupCount) {
		try {
			new AppInfo().show();
		} catch (Exception e) {

		}
	}

	/**
	 * Stores an absolute deadline, not a duration: at a clock of 1000 ms a timeout of 500 sets
	 * 1500, while 0 stores 0.
	 */
	public void setTimeout(long timeout) {
		if (timeout == 0) {
			this.mTimeout = 0;
		} else {
			this.mTimeout = System.currentTimeMillis() + timeout;
		}
	}

	/**
	 * Returns the first promotion in container order that passes every filter, or null if the
	 * container or its promotions are absent or none pass.
	 */
	CrossPromotionCollection.CrossPromotion getCrossPromotion() {
		AdUtils.log("Getting crosspromotion");
		if (mAdManager.getContainer() != null && mAdManager.getContainer().getPromotions() != null) {
			for (CrossPromotionCollection.CrossPromotion xPromo : mAdManager.getContainer().getPromotions().getCrossPromotions()) {
				// The comma-joined ignore string is matched by whole entries, so "ab" is not
				// skipped when only "abc" is listed.
				if (!("," + mIgnoreList + ",").contains("," + xPromo.getIdentifier() + ",") && !isInstalled(xPromo.getTargetPackageName())) {
					AdUtils.log("Crosspromotion target package not found, ok");
					if (mLinkListener == null || mLinkListener.canShowAdWithLink(xPromo.getClickUrl())) {
						AdUtils.log("Crosspromotion can show ads, ok "+xPromo.getStartCount()+" "+mAdManager.getStartCountWithVersion());
						// A negative start count never matches; a start count of 3 becomes
						// eligible once getStartCountWithVersion reaches 3.
						if (xPromo.getStartCount() >= 0 && xPromo.getStartCount() <= mAdManager.getStartCountWithVersion()) {
							AdUtils.log("Crosspromotion startcount, ok");
							// Skipping rather than returning lets a later promotion in the list
							// still be chosen.
							if (xPromo.notNow()) {
								AdUtils.log("No ads clicked for this promo, not showing.");
								continue;
							} else {
								return xPromo;
							}
						}
					}
				}
			}
		}
		return null;
	}

	private boolean isInstalled(String packageName) {
		return mAdManager.isPackageInstalled(packageName);
	}

	class AppInfo {

		String mTitle = null;
		String mAppname = null;
		String mDesc = null;
		String mPackageId = null;
		String mIconURL = null;
		Drawable mIcon = null;

		/**
		 * Downloads the promotion's image on a background thread; on success it sets the bitmap on
		 * the view and calls the promotions image URL built from base address, guid, image,
		 * country and platform. Any download failure yields null, leaving the view unchanged and
		 * making no call.
		 */
		private class DownloadImageTask extends AsyncTask<CrossPromotionCollection.CrossPromotion, Void, Bitmap> {
			ImageView bmImage;
			CrossPromotionCollection.CrossPromotion promotion = null;

			public DownloadImageTask(ImageView bmImage) {
				this.bmImage = bmImage;
			}

			protected Bitmap doInBackground(CrossPromotionCollection.CrossPromotion... prom) {
				Bitmap bm = null;
				try {
					AdUtils.log("Streaming promotion icon");
					// Kept so onPostExecute can build the tracking URL for the same promotion.
					promotion = prom[0];
					String url = prom[0].getImage();
					InputStream in = new URL(url).openConnection().getInputStream();
					try {
						bm = BitmapFactory.decodeStream(in);
					} finally {
						// Closed even when decoding throws.
						in.close();
					}
				} catch (Exception e) {
					AdUtils.log("Error getting image: " + e.getMessage());
				}
				return bm;
			}

			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					bmImage.setImageBitmap(result);
					String country = mAdManager.getActivity().getResources().getConfiguration().locale.getCountry();
					String platform = mAdManager.getPlatformName();
					try {
						HttpUtils.callUrl(ApiHelper.getPromotionsImageUrl(mAdManager.getBaseAddress(), promotion.getGuid(), promotion.getImage(), country, platform, mAdManager.getAdditionalParameters()));
					} catch (Exception e) {
						AdUtils.log("Could not increment promotion count");
					}
				}

			}
		}


		/**
		 * Returns true only when the dialog was built and shown; false when no promotion
		 * qualifies, when a reward promotion already has a pending install reward, or when any
		 * step throws.
		 */
		boolean show() {
			boolean success = false;
			try {
				SharedPreferences prefs = mAdManager.getActivity().getSharedPreferences(APPRELEASE_DATAFILE, 0);
				// Reread on each show so ignores committed after earlier dialogs apply to this
				// selection.
				mIgnoreList = prefs.getString("ignore", "");
				CrossPromotionCollection.CrossPromotion xPromo = getCrossPromotion();
				if (xPromo == null) {
					return success;
				}

				if (xPromo.getPromotionType().equals(CrossPromotionCollection.PromotionType.REWARD) && Reward.getPendingInstallReward(mAdManager.getActivity(), xPromo.getIdentifier()) != null)
				{
					return success;
				}

				mAppDlg = new Dialog(mAdManager.getActivity());
				mAppDlg.setCanceledOnTouchOutside(false);
				// The layout and every view id are resolved by name through ResourceUtils at run
				// time.
				int layoutId = ResourceUtils.getResourceIdByName(mAdManager.getActivity(), mAdManager.getActivity().getPackageName(), "layout", "apprelease");
				mAppDlg.setContentView(layoutId);


				mAppDlg.setTitle(xPromo.getDialogTitle());
				ImageView logoView = (ImageView) mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_icon"));
				TextView appNameView = (TextView) mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_name"));
				TextView openDescView = (TextView) mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_desc"));
				Button btnYes = (Button) mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_yes"));
				Button btnNo = (Button) mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_no"));
				Button btnNever = (Button) mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_never"));

				// The icon loads in the background; the dialog is shown without waiting for it.
				new DownloadImageTask(logoView).execute(xPromo);

				appNameView.setText(xPromo.getTitle());
				openDescView.setText(xPromo.getDescription());

				showingPromo = xPromo;

				btnYes.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						if (showingPromo.getPromotionType().equals(CrossPromotionCollection.PromotionType.REWARD)) {
							String identifer = showingPromo.getIdentifier();
							int rewardAmount = showingPromo.getRewardAmount();
							// A pending reward is recorded only for a non-empty identifier, a
							// positive amount and a target package not yet installed.
							if (identifer != null && !identifer.equals("") && rewardAmount > 0)
							{
								if (!mAdManager.isPackageInstalled(showingPromo.getTargetPackageName())) {
									Reward.addPendingReward(identifer, rewardAmount, mAdManager.getActivity());
								}
							}
						}
						try {
							// Adding the comma only when the list is non-empty gives "a" then
							// "a,b", the form the whole-entry match in getCrossPromotion expects.
							if (mIgnoreList.length() > 0) {
								mIgnoreList = mIgnoreList + "," + showingPromo.getIdentifier();
							}
							else {
								mIgnoreList = mIgnoreList + showingPromo.getIdentifier();
							}

							SharedPreferences.Editor editor = mAdManager.getActivity().getSharedPreferences(APPRELEASE_DATAFILE, 0).edit();
							editor.putString("ignore", mIgnoreList);
							editor.commit();
						} catch (Exception x) {
							x.printStackTrace();
						}


						try {
							mAdManager.trackPageView("apprelease/" + showingPromo.getIdentifier() + "/yes");

							boolean openInCustomPlayer = false;
							if (mLinkListener != null) {
								openInCustomPlayer = mLinkListener.clickAdWithLink(showingPromo.getClickUrl());
							}

							// A true result from the listener means it handled the link, so no
							// ACTION_VIEW intent is started.
							if (!openInCustomPlayer)
							{
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(showingPromo.getClickUrl()));
								mAdManager.getActivity().startActivity(intent);
							}

							String country = mAdManager.getActivity().getResources().getConfiguration().locale.getCountry();
							String platform = mAdManager.getPlatformName();
							// Any exception while opening the link or calling this URL is only
							// printed, and the dialog still dismisses.
							HttpUtils.callUrl(ApiHelper.getPromoIncrementUrl(mAdManager.getBaseAddress(), showingPromo.getGuid(), country, platform, mAdManager.getAdditionalParameters()));
						} catch (Exception x) {
							x.printStackTrace();
						}
						mAppDlg.dismiss();
					}
				});

				btnNo.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						// Only the promotion object is marked; unlike yes and never, nothing is
						// written to preferences.
						showingPromo.setNotNow();
						mAdManager.trackPageView("apprelease/" + showingPromo.getIdentifier() + "/no");
						mAppDlg.dismiss();
					}
				});

				btnNever.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						try {
							mAdManager.trackPageView("apprelease/" + showingPromo.getIdentifier() + "/never");
							if (mIgnoreList.length() > 0) {
								mIgnoreList = mIgnoreList + "," + showingPromo.getIdentifier();
							}
							else {
								mIgnoreList = mIgnoreList + showingPromo.getIdentifier();
							}

							SharedPreferences.Editor editor = mAdManager.getActivity().getSharedPreferences(APPRELEASE_DATAFILE, 0).edit();
							editor.putString("ignore", mIgnoreList);
							editor.commit();

						} catch (Exception x) {
						}
						mAppDlg.dismiss();
					}
				});

				// The show page view is tracked before the dialog appears.
				mAdManager.trackPageView("apprelease/" + showingPromo.getIdentifier() + "/show");

				mAppDlg.show();

				success = true;
			} catch (Exception e) {
				AdUtils.log("Error showing cross promotion: " + e.getMessage());
			}
			return success;
		}


	}

}
