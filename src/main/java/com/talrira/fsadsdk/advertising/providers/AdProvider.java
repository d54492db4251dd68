/*
 * Defines the shared base for banner ad providers: the public lifecycle calls (create, show, hide,
 * pause, resume, refresh, close) update bookkeeping on the caller's thread and then hand off to
 * abstract hooks with an Internal suffix that subclasses implement. Each hand-off goes through a
 * BackgroundTask whose background step does nothing, so the hook runs later in onPostExecute on
 * the UI thread. Subclasses report load results through onAdViewSuccess and onAdViewFailed, which
 * forward to the AdManager given to setAdManager. That manager also supplies the activity and the
 * RelativeLayout that ads are added to. Static helpers choose a banner size by comparing
 * density-scaled banner dimensions with the screen.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.statistics.AdStatisticRecorder;
import com.google.android.gms.ads.AdSize;

import java.util.List;

@SuppressLint("NewApi")
public abstract class AdProvider
{
    /**
     * Tracks the requested visibility: show sets it true, and close, hide and pause set it false
     * at once on the calling thread, before the matching hook has run.
     */
    private boolean                                     adVisible               = false;
    /**
     * Rows are found by using BannerSizes.getValue() as the row index, not by searching the first
     * column, so rows must stay in the order of the enum values 0 to 9. Columns 1 and 2 are width
     * and height in density-independent units, since getOptimalSlotSize multiplies them by
     * density.
     */
    private static final int[][]                        bannerSizeMap           = {
            { BannerSizes.BANNER_120X20.getValue(), 120, 20 },
            { BannerSizes.BANNER_120X600.getValue(), 120, 600 },
            { BannerSizes.BANNER_168X28.getValue(), 168, 28 },
            { BannerSizes.BANNER_216X36.getValue(), 216, 36 },
            { BannerSizes.BANNER_300X50.getValue(), 300, 50 },
            { BannerSizes.BANNER_320X50.getValue(), 320, 50 },
            { BannerSizes.BANNER_300X250.getValue(), 300, 250 },
            { BannerSizes.BANNER_468X60.getValue(), 468, 60 },
            { BannerSizes.BANNER_480X60.getValue(), 480, 60 },
            { BannerSizes.BANNER_728X90.getValue(), 728, 90 },
                                                              };
    /**
     * Null until setAdManager is called. getActivity, getAdTarget, the alignment getters,
     * trackPageView and the failure and success reports all go through it, so setAdManager must
     * come before create.
     */
    private AdManager                                   mAdManager              = null;

    /** True if ad provider is hidden. */
    protected boolean                                   isHidden                = false;

    /** Last time ad was used. */
    private long                                        mLastTimeUsed           = 0L;

    /** True if timer is active. */
    protected boolean                                   mTimerActive            = false;

    /** Times shown. */
    private int                                         timesShown              = 0;

    /** Show limit. */
    protected int                                       showLimit               = 2;

    /** Test mode flag. */
    protected boolean                                   testMode                = false;

    /** Ad provider instance. */
    protected AdProvider                                instance                = null;

    /** Ad Layout params. */
    protected RelativeLayout.LayoutParams				adParams                = null;

	/** Portrait only. */
    protected boolean                                   portraitOnly            = false;

	/** Create is done. */
    protected boolean                                   createDone              = false;

    /**
     * Constructor.
     */
    public AdProvider()
    {
		super();
		// Passed to the AdManager as the reporting provider by onAdViewFailed, onAdViewSuccess and
		// resume.
		instance = this;

		// Initialize is deferred to onPostExecute. When the constructor runs on the UI thread,
		// Initialize therefore runs only after the subclass constructor has set its own fields,
		// not from inside super().
		BackgroundTask initTask = new BackgroundTask()
		{
			@Override
			protected void onPostExecute( Void result)
			{
				Initialize();
			}
		};

		// From Honeycomb on, plain execute runs tasks one at a time on a shared serial executor.
		// The thread pool keeps these tasks from queuing behind unrelated AsyncTasks.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			initTask.execute();
	}

	/**
     * Get size values.
     * 
     * @param size Size.
     * @return Sizes.
     */

    protected static int[] getBannerSizeValues(BannerSizes size)
    {
		// The enum value doubles as the row index. For example, BANNER_300X250 has value 6, and
		// row 6 gives {300, 250}.
		int targetInt = size.getValue();
		int width = bannerSizeMap[targetInt][1];
		int height = bannerSizeMap[targetInt][2];
		AdUtils.log("Getting sizevalues " + size + " val: " + size.getValue());
		int[] result = { width, height };
		AdUtils.log(width + "X" + height);
		return result;
	}

    /**
     * Get optimal slot size.
     * 
     * @param activity Activity.
     * @param slotList Slot list.
     * @return Slot size.
     */
    @SuppressLint("NewApi")
	protected static BannerSizes getOptimalSlotSize( Activity activity, List<BannerSizes> slotList)
    {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

		double deviceDensity = metrics.density;
		double deviceWidthPx = metrics.widthPixels;
		double deviceHeightPx = metrics.heightPixels;
		// On API 17 and later, getRealMetrics gives the full display size including system bars,
		// and it replaces the app-area size read from resources.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
			DisplayMetrics realMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);

			deviceDensity = realMetrics.density;
			deviceWidthPx = realMetrics.widthPixels;
			deviceHeightPx = realMetrics.heightPixels;

			AdUtils.log("Used getRealMetrics to find optimal size");
		}

		// the width is always taken as the longer side, whatever the orientation
		if ( deviceWidthPx < deviceHeightPx)
        {
			AdUtils.log("width > height, assuming invalid portrait state, switching.");
			double storeWidth = deviceWidthPx;
			deviceWidthPx = deviceHeightPx;
			deviceHeightPx = storeWidth;
		}

		AdUtils.log("Density: " + deviceDensity + " " + deviceWidthPx + "X" + deviceHeightPx);
		// Returns the first entry in list order whose density-scaled size fits both dimensions, so
		// callers list larger banners first. Example: at density 2.0 on 1280x720, 728x90 is
		// rejected (1456 > 1280) and 468x60 is accepted (936 <= 1280, 120 <= 720).
		for ( BannerSizes size : slotList)
        {
			int targetInt = size.getValue();
			int testWidth = bannerSizeMap[targetInt][1];
			int testHeight = bannerSizeMap[targetInt][2];

			AdUtils.log("Testing " + size);
			if ( testWidth * deviceDensity <= deviceWidthPx && testHeight * deviceDensity <= deviceHeightPx)
            {
				AdUtils.log("Optimal slot size found: " + size);
				return size;
			}
		}
		// Reached when no entry fits or the list is empty.
		AdUtils.log("Default banner returned " + BannerSizes.BANNER_320X50);
		return BannerSizes.BANNER_320X50;
	}

    /**
     * Is create done.
     * 
     * @return true if create init is done.
     */
    public boolean IsCreateDone()
    {
		return createDone;
	}

    /**
     * Can refresh.
     * 
     * @return true if can refresh.
     */
    public boolean canRefresh()
    {
		// With the default showLimit of 2, this is true while timesShown is 0 or 1. create resets
		// the count to 0.
		boolean isRefresh = timesShown < showLimit;
		return isRefresh;
	}

    /**
     * Close ad.
     */
    @SuppressLint("NewApi")
	public final void close()
    {
        adVisible = false;
        // closeInternal runs later on the UI thread, so the view may still exist when close
        // returns.
        BackgroundTask closeTask = new BackgroundTask()
        {
            @Override
            protected void onPostExecute(Void result)
            {
                closeInternal();
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
        	closeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
        	closeTask.execute();
        }
    }

    /**
     * Create ad.
     * 
     * @param testModeEnabled Test mode.
     */
    @SuppressLint("NewApi")
	public void create( final boolean testModeEnabled)
    {
		// Stored on the provider so that a later refresh reuses the same test setting.
		testMode = testModeEnabled;
		BackgroundTask createTask = new BackgroundTask()
        {
			@Override
			protected void onPostExecute( Void result)
            {
				// Built once and reused by every later create. Subclasses pass adParams when they
				// add their view, so it must be set before createInternal runs. The params wrap
				// content and pin the ad centred at the bottom of the target.
				if(adParams == null)
				{
					adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					AdUtils.log("adParams initialized");
				}

				// Each create starts a new show count, so canRefresh and resume count shows since
				// the last create.
				timesShown = 0;
				createInternal(testMode);

				AdUtils.log(name + " - After Ad Load");
			}
		};

		// Inside the anonymous task, testMode and name resolve to the task's own inherited fields,
		// not the provider's. They must be filled in here, before execute, because onPostExecute
		// reads them.
		createTask.testMode = testModeEnabled;
		createTask.name = getName();

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			createTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			createTask.execute();
	}

    /**
     * Create ad internal.
     * 
     * @param testModeEnabled Test mode.
     */
    protected abstract void createInternal(final boolean testModeEnabled);

    /**
     * Close ad internal.
     */
    protected abstract void closeInternal();

    /**
     * Get activity.
     * 
     * @return Activity.
     */
    protected Activity getActivity()
    {
		return mAdManager.getActivity();
	}

    /**
     * Get ad manager.
     * 
     * @return Manager.
     */
    protected AdManager getAdManager()
    {
		return mAdManager;
	}

    /**
     * Get ad target.
     * 
     * @return Target.
     */
    protected RelativeLayout getAdTarget()
    {
		return mAdManager.getAdTarget();
	}

    /**
     * Get name.
     * 
     * @return Name.
     */
    public abstract String getName();

    /**
     * Get time since last used.
     * 
     * @return Time since last used.
     */
    public long getTimeSinceLastUsed()
    {
		// mLastTimeUsed is 0 before markUsage and after resetUsage, so the result is then the
		// whole current time since the epoch, a very large value.
		long timeSinceLastUsed = System.currentTimeMillis() - mLastTimeUsed;
		return timeSinceLastUsed;
	}

    /**
     * Get X alignment.
     * 
     * @return X alignment.
     */
    protected int getXAlignment()
    {
		return mAdManager.getXAlignment();
	}

    /**
     * Get Y alignment.
     * 
     * @return Y alignment.
     */
    protected int getYAlignment()
    {
		return mAdManager.getYAlignment();
	}

    /**
     * Hide ad.
     */
    @SuppressLint("NewApi")
	public final void hide()
    {
        adVisible = false;
        BackgroundTask hideTask = new BackgroundTask()
        {
            @Override
            protected void onPostExecute(Void result)
            {
            	AdUtils.log("HIDE INTERNAL");
                hideInternal();
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
        	hideTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
        	hideTask.execute();
        }
    }

    /**
     * Hide ad internal.
     */
    protected abstract void hideInternal();
    
    /**
     * Increment number of times shown.
     */
    public void incrementTimesShown()
    {
		// The count feeds canRefresh and resume, and only create resets it.
		timesShown++;
		AdUtils.log("Times shown: " + timesShown);
	}

    /**
     * Initialize ads.
     */
    protected abstract void Initialize();
    
    /**
     * Is Ad visible?
     * 
     * @return True if visible.
     */
    public boolean isAdVisible()
    {
		return adVisible;
	}

    /**
     * Mark usage of ad.
     */
    public void markUsage()
    {
		mLastTimeUsed = System.currentTimeMillis();
	}

    /**
     * Called on ad failure.
     */
    protected void onAdViewFailed()
    {
		mAdManager.onAdViewFailed(instance);
	}

    /**
     * Called on ad success.
     */
    protected void onAdViewSuccess()
    {
		// cancel the show if the host app is in the no-ads state
		if ( AdManager.getHostAppState() == AdManager.HostAppState.NO_ADS)
        {
			AdUtils.log("Ad loaded while not in show ads state. Cancelling show");
			// pause clears adVisible and schedules pauseInternal, and the manager is then told the
			// view failed, so this load is reported as a failure rather than a success.
			pause();

			mAdManager.onAdViewFailed(instance);
		}
		else
			mAdManager.onAdViewSuccess(instance);
	}

    /**
     * Pause ad.
     */
    @SuppressLint("NewApi")
	public final void pause()
    {
		AdUtils.log("Called AdPause on " + getName());
        adVisible = false;
        BackgroundTask pauseTask = new BackgroundTask()
        {
            @Override
            protected void onPostExecute(Void result)
            {
                pauseInternal();
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
        	pauseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
        	pauseTask.execute();
        }
    }

    /**
     * Pause ad.
     */
    protected abstract void pauseInternal();

    /**
     * Record click.
     */
    public void recordClick()
    {
		AdStatisticRecorder.instance().recordClick(getName());
	}

    /**
     * Record impression.
     */
    public void recordImpression()
    {
		AdStatisticRecorder.instance().recordImpression(getName());
	}

    /**
     * Refresh ad.
     */
    public final void refresh()
    {
		AdUtils.log("Refresh " + getName());
		// Unlike create, refresh keeps timesShown and adVisible as they are. It calls
		// closeInternal and then createInternal in that order on the UI thread, so the old view is
		// torn down before the new one is built.
		BackgroundTask refreshTask = new BackgroundTask()
        {
			@Override
			protected void onPostExecute( Void result)
			{
				closeInternal();
				createInternal(testMode);
			}
		};

		// Copies the provider's test mode, the last value passed to create, into the task copy
		// that createInternal reads.
		refreshTask.testMode = testMode;

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			refreshTask.execute();
	}

    /**
     * Refresh ad.
     */
    protected abstract void refreshInternal();

    /**
     * Reset ad usage.
     */
    public void resetUsage()
    {
		mLastTimeUsed = 0L;
	}

    /**
     * Resume ad.
     * 
     * @return True if resumed.
     */
    @SuppressLint("NewApi")
	public final boolean resume()
    {
		AdUtils.log("Called AdResume on " + getName());
		boolean resumed = false;

		// Only a count strictly above showLimit blocks a resume. With the default limit of 2,
		// resume proceeds at timesShown 2 and fails from 3 on.
		if ( timesShown > showLimit)
        {
			AdUtils.log("Can't resume, showlimit reached");
			// The refusal is reported to the manager as a view failure, and resume returns false.
			mAdManager.onAdViewFailed(instance);
		}
		else
        {
            BackgroundTask resumeTask = new BackgroundTask()
            {
                @Override
                protected void onPostExecute(Void result)
                {
                    resumeInternal();
                }
            };
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
            	resumeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else
            {
            	resumeTask.execute();
            }

            // True means the resume was scheduled, not that resumeInternal has run or succeeded.
            resumed = true;
		}

		return resumed;
	}

    /**
     * Resume ad.
     */
    protected abstract void resumeInternal();

    /**
     * Set ad manager.
     * 
     * @param adManager Ad manager.
     */
    public void setAdManager(final AdManager adManager)
    {
		mAdManager = adManager;
	}

    /**
     * Show ad.
     */
    @SuppressLint("NewApi")
	public final void show()
    {
        // Set before showInternal runs. This class does not clear it if the subclass then reports
        // a failure.
        adVisible = true;
        BackgroundTask showTask = new BackgroundTask()
        {
            @Override
            protected void onPostExecute(Void result)
            {
                showInternal();
            }
        };
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
        	showTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
        	showTask.execute();
        }
    }

    /**
     * Show ad.
     */
    protected abstract void showInternal();
    
    /**
     * Track page view
     */
    protected void trackPageView( String pageToTrack )
    {
		mAdManager.trackPageView( pageToTrack );
    }

    /**
     * Base background task.
     */
    protected class BackgroundTask extends AsyncTask<Void, Void, Void>
    {
		/** Test mode flag. */
        public boolean testMode    = false;

        /** Name. */
        public String  name;

        @Override
        protected Void doInBackground( Void... params)
        {
			// Returns at once. The task exists only so that onPostExecute runs the subclass hook
			// on the UI thread, whichever thread called the public method.
			return null;
		}
	}

    /** 
     * Enumeration of banner size types.
     */
    protected enum BannerSizes
    {
        /** Banner sizes. */
        BANNER_120X20( 0 ),
        BANNER_120X600( 1 ),
        BANNER_168X28( 2 ),
        BANNER_216X36( 3 ),
        BANNER_300X50( 4 ),
        BANNER_320X50( 5 ),
        BANNER_300X250( 6 ),
        BANNER_468X60( 7 ),
        BANNER_480X60( 8 ),
        BANNER_728X90( 9 );

        /** Value (integer). */
        private final int value;

        /**
         * Constructor.
         * 
         * @param Value Value.
         */
        private BannerSizes( final int Value)
        {
			value = Value;
		}

        /**
         * From integer.
         * 
         * @param intSize Size.
         * @return Banner size.
         */
        public static BannerSizes fromInteger( final int intSize)
        {
			// Indexes values() by declaration position, which equals the value only while the
			// constants stay declared in value order. An integer out of range throws
			// ArrayIndexOutOfBoundsException.
			return values()[intSize];
		}

        
        /**
         * To Ad Size
         * 
         * @param BannerSize The Ad Provider's Banner Size
         * @return AdSize The Admob Ad Size
         */
        public static AdSize toAdSize( final BannerSizes BannerSize )
        {
			AdSize thisSize = null;

			// Only the three sizes with an AdMob counterpart are mapped. Every other size logs an
			// error and returns null.
			switch( BannerSize )
			{
				case BANNER_300X250:
					thisSize = AdSize.MEDIUM_RECTANGLE;
					break;
				case BANNER_468X60:
					thisSize = AdSize.FULL_BANNER;
					break;
				case BANNER_728X90:
					thisSize = AdSize.LEADERBOARD;
					break;
				default:
					AdUtils.log("ERROR: matching AdSize not found for: " + BannerSize);
					break;
			}

			return thisSize;
		}


        /**
         * Get value.
         * 
         * @return Value.
         */
        public int getValue()
        {
			return value;
		}
	}

    /** 
     * Enumeration of ad request error codes.
     */
    protected enum AdRequestErrors
    {
        /** Error codes. */
        ERROR_CODE_INTERNAL_ERROR( 0 ),
        ERROR_CODE_INVALID_REQUEST( 1 ),
        ERROR_CODE_NETWORK_ERROR( 2 ),
        ERROR_CODE_NO_FILL( 3 );

        /** Value=Integer. */
        private final int value;

        /**
         * Constructor.
         * 
         * @param Value Value.
         */
        private AdRequestErrors( final int Value)
        {
			value = Value;
		}

        /**
         * From integer.
         * 
         * @param intError Error code.
         * @return Error.
         */
        public static AdRequestErrors fromInteger( final int intError)
        {
			// Same positional lookup as BannerSizes.fromInteger, so codes outside 0 to 3 throw
			// ArrayIndexOutOfBoundsException.
			return values()[intError];
		}

        /**
         * Get value.
         * 
         * @return Value.
         */
        public int getValue()
        {
			return value;
		}
	}
}
