/*
 * Runs banner ad rotation, interstitial loading, analytics and a server startup request on behalf
 * of a host Activity. A chain of with* calls configures the instance, then manage() reads package
 * data and persisted startup counters, starts a looper thread (AdProviderThread), sorts providers
 * by a comma-separated priority string and fires an AsyncTask that fetches priorities and settings
 * by GET or POST. Public calls such as showAds, hideAds, the provider success/failure callbacks
 * and connectivity drops become messages on one static Handler. IncomingHandler handles each
 * message according to the static hostAppState. Counters and the last received priority string
 * persist in a private SharedPreferences file.
 */
package com.talrira.fsadsdk.advertising;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.Comparators.AdProviderComparator;
import com.talrira.fsadsdk.advertising.Comparators.InterstitialProviderComparator;
import com.talrira.fsadsdk.advertising.analytics.AnalyticsProviderFactory;
import com.talrira.fsadsdk.advertising.analytics.IAnalyticsProvider;
import com.talrira.fsadsdk.advertising.analytics.ITrackingStrategy;
import com.talrira.fsadsdk.advertising.analytics.NativeTrackingStrategy;
import com.talrira.fsadsdk.advertising.json.EmptyJsonResultContainer;
import com.talrira.fsadsdk.advertising.json.IResultContainer;
import com.talrira.fsadsdk.advertising.json.JsonResponseHandler;
import com.talrira.fsadsdk.advertising.json.SettingCollection;
import com.talrira.fsadsdk.advertising.providers.AdProvider;
import com.talrira.fsadsdk.advertising.providers.Interstitials.InterstitialProvider;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.video.providers.VideoAdProvider;
import com.talrira.fsadsdk.network.NetworkChangeListener;
import com.talrira.fsadsdk.network.NetworkMonitor;
import com.talrira.fsadsdk.statistics.AdStatisticRecorder;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.simple.JSONObject;

/**
 * Implements NetworkChangeListener so the NetworkMonitor receiver registered in initialise() can
 * report a lost connection through onConnectivityChanged.
 */
@SuppressWarnings("unused")
public class AdManager implements NetworkChangeListener
{

    public static final String TAG = "fsad-sdk";

    /**
     * Name of the private SharedPreferences file used by the four static getPref/setPref helpers,
     * so every AdManager instance in the app reads and writes the same counters and priority
     * string.
     */
    final static String PREFS_NAME = "ADMANAGER_SETTINGS";

    private static final String sdkVersion = "1.1";

    /**
     * One minute in milliseconds; copied into REFRESH_LIMIT, which is the delay between
     * SHOW_NEXT_AD refreshes and the budget that ShowAds subtracts visible time from.
     */
    private static final int AD_REFRESH_TIME_MS = 60000;

    /**
     * Message codes posted to mHandler. Whether a code has any effect depends on hostAppState at
     * the moment IncomingHandler receives it; a code not listed for the current state is dropped.
     */
    private static final int MSG_TYPE_SHOWADS = 1;
    private static final int MSG_TYPE_NOADS = 2;
    private static final int MSG_TYPE_SHOW_NEXT_AD = 3;
    private static final int MSG_TYPE_PROVIDER_FAILED = 4;
    private static final int MSG_TYPE_PROVIDER_SUCCESS = 5;
    private static final int MSG_TYPE_NETWORK_OFF = 7;

    /**
     * Created inside AdProviderThread.run() on that thread's looper, so it stays null until the
     * thread has started. Every message sent through it is processed on the provider thread. It is
     * static so the static IncomingHandler can post follow-up messages, and is therefore shared by
     * all instances.
     */
    private static Handler mHandler = null;
    //this determines which packagename is enough to report as the platform version
    private static int mMarketVariation = 0;
    /**
     * Fallback provider order used when no priority string has been saved; manage() overwrites
     * this static from MarketVariation for the current locale before reading preferences.
     */
    static String DEFAULT_AD_PRIORITY = "admob,in_mobi,millennial,mopub,mobfox";

    /**
     * Static state machine value read by IncomingHandler to choose which messages to act on. It
     * starts as NO_ADS, so nothing rotates until a SHOWADS message arrives.
     */
    private static HostAppState hostAppState = HostAppState.NO_ADS;
    static int mStartupCount = 0;
    static int mStartupCountWithCurrentVersion = 0;
    /**
     * Set by onPause when ads were visible and cleared by onResume after it calls showAds(), so
     * ads reappear after a pause only if they were showing before it.
     */
    private static boolean showAdsOnResume = false;
    public static final Object obj = new Object();
    public static boolean paused = false;
    /**
     * Built as "versionCode/versionName", for example code 42 and name 1.3 give "42/1.3"; reported
     * in the startup page view.
     */
    private String appVersionId = "NO_ID";
    private long mAdShowTime = 0; // Time waht the ad was actually shown
    private long mAdHideTime = 0; //When the ad was last hidden
    /**
     * Milliseconds the current ad has been visible across pauses. ShowAds adds each visible
     * stretch (mAdHideTime minus the previous mAdShowTime) and ShowNextAd resets it to 0 when a
     * new refresh cycle starts.
     */
    private long timeCurrentAdShown = 0; // Time the ad has been visible - will be used to calculate when to refresh.
    /**
     * Becomes true only after the provider thread has created mHandler, so callers can poll
     * isReady() before posting work.
     */
    private boolean mIsReady = false;

    /**
     * Created once by manage(); its methods run on the looper thread except showAdsInThread and
     * hideAdsInThread, which only post messages.
     */
    private AdProviderThread adProviderThread = null;

    /**
     * Cached result of the last checkNetworkConnection() call; starts true so the state counts as
     * online until a check says otherwise.
     */
    boolean hasNetworkConnection = true; // whether network connection is on or off
    ConnectivityManager connectivityManager = null;
    private NetworkMonitor mNetworkMonitor = null;

    /**
     * Installed on the provider thread in manage(). It only logs, so an exception escaping that
     * thread's loop ends the thread without reaching the process default handler.
     */
    Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler()
    {
        public void uncaughtException(Thread th, Throwable ex)
        {
            // show uncaught exception as fatal error
            AdUtils.log("UNCAUGHT EXCEPTION");
            AdUtils.log(ex.getMessage());
        }
    };

    /**
     * Ad providers currently registered with the manager
     */
    List<AdProvider> mAdProviders = new ArrayList<AdProvider>();

    /**
     * Keyed by provider name, so adding a second video provider with the same name replaces the
     * first.
     */
    Map<String, VideoAdProvider> videoProviders = new HashMap<String, VideoAdProvider>();
    /**
     * Activity passed to the public constructors; it is copied into mActivity only when manage()
     * calls initialise(), so methods that read mActivity see null before manage() has run.
     */
    Activity activity;
    private RelativeLayout adTarget;
    private LinkListener linkListener;

    /**
     * Activity the ad manager is assigned to
     */
    Activity mActivity = null;

    /**
     * Set once by start() and never cleared here; onPause, onResume and stop() return early while
     * it is false.
     */
    private boolean isStarted = false;

    /**
     * Passed to each provider's create() call, and makes isPackageInstalled() report false for
     * every package.
     */
    private boolean TEST_MODE = false;

    /**
     * Analytics category id
     */
    private String analyticsId = "";

    /**
     * Provider list override used in test mode
     */
    private String testAdProviderList = "";

    /**
     * When non-empty, replaces the real package name in the startup request only; getPackageName()
     * still returns the Activity's package.
     */
    private String testPackageName = "";

    /**
     * How often to refresh the ads shown
     */
    final long REFRESH_LIMIT = AD_REFRESH_TIME_MS; // 60s

    /**
     * Location to redirect on banner click
     */
    LinkListener mLinkListener = null;


    /**
     * Provider code passed to AnalyticsProviderFactory.create; withAnalyticsProvider sets it.
     */
    private int analyticsProvider = IAnalyticsProvider.FLURRY;
    private IAnalyticsProvider mTracker = null;

    /**
     * Executed at most once, from manage() and only when ads are enabled; an AsyncTask instance
     * cannot be executed a second time.
     */
    ProviderLoader mProviderLoader = new ProviderLoader();

    /**
     * Set when the loader finishes, whether or not the server answered.
     */
    boolean mReceivedPriorities = false;
    /**
     * Set only by disablePopupDialogs(), and only once a cross-promotion dialog exists; nothing
     * here resets it.
     */
    boolean mAppReleaseTimeoutDisabled = false;

    CrossPromotionDialog mAppReleaseCheck = null;
    AppRatingDialog mAppRatingDialog = null;

    /**
     * Runs the startup request off the UI thread. doInBackground calls getAdProviderPriorities(),
     * and onPostExecute runs on the UI thread to persist the result or fall back to the saved
     * string.
     */
    private class ProviderLoader extends AsyncTask<AdManager, Void, Void>
    {
        AdManager mAdManager = null;
        /**
         * Holds the default until the background call finishes; null there means the request
         * failed.
         */
        String mProviderPriorities = DEFAULT_AD_PRIORITY;

        @Override
        protected Void doInBackground(AdManager... params)
        {
            // Any exception from the request turns into a null result, which makes onPostExecute
            // use the saved priorities.
            try
            {
                mAdManager = params[0];
                mProviderPriorities = getAdProviderPriorities();
            }
            catch (Exception ex)
            {
                AdUtils.log("Exception in background: " + ex.getMessage());
                mProviderPriorities = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // When the request failed, the last saved string (or the default) is used and a page
            // view records it. A received string is written to "providerpriority". manage() sorted
            // the providers before this task ran, so the saved value only affects the order on the
            // next manage() call.
            if (mProviderPriorities == null)
            {
                mProviderPriorities = getPrefValueString(mActivity, "providerpriority", DEFAULT_AD_PRIORITY);
                trackPageView("provider_priority/didnt_receive");
            }
            else
                setPrefValueString(mActivity, "providerpriority", mProviderPriorities);

            // Set in both branches, so it means the request has finished rather than that
            // priorities arrived.
            mReceivedPriorities = true;
        }
    }

    /**
     * Base address where to retrieve config/start the game
     */
    private String baseAddress = "http://ads.example:3000/";

    /**
     * Additional request parameters.
     */
    private String mAdditionalRequestParams = "";

    //String array parameters
    private HashMap<String, String> additionalReqParams = null;

    /**
     * Loaded from ApplicationSettings in initialise(); when absent, getAdvertisingId() falls back
     * to adInfo.
     */
    private String advertisingId = null;

    /**
     * The number of times any given provider can be shown in a session
     */
    private int providerShowLimit = 0;

    /**
     * Mobile country code from the network operator; stays empty on CDMA phones or when the
     * operator string has fewer than three characters.
     */
    private String networkMcc = "";

    /**
     * Mobile country code taken from the SIM operator string, empty when it is unavailable.
     */
    private String simMcc = "";
    /**
     * Compared with the stored "last_versioncode" to decide whether the per-version startup
     * counter restarts.
     */
    int mCurrentVersionCode = 0;
    /**
     * Affects only the interstitial list: when true, manage() sorts interstitial providers by the
     * priority string; banner providers are sorted regardless.
     */
    private boolean reorderByServer = false;
    /**
     * When true, manage() neither sorts banner providers nor runs the priority request.
     */
    private boolean withoutAds = false;
    /**
     * Chooses getJsonFromServer (GET, string parameters) over getJsonFromServerPost (POST, map
     * parameters) in getAdProviderPriorities.
     */
    private boolean getRequest = false;

    /**
     * Returned unchanged by getXAlignment/getYAlignment; callers decide how to apply them.
     */
    private int mXAlignment = 14;
    private int mYAlignment = 12;
    /**
     * Upper-cased country code set by manage(), for example "gb" becomes "GB"; null before
     * manage().
     */
    private String locale = null;

    /**
     * Retrieved JSON object
     */
    private IResultContainer container = null;
    /**
     * Left null unless withAnalyticsProvider is called; that method substitutes
     * NativeTrackingStrategy when given null.
     */
    private ITrackingStrategy trackingStrategy = null;

    /**
     * Not assigned in this class; read only as the fallback for getAdvertisingId() and
     * isLimitAdTrackingEnabled().
     */
    AdvertisingIdClient.Info adInfo = null;
    /**
     * Created by every public constructor, so interstitial calls do not depend on manage() having
     * run.
     */
    InterstitialManager mInterstitialManager = null;


    AdManager()
    {
        try
        {
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            appVersionId = packageInfo.versionCode + "/" + packageInfo.versionName;
            mCurrentVersionCode = packageInfo.versionCode;
            AdUtils.log("Current mCurrentVersionCode " + appVersionId);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        mStartupCount = getPrefValueInt(mActivity, "startup_counter", 1);
        mStartupCountWithCurrentVersion = getPrefValueInt(mActivity, "startup_counter_currentversion", 1);
        AdUtils.log("Startup counts read " + mStartupCountWithCurrentVersion + " normal: " + mStartupCount);
    }

    public AdManager(Activity activity, RelativeLayout adTarget)
    {
        this.activity = activity;
        this.adTarget = adTarget;
        mInterstitialManager = new InterstitialManager(activity);
    }

    public AdManager(Activity activity, RelativeLayout adTarget, LinkListener listener)
    {
        this.activity = activity;
        this.adTarget = adTarget;
        this.linkListener = listener;
        mInterstitialManager = new InterstitialManager(activity);
    }

    /**
     * Ads-off variant: sets withoutAds and stores no layout, so getAdTarget() returns null and
     * manage() skips banner sorting and the server request.
     */
    public AdManager(Activity activity)
    {
        this.activity = activity;
        this.withoutAds = true;
        mInterstitialManager = new InterstitialManager(activity);
    }

    /**
     * Lazily obtains the ConnectivityManager from mActivity and reports whether a network is
     * connected or connecting. With no Activity yet it returns true without checking. Each real
     * check also updates hasNetworkConnection. It is called from both the UI thread and the
     * provider thread.
     */
    private boolean checkNetworkConnection()
    {
        if (connectivityManager == null)
        {
            if (this.mActivity != null)
                connectivityManager = (ConnectivityManager) this.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            else
                return true; //Assume everything is ok since we can't check.
        }

        if (connectivityManager != null)
        {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            // A null active network, as in airplane mode, counts as offline; a network that is
            // still connecting counts as online.
            hasNetworkConnection = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            AdUtils.log("Connected = " + hasNetworkConnection);

            return hasNetworkConnection;
        }

        //Check to prevent warning
        return true;
    }

    /**
     * Extracts the mobile country code, which is the first three digits of the operator string
     * (MCC followed by MNC). It appends one query fragment for each code found. Any exception
     * leaves the codes empty and is only logged.
     */
    private void getCountryCodes()
    {
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null)
            {

                // The network operator is read only on non-CDMA phones; the SIM operator below is
                // read for every phone type.
                if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
                {
                    String networkOperator = telephonyManager.getNetworkOperator();

                    if (networkOperator != null && networkOperator.length() >= 3)
                    {
                        networkMcc = networkOperator.substring(0, 3);

                        AdUtils.log("Network MCC determined to be: " + networkMcc);

                        // Appends rather than replaces, so an operator of "24405" yields
                        // networkMcc "244" and adds "&networkMcc=244". Calling manage() twice
                        // appends the fragment twice, and withRequestParameters(String) called
                        // later discards it.
                        mAdditionalRequestParams += "&networkMcc=" + networkMcc;
                    }
                }

                String simOperator = telephonyManager.getSimOperator();

                if (simOperator != null && simOperator.length() >= 3)
                {
                    simMcc = simOperator.substring(0, 3);

                    AdUtils.log("SIM MCC determined to be: " + simMcc);

                    mAdditionalRequestParams += "&simMcc=" + simMcc;
                }
            }
        }
        catch (Exception ex)
        {
            AdUtils.log("Could not determine country network codes: " + ex.getMessage());
        }
    }

    /**
     * Return current state of the host application.
     *
     * @return Host app state
     */
    public static HostAppState getHostAppState()
    {
        return hostAppState;
    }

    /**
     * Gets json string from the server
     *
     * @param packageName
     * @param country
     * @param platformName
     * @return
     */
    private String getJsonFromServer(String packageName, String country, String version, String platformName)
    {
        String dump = null;
        BufferedReader reader;

        URI url = null;
        HttpResponse response = null;
        String json = "";

        try
        {
            json = ApiHelper.getStartUpRequestUrl(baseAddress, packageName, country, version, platformName,
                    mStartupCount, mStartupCountWithCurrentVersion, mAdditionalRequestParams);

            url = new URI(json);

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            response = httpClient.execute(httpGet);

            AdUtils.log("Response code is " + response.getStatusLine().getStatusCode());

            if (response.getStatusLine().getStatusCode() == 200)
            {
                InputStream in = response.getEntity().getContent();
                reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                // Only the first line of the body is read, so the reply must be single-line JSON.
                dump = reader.readLine();
                reader.close();
                httpClient.getConnectionManager().shutdown();

                container = new JsonResponseHandler(dump).getResultContainer();

                // dump is reused: from here it holds the comma-separated priority list, not the
                // raw JSON.
                dump = container.getApplicationInfo().getPriorityList();

                // Runs after container is replaced so it stores settings from this response.
                saveSettingsFromContainer();
            }
            else
            {
                httpClient.getConnectionManager().shutdown();
                container = new EmptyJsonResultContainer();
            }
        }
        catch (Exception e)
        {
            AdUtils.log("error: " + e.getMessage());
            // Any failure, including a parse error, yields null so ProviderLoader falls back to
            // the saved priorities.
            dump = null;
        }

        return dump;
    }

    /**
     * Use POST request to fetch JSON response from server
     *
     * @param packageName
     * @param country
     * @param platformName
     * @param networkMcc
     * @return
     */
    private String getJsonFromServerPost(String packageName, String country, String version, String platformName, String networkMcc)
    {
        String dump = null;
        BufferedReader reader;

        DefaultHttpClient httpClient;
        HttpPost postReq;
        HttpResponse response = null;

        AdUtils.log("Starting POST request");

        try
        {
            httpClient = new DefaultHttpClient();
            // baseAddress always ends in "/" when set through withBaseServerAddress, so this forms
            // a path under it.
            postReq = new HttpPost(baseAddress + "api/startup_request");
            postReq.addHeader("content-type", "application/json");

            AdUtils.log("POST: " + (baseAddress + "api/startup_request"));

            JSONObject masterObject = new JSONObject();
            JSONObject jsonData = new JSONObject();

            Map<String, String> devCaps = DeviceCapabilities.getDeviceCapabilitiesAsMap();

            jsonData.put("jsonver", 2);
            jsonData.put("package_name", packageName);
            jsonData.put("locale", country);
            jsonData.put("mcc", networkMcc);
            jsonData.put("version", version);
            jsonData.put("platform", platformName);
            jsonData.put("startCount", mStartupCount);
            jsonData.put("currentversionstartcount", mStartupCountWithCurrentVersion);

            // Extra parameters are put after the fixed fields, so a key such as "locale" in the
            // map replaces the detected country.
            if (additionalReqParams != null)
            {
                Iterator<Map.Entry<String, String>> it = additionalReqParams.entrySet().iterator();

                while (it.hasNext())
                {
                    @SuppressWarnings("rawtypes")
                    Map.Entry pairs = (Map.Entry) it.next();

                    jsonData.put(pairs.getKey(), pairs.getValue());
                }
            }

            // Device capabilities are merged last, so a capability key overrides both the fixed
            // fields and a same-named request parameter.
            if (devCaps != null)
            {
                Iterator<Map.Entry<String, String>> it = devCaps.entrySet().iterator();

                while (it.hasNext())
                {
                    @SuppressWarnings("rawtypes")
                    Map.Entry pairs = (Map.Entry) it.next();

                    jsonData.put(pairs.getKey(), pairs.getValue());
                }
            }

            masterObject.put("data", jsonData);

            StringEntity se = new StringEntity(masterObject.toJSONString());
            postReq.setEntity(se);

            AdUtils.log("POST: " + masterObject.toJSONString());

            response = httpClient.execute(postReq);

            AdUtils.log("Response code is " + response.getStatusLine().getStatusCode());

            // Handled exactly as in the GET path: first line parsed, priority list returned,
            // settings saved.
            if (response.getStatusLine().getStatusCode() == 200)
            {
                InputStream in = response.getEntity().getContent();
                reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                dump = reader.readLine();
                reader.close();
                httpClient.getConnectionManager().shutdown();

                container = new JsonResponseHandler(dump).getResultContainer();

                dump = container.getApplicationInfo().getPriorityList();

                saveSettingsFromContainer();
            }
            else
            {
                httpClient.getConnectionManager().shutdown();
                container = new EmptyJsonResultContainer();
            }
        }
        catch (Exception e)
        {
            AdUtils.log("error: " + e.getMessage());
            dump = null;
        }

        return dump;
    }

    /**
     * Reads an int from the shared preferences file; any exception, for example from a null
     * context, returns defaultValue instead of throwing.
     */
    public static int getPrefValueInt(Context context, String prefId, int defaultValue)
    {
        int retVal = defaultValue;

        try
        {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            retVal = settings.getInt(prefId, defaultValue);
        }
        catch (Exception ex)
        {
        }

        return retVal;
    }

    /**
     * Reads a string the same way; a missing key or any exception yields defaultValue.
     */
    public static String getPrefValueString(Context context, String prefId, String defaultValue)
    {
        String retVal = defaultValue;
        try
        {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            retVal = settings.getString(prefId, defaultValue);
        }
        catch (Exception ex)
        {
        }

        return retVal;
    }

    private boolean hasAdProviders()
    {
        return mAdProviders.size() > 0;
    }

    /**
     * Counts launches in preferences and leaves the fields holding the count before this launch.
     * First launch: reads 0, stores 1, field is 0. A new version code stores 1 for the version
     * counter and sets its field to 0. The same version reads n and stores n + 1. These
     * pre-increment values are what the startup request sends.
     */
    private void increaseStartupCounter()
    {
        // Shared preferences are persistent, variable not
        AdUtils.log("Incrementing startup counter");

        mStartupCount = getPrefValueInt(mActivity, "startup_counter", 0);
        setPrefValueInt(mActivity, "startup_counter", mStartupCount + 1);

        // The -1 default makes the very first run count as a version change.
        int currentVersionCode = getPrefValueInt(mActivity, "last_versioncode", -1);

        if (currentVersionCode != mCurrentVersionCode) // Version changed
        {
            setPrefValueInt(mActivity, "last_versioncode", mCurrentVersionCode);
            setPrefValueInt(mActivity, "startup_counter_currentversion", 1);
            mStartupCountWithCurrentVersion = 0;
            AdUtils.log("startupcounter is 0 versioncode " + mCurrentVersionCode);
        }
        else
        {
            mStartupCountWithCurrentVersion = getPrefValueInt(mActivity, "startup_counter_currentversion", 0);
            setPrefValueInt(mActivity, "startup_counter_currentversion", mStartupCountWithCurrentVersion + 1);
            AdUtils.log("current version startup is " + (mStartupCountWithCurrentVersion + 1));
        }
    }

    /**
     * Binds the manager to its Activity and prepares everything the startup request needs. It sets
     * mActivity (used by most later calls), the version code, the network receiver, the stored
     * advertising data and country codes, and the statistics recorder, then bumps the launch
     * counters. manage() calls it before starting the thread or the loader.
     */
    private void initialise(Activity parent, LinkListener listener)
    {
        AdUtils.log("Initialising AdManager with baseAddress: " + baseAddress);

        mActivity = parent;

        try
        {
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            appVersionId = packageInfo.versionCode + "/" + packageInfo.versionName;
            mCurrentVersionCode = packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        mLinkListener = listener;

        // NetworkMonitor keeps a single static listener, so the most recently initialised manager
        // receives connectivity callbacks.
        NetworkMonitor.isConnected = hasNetworkConnection;
        NetworkMonitor.listener = this;
        // Registered on the application context once per instance, so it outlives the Activity
        // until onDestroy unregisters it.
        if (mNetworkMonitor == null)
        {
            mNetworkMonitor = new NetworkMonitor();
            mActivity.getApplicationContext().registerReceiver(mNetworkMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        advertisingId = ApplicationSettings.getValueString(mActivity, "AdvertisingId", null);
        // Integer.MIN_VALUE marks "no stored value"; isLimitAdTrackingEnabled then consults
        // adInfo.
        limitedTrackignEnabled = ApplicationSettings.getValueInt(mActivity, "LimitedTracking", Integer.MIN_VALUE);

        getCountryCodes();

        AdStatisticRecorder.init(this, getPackageName());

        increaseStartupCounter();
    }

    /**
     * Replaces all stored ApplicationSettings with the server's list, but only when the list is
     * non-empty; an empty list keeps the previous settings. Failures are logged and the old
     * settings may already be cleared.
     */
    private void saveSettingsFromContainer()
    {
        try
        {
            if (container != null)
            {
                List<SettingCollection.Setting> settings = container.getSettings().getSettings();

                if (settings.size() > 0)
                {
                    AdUtils.log("Clearing settings");

                    ApplicationSettings.clearSettings(mActivity.getApplicationContext());

                    for (SettingCollection.Setting s : settings)
                    {
                        ApplicationSettings.setValue(mActivity.getApplicationContext(), s.getName(), s.getValue());
                    }
                }
            }
        }
        catch (Exception e)
        {
            AdUtils.log("Could not save settings: " + e.getMessage());
        }
    }

    /**
     * Writes synchronously with commit(), so the value is on disk before the next read; exceptions
     * are swallowed.
     */
    public static void setPrefValueInt(Context context, String prefId, int value)
    {
        try
        {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(prefId, value);
            editor.commit();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Uses the application context; the file name is the same, so readers using an Activity
     * context see the value.
     */
    public static void setPrefValueString(Context context, String prefId, String value)
    {
        try
        {
            SharedPreferences settings = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(prefId, value);
            editor.commit();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Create and start tracking session
     */
    private void startAnalyticsSession()
    {
        try
        {
            if (mTracker == null && analyticsId.length() != 0)
            {
                mTracker = AnalyticsProviderFactory.create(analyticsProvider, mActivity, analyticsId, trackingStrategy);
                mTracker.startTracking();
            }
        }
        catch (Exception ex)
        {
            mTracker = null;
        }
    }

    /**
     * Stop tracking session
     */
    private void stopAnalyticsSession()
    {
        try
        {
            if (mTracker != null)
            {
                mTracker.stopTracking();
                mTracker = null;
            }
        }
        catch (Exception ex)
        {
            mTracker = null; // Ignore the failure
        }
    }

    /**
     * Queues an install reward when the stored settings enable it ("reward.install.on" equal to
     * 1), name a non-empty package, give it a positive amount, and that package is not installed.
     * For package p the amount key is "reward.install.p.amount". In TEST_MODE no package counts as
     * installed.
     */
    private void updatePendingRewards()
    {
        if (mActivity == null)
        {
            AdUtils.log("Could not update pending rewards, mActivity null");
        }
        else
        {
            Context context = mActivity.getApplicationContext();

            if (context == null)
            {
                AdUtils.log("Could not update pending rewards, context null");
            }
            else
            {
                int installIsRewarded = ApplicationSettings.getValueInt(context, "reward.install.on", 0);
                String installRewardedPackage = ApplicationSettings.getValueString(context, "reward.install.package", null);
                int installRewardedAmount = ApplicationSettings.getValueInt(context, "reward.install." + installRewardedPackage + ".amount", 0);

                if ((installIsRewarded == 1)
                        && (installRewardedPackage != null)
                        && (!installRewardedPackage.equals(""))
                        && (installRewardedAmount > 0)
                        && (!isPackageInstalled(installRewardedPackage)))
                {
                    Reward.addPendingReward(installRewardedPackage, installRewardedAmount, mActivity);
                }
            }
        }
    }

    public String Locale()
    {
        return locale;
    }

    /**
     * Counts every call in "RATE_COUNTER" and shows the rating dialog on each eighth call (8, 16,
     * 24 ...) until "APP_RATED" becomes non-zero. It needs manage() to have created
     * mAppRatingDialog and set mActivity.
     */
    public void askRating()
    {
        if (mMarketVariation == MarketVariation.MV_AMAZON_STREAMING_BOX)
            return;

        int rateCount = getPrefValueInt(mActivity.getApplicationContext(), "RATE_COUNTER", 0);
        ++rateCount;

        setPrefValueInt(mActivity.getApplicationContext(), "RATE_COUNTER", rateCount);

        int ratedApp = getPrefValueInt(mActivity.getApplicationContext(), "APP_RATED", 0);

        if (((rateCount % 8) == 0) && (ratedApp == 0)) // Ask after defined number of session
        {
            mAppRatingDialog.showDialog();
        }
    }

    /**
     * Check if ads can be shown
     *
     * @return True if ads can be shown (at least ad provider is defined in list
     * of providers);
     */
    public boolean canShowAds()
    {

        return hasAdProviders();
    }

    /**
     * Only marks the release check as disabled; it has no effect until runCrossPromotion has
     * created a dialog, and the flag then stays set.
     */
    public void disablePopupDialogs()
    {
        try
        {
            if (!mAppReleaseTimeoutDisabled)
            {
                if (mAppReleaseCheck != null)
                {
                    mAppReleaseTimeoutDisabled = true;
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * @return the mActivity
     */
    public Activity getActivity()
    {
        return mActivity;
    }

    /**
     * Runs on the ProviderLoader background thread. It gathers country, package (or the test
     * override) and platform name, then sends the startup request. null means no priorities were
     * received. runCrossPromotion is called afterwards whatever the result, and it hands its work
     * to the UI thread.
     */
    String getAdProviderPriorities()
    {
        String result = null;

        try
        {
            String country = mActivity.getResources().getConfiguration().locale.getCountry();
            String packageName = mActivity.getPackageName();

            // A non-empty test package name makes the server answer for that package instead of
            // this app.
            if (testPackageName.length() > 0) // For testing
            {
                packageName = testPackageName;
            }

            String platformName = MarketVariation.derivePlatformName(mMarketVariation);

            AdUtils.log("Initial request...");

            if (getRequest)
            {
                result = getJsonFromServer(packageName, country, String.valueOf(mCurrentVersionCode), platformName);
            }
            else
            {
                result = getJsonFromServerPost(packageName, country, String.valueOf(mCurrentVersionCode), platformName, networkMcc);
            }

            AdUtils.log("Priorities are " + (result == null ? "NULL" : result));

            if (result == null)
            {
                AdUtils.log("Priorities are null. Using saved priorities...");
            }

            runCrossPromotion();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Get ad target layout
     *
     * @return Ad target layout
     */
    public RelativeLayout getAdTarget()
    {
        return adTarget;
    }

    public String getAdditionalParameters()
    {
        return mAdditionalRequestParams;
    }

    /**
     * Prefers the id stored in settings, then the one from adInfo, and returns an empty string
     * when neither exists.
     */
    public String getAdvertisingId()
    {
        if (advertisingId != null)
            return advertisingId;

        if (adInfo != null)
            return adInfo.getId();

        return "";
    }

    public String getBaseAddress()
    {
        return baseAddress;
    }

    /**
     * @return the container
     */
    public IResultContainer getContainer()
    {
        return container;
    }

    public int getCurrentVersionCode()
    {
        return mCurrentVersionCode;
    }

    public String getNetworkMcc()
    {
        return networkMcc;
    }

    public String getPackageName()
    {
        return mActivity.getPackageName();
    }

    public List<Reward> getPendingInstallRewards()
    {
        return Reward.getPendingInstallRewards(mActivity);
    }

    public String getPlatformName()
    {
        return MarketVariation.derivePlatformName(mMarketVariation);
    }

    public int getProviderShowLimit()
    {
        return providerShowLimit;
    }

    public String getSimMcc()
    {
        return simMcc;
    }

    public int getStartCountWithVersion()
    {
        return mStartupCountWithCurrentVersion;
    }

    public int getStartUpCount()
    {
        return mStartupCount;
    }

    public int getXAlignment()
    {
        return mXAlignment;
    }

    public int getYAlignment()
    {
        return mYAlignment;
    }

    /**
     * Reports false when no response has been parsed yet or when reading promotions throws.
     */
    public boolean hasPromotions()
    {
        try
        {
            if (container != null)
                return container.getPromotions().hasPromotions();
        }
        catch (Exception ex)
        {
        }
        return false;
    }

    /**
     * Hide ad networks
     */
    public void hideAds()
    {
        AdUtils.log("AdManager: hideAds");

        if (adProviderThread != null)
            adProviderThread.hideAdsInThread();
        else
        {
            AdUtils.log("Adproviderthread is null, can't hideAds()");
        }
    }

    /**
     * Set game to test mode
     *
     * @return Ad Manager instance
     */
    public AdManager inTestMode()
    {
        TEST_MODE = true;
        return this;
    }

    /**
     * Integer.MIN_VALUE means no stored value; 1 means limited tracking is on.
     */
    private int limitedTrackignEnabled;

    /**
     * A stored value wins: 1 gives true and any other stored number gives false. Without one,
     * adInfo decides, and with neither the answer is false.
     */
    public boolean isLimitAdTrackingEnabled()
    {
        // Use value in settings first priority, or, if null, use advertising info
        if (limitedTrackignEnabled > Integer.MIN_VALUE)
        {
            return (limitedTrackignEnabled == 1);
        }
        else if (adInfo != null)
        {
            return adInfo.isLimitAdTrackingEnabled();
        }

        return false;
    }

    /**
     * Check if package is installed
     *
     * @param packageName Android package
     * @return Whether given package is installed
     */
    public boolean isPackageInstalled(String packageName)
    {
        boolean isInstalled = false;

        if (!TEST_MODE) // Check only if TEST_MODE is inactive
        {
            PackageManager pm = mActivity.getPackageManager();

            try
            {
                pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                isInstalled = true;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                isInstalled = false;
            }
        }

        return isInstalled;
    }

    /**
     * True while the state machine is in NO_ADS, including the initial state before showAds;
     * NETWORK_OFF counts as not paused.
     */
    public boolean isPaused()
    {
        return hostAppState == HostAppState.NO_ADS;
    }

    /**
     * Check if Ad Manager is correctly initialised (use if AdManager is running
     * thread)
     *
     * @return Is ready
     */
    public boolean isReady()
    {
        return mIsReady;
    }

    public boolean isStarted()
    {
        return isStarted;
    }

    /**
     * Force load interstitial
     */
    public void loadInterstitial()
    {
        mInterstitialManager.loadInterstitial();
    }

    /**
     * Startup sequence; the order matters. initialise() sets mActivity for every later step. The
     * thread is started before messages are posted to mHandler. Interstitials get a delayed load,
     * analytics starts before the startup page view, and banner providers are sorted before the
     * loader fetches new priorities in the background.
     */
    @SuppressWarnings("deprecation")
    public void manage()
    {
        // Upper-cases with Locale.US so the result does not depend on the device's language rules.
        locale = activity.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US);
        this.initialise(activity, linkListener);

        // Only one provider thread is created per instance, even if manage() runs again.
        if (adProviderThread == null)
        {
            try
            {
                adProviderThread = new AdProviderThread(this);
                adProviderThread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
                adProviderThread.start();
                AdUtils.log("AdProviderThread initialized");
            }
            catch (Exception ex)
            {
                AdUtils.log(ex.getMessage());
            }
        }

        AdUtils.log("Using AdKit SDK Version " + sdkVersion);

        DeviceCapabilities.detectCapabilities(mActivity);

        // Overwrites the static default for every instance, based on locale and market variation.
        DEFAULT_AD_PRIORITY = MarketVariation.getDefaultAdPriority(locale, mMarketVariation);

        AdUtils.log("Default ad priority: " + DEFAULT_AD_PRIORITY);

        // Guards against an empty default so sorting always has an order to apply.
        if (DEFAULT_AD_PRIORITY.length() == 0)
        {
            DEFAULT_AD_PRIORITY = "in_mobi,millennial,admob";
            AdUtils.log("Default ad priority was empty, setting to: " + DEFAULT_AD_PRIORITY);
        }

        // The string saved from the last successful server reply wins over the default; in
        // TEST_MODE a non-empty override string wins over both.
        String provPrios = getPrefValueString(mActivity, "providerpriority", DEFAULT_AD_PRIORITY);

        if (TEST_MODE)
        {
            if (testAdProviderList.length() > 0)
                provPrios = testAdProviderList;
        }

        AdUtils.log("Interstitials enabled: " + (mInterstitialManager.isEnabled() ? "Yes" : "No"));

        // Interstitial providers are reordered only when reorderInterstitials(true) was set;
        // otherwise they keep the order they were added in.
        if (mInterstitialManager.isEnabled()) // Any existing interstitial providers?
        {
            if (reorderByServer)
            {
                InterstitialProviderComparator intComp = new InterstitialProviderComparator(provPrios);
                mInterstitialManager.mInterstitialProviders = intComp.sort(mInterstitialManager.mInterstitialProviders);
            }

            // Builds the name list only when logging is on, avoiding string work otherwise.
            if (AdUtils.logEnabled)
            {
                StringBuilder intList = new StringBuilder("Interstitial list: ");

                for (InterstitialProvider i : mInterstitialManager.mInterstitialProviders)
                {
                    intList.append(i.getName() + " ");
                }

                AdUtils.log(intList.toString());
            }

            // Loads the first interstitial five seconds after startup; onTick is empty because
            // only the final callback matters.
            new CountDownTimer(5000, 1000) // 5 seconds
            {
                public void onTick(long millisUntilFinished)
                {
                }

                public void onFinish()
                {
                    mInterstitialManager.loadInterstitial();
                }
            }.start();
        }

        // Logs the previous counters and resets them on every manage() call.
        AdUtils.log("AdStats: " + AdStatisticRecorder.instance().toString());
        AdStatisticRecorder.instance().clearCounters();

        startAnalyticsSession();

        AdUtils.log("Ads enabled: " + (hasAdProviders() ? "Yes" : "No"));

        // Sorting uses the saved or default priorities; the reply fetched by mProviderLoader is
        // only stored for the next launch.
        if (! withoutAds)
        {
            // Start loading ads
            AdUtils.log("Ads Enabled - loading....");

            AdProviderComparator comp = new AdProviderComparator(provPrios);

            mAdProviders = comp.sort(mAdProviders);

            AdUtils.log("Calling mproviderloader");
            mProviderLoader.execute(this);
        }
        else
        {
            AdUtils.log("Ads disabled - continuing...");
        }

        mAppRatingDialog = new AppRatingDialog(this, mMarketVariation);

        trackPageView("appStartup/" + appVersionId);

        // Posts NETWORK_OFF when offline, but IncomingHandler ignores that message in the initial
        // NO_ADS state.
        if (!checkNetworkConnection())
        {
            mHandler.sendEmptyMessage(MSG_TYPE_NETWORK_OFF);
        }
    }

    /**
     * May be called from any thread; the provider name travels in the message so the provider
     * thread can tell a stale callback from the current provider's. It is acted on only in
     * SHOW_ADS and ignored in NO_ADS and NETWORK_OFF.
     */
    public void onAdViewFailed(final AdProvider provider)
    {
        //Must pass onwards to queue so that ads are not shown when network is off.
        Message msg = Message.obtain();
        msg.what = MSG_TYPE_PROVIDER_FAILED;
        msg.obj = provider.getName();
        mHandler.sendMessage(msg);

        AdUtils.log("onAdViewFailed");
    }

    /**
     * Like onAdViewFailed, the name is carried in the message; success is handled in NO_ADS and
     * SHOW_ADS and ignored in NETWORK_OFF.
     */
    public void onAdViewSuccess(final AdProvider provider)
    {
        //Must pass onwards to queue so that ads are not shown when network is off.
        Message msg = Message.obtain();
        msg.what = MSG_TYPE_PROVIDER_SUCCESS;
        msg.obj = provider.getName();
        mHandler.sendMessage(msg);

        AdUtils.log("onAdViewSuccess " + provider.getName());
    }

    /**
     * Only a lost connection is forwarded. Restoring the network posts nothing; ads resume when
     * showAds() is called while in NETWORK_OFF and NetworkOffShowAds finds a connection.
     */
    @Override
    public void onConnectivityChanged(boolean newValue)
    {
        if (newValue == false)
        {
            AdUtils.log("Network turned off");
            mHandler.sendEmptyMessage(MSG_TYPE_NETWORK_OFF);
        }
    }

    /**
     * Tears down in order: analytics, then stop() (which hides ads), then the network receiver and
     * the static listener if it still points here. It quits the looper only when mHandler belongs
     * to this instance's thread. quitSafely still delivers messages already due, including the
     * NOADS just posted, and drops later ones.
     */
    public void onDestroy()
    {
        stopAnalyticsSession();
        stop();
        if (mNetworkMonitor != null && mActivity != null)
        {
            mActivity.getApplicationContext().unregisterReceiver(mNetworkMonitor);
            mNetworkMonitor = null;
        }
        if (NetworkMonitor.listener == this)
            NetworkMonitor.listener = null;
        if (mHandler != null && mHandler.getLooper().getThread() == adProviderThread)
            mHandler.getLooper().quitSafely();
        adProviderThread = null;
        mActivity = null;
    }

    /**
     * Only a started manager pauses. It remembers whether ads were visible so onResume can restore
     * them, stops analytics and posts NOADS.
     */
    public void onPause()
    {
        if (!isStarted)
        {
            AdUtils.log("AdManager not started so can't pause");
            return;
        }

        if (hostAppState == HostAppState.SHOW_ADS)
        {
            showAdsOnResume = true;
            AdUtils.log("Should show ads onResume");
        }

        AdUtils.log("AdManager: pause");

        stopAnalyticsSession();

        hideAds();
    }

    /**
     * With providers but not started, it returns before runCrossPromotion; without providers the
     * cross promotion runs regardless of the started flag. Statistics are sent on each resume of a
     * started manager.
     */
    public void onResume()
    {
        AdUtils.log("AdManager: resume");

        if (hasAdProviders())
        {
            if (!isStarted)
            {
                AdUtils.log("AdManager not started so can't resume");
                return;
            }

            AdStatisticRecorder.instance().sendStatistics();

            if (showAdsOnResume)
            {
                showAdsOnResume = false;
                showAds();
            }
        }

        runCrossPromotion();
    }

    /**
     * Remove ad provider from list of providers
     *
     * @param adProvider Ad provider to be removed
     * @return Ad manager instance
     */
    public AdManager removeAdProvider(AdProvider adProvider)
    {
        if (mAdProviders.contains(adProvider))
            mAdProviders.remove(adProvider);

        return this;
    }

    public AdManager reorderInterstitials(boolean enabled)
    {
        reorderByServer = enabled;
        return this;
    }

    /**
     * Run cross promotion and check if application is released
     */
    void runCrossPromotion()
    {
        final AdManager manager = this;

        // Create run listener for the async task
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                updatePendingRewards();

                // Params: interval, startup
                if (mAppReleaseCheck != null)
                {
                    mAppReleaseCheck.Destroy();
                    mAppReleaseCheck = null;
                }

                mAppReleaseCheck = new CrossPromotionDialog(manager, mLinkListener);
                mAppReleaseCheck.execute(10000L, getPrefValueInt(manager.getActivity(), "startup_counter", 1));
            }
        });
    }

    /**
     * Set category/event id for analytics.
     *
     * @param eventId Event id used by application
     */
    public void setAnalyticsCategoryId(String eventId)
    {
        if (mTracker != null)
            mTracker.setMainEventId(eventId);
    }

    /**
     * Posts SHOWADS to the provider thread; in NO_ADS this starts or resumes rotation, in
     * NETWORK_OFF it retries only if a connection exists.
     */
    public void showAds()
    {
        AdUtils.log("AdManager: showAds");

        if (adProviderThread != null)
            adProviderThread.showAdsInThread();
        else
        {
            AdUtils.log("Adproviderthread is null, can't showAds()");
        }
    }

    public void showInterstitial()
    {
        mInterstitialManager.showInterstitial();
    }

    /**
     * Only sets the flag; showing ads still requires showAds().
     */
    public void start()
    {
        if (!isStarted)
        {
            isStarted = true;
        }
    }

    /**
     * Stop Ad Manager.
     */
    public void stop()
    {
        AdUtils.log("AdManager: stopAdView");

        if (!isStarted)
        {
            AdUtils.log("AdManager not started so can't stop");
            return;
        }

        if (hasAdProviders())
        {
            // Stop Ads
            onPause();
        }

    }

    /**
     * Silently does nothing without a tracker and swallows tracker exceptions so tracking never
     * breaks the host app.
     */
    public void trackPageView(String page)
    {
        try
        {
            if (mTracker != null)
                mTracker.trackPageView(page);
        }
        catch (Exception ex)
        {
            // Don't crash because of tracking if fails
        }
    }

    public void updateRewardsStatus(List<Reward> r)
    {
        Reward.updateRewardsStatus(r, mActivity);
    }

    /**
     * Insertion order is the rotation order until manage() sorts the list; the same provider can
     * be added twice.
     */
    public AdManager withAdProvider(AdProvider adProvider)
    {
        AdUtils.log("Adding banner support for the " + adProvider.getName() + " network");

        adProvider.setAdManager(this);

        this.mAdProviders.add(adProvider);

        return this;
    }

    /**
     * Starts an asynchronous lookup; until it completes, getAdvertisingId() returns the stored
     * value or an empty string.
     */
    public AdManager withAdvertisingId()
    {
        try
        {
            new AdvertisingIdTask(this).execute();
        }
        catch (Exception ex)
        {
            AdUtils.log("Could not get the advertising ID: " + ex.getMessage());
        }

        return this;
    }

    /**
     * Apply the analytics provider for the game, using the native tracking strategy
     *
     * @param analyticsProvider Analytics provider to use (see IAnalyticsProvider
     * interface
     * @param analyticsId       Analytics category id for application
     * @return Ad Manager instance
     */
    public AdManager withAnalyticsProvider(int analyticsProvider, String analyticsId)
    {
        AdUtils.log("withAnalyticsProvider");
        return withAnalyticsProvider(analyticsProvider, analyticsId, null);
    }

    /**
     * Apply the analytics provider for the game
     *
     * @param analyticsProvider Analytics provider to use (see IAnalyticsProvider
     * interface
     * @param analyticsId       Analytics category id for application
     * @param trackingStrategy  Activate and deactivate tracking strategy
     * @return Ad Manager instance
     */
    public AdManager withAnalyticsProvider(int analyticsProvider, String analyticsId, ITrackingStrategy trackingStrategy)
    {
        AdUtils.log("withAnalyticsProvider 2");
        this.analyticsProvider = analyticsProvider;
        this.analyticsId = analyticsId;

        if (trackingStrategy == null)
        {
            this.trackingStrategy = new NativeTrackingStrategy();
        }
        else
        {
            this.trackingStrategy = trackingStrategy;
        }

        return this;
    }

    /**
     * Appends a trailing "/" when missing so that "api/startup_request" is joined as a path
     * segment.
     */
    public AdManager withBaseServerAddress(String baseAddress)
    {
        // Check that URI ends with / (path separator)
        this.baseAddress = (baseAddress.endsWith("/")) ? baseAddress : baseAddress + "/";

        AdUtils.log("Setting base server address to: " + this.baseAddress);

        return this;
    }

    //Use GET request. If not defined, POST request is used.
    public AdManager withGetRequest()
    {
        getRequest = true;
        return this;
    }

    /**
     * Add new interstitial provider to the list of providers
     *
     * @param interstitialProvider Interstitial provider to be added
     * @return Ad Manager instance
     */
    public AdManager withInterstitialProvider(InterstitialProvider interstitialProvider)
    {

        AdUtils.log("Adding interstitial support for the " + interstitialProvider.getName() + " network");

        mInterstitialManager.addInterstitialProvider(interstitialProvider);

        return this;
    }

    public AdManager withLayout(RelativeLayout adTarget)
    {
        this.adTarget = adTarget;
        return this;
    }

    /**
     * Turns on debugging logs on console
     *
     * @return Ad Manager instance
     */
    public AdManager withLogging()
    {
        AdUtils.logEnabled = true;
        return this;
    }

    /**
     * Stored in a static field, so the variation applies to every AdManager instance.
     */
    public AdManager withMarketVariation(int variation)
    {
        AdManager.mMarketVariation = variation;
        return this;
    }

    /**
     * Used for testing
     *
     * @param str String to be used to override list of ad providers
     * @return Ad Manager instance
     */
    public AdManager withOverridingProviderString(String str)
    {
        this.testAdProviderList = str;
        return this;
    }

    /**
     * Apply the number of times any given ad provider can be shown
     *
     * @param limit Ad provider show limit
     * @return Ad Manager instance
     */
    public AdManager withProviderLimit(int limit)
    {
        this.providerShowLimit = limit;
        return this;
    }

    /**
     * Used only by the GET request and getAdditionalParameters(). Calling it after manage()
     * replaces the MCC fragments that getCountryCodes appended.
     */
    public AdManager withRequestParameters(String parameters)
    {
        mAdditionalRequestParams = parameters;
        return this;
    }

    /**
     * Used only by the POST request, where each entry becomes a field of the "data" object.
     */
    public AdManager withRequestParameters(HashMap<String, String> parameters)
    {
        this.additionalReqParams = parameters;
        return this;
    }

    public AdManager withTestPackageName(String packageName)
    {
        this.testPackageName = packageName;
        return this;
    }

    /**
     * Add new video provider to the list of providers
     *
     * @param videoProvider Ad video provider to be added
     * @return Ad Manager instance
     */
    public AdManager withVideoProvider(VideoAdProvider videoProvider)
    {
        videoProvider.setAdManager(this);
        this.videoProviders.put(videoProvider.getName(), videoProvider);
        return this;
    }

    public AdManager withXAlignment(int xAlign)
    {
        this.mXAlignment = xAlign;
        return this;
    }

    public AdManager withYAlignment(int yAlign)
    {
        this.mYAlignment = yAlign;
        return this;
    }

    public AdManager withoutAds()
    {
        withoutAds = true;
        return this;
    }

    /**
     * States of the message dispatcher: SHOW_ADS rotates and refreshes, NO_ADS keeps the current
     * provider paused, and NETWORK_OFF waits for showAds with a working connection.
     */
    public enum HostAppState
    {
        SHOW_ADS,
        NO_ADS,
        NETWORK_OFF
    }

    /**
     * Runs on the provider thread and dispatches each message by the pair (hostAppState, message
     * code); unlisted pairs are dropped. Every exception is caught and logged so the looper keeps
     * processing later messages.
     */
    @SuppressLint("NewApi")
    static class IncomingHandler extends Handler
    {

        private final AdProviderThread adProviderThread;

        IncomingHandler(AdProviderThread adProviderThread)
        {
            this.adProviderThread = adProviderThread;
        }

        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                AdUtils.log("Received " + msg.what + " CurrentState: " + String.valueOf(hostAppState));

                switch (hostAppState)
                {
                    case NO_ADS:
                        switch (msg.what)
                        {
                            case MSG_TYPE_PROVIDER_SUCCESS:
                                adProviderThread.ProviderSuccess((String) msg.obj);
                                break;
                            case MSG_TYPE_NETWORK_OFF:
                                break;
                            case MSG_TYPE_SHOWADS:
                                adProviderThread.ShowAds();
                                break;
                            case MSG_TYPE_NOADS:
                                adProviderThread.NetworkOffNoAds();
                                break;
                        }
                        break;
                    case SHOW_ADS:
                        switch (msg.what)
                        {
                            case MSG_TYPE_PROVIDER_SUCCESS:
                                adProviderThread.ProviderSuccess((String) msg.obj);
                                break;
                            case MSG_TYPE_PROVIDER_FAILED:
                                adProviderThread.ProviderFailed((String) msg.obj);
                                break;
                            case MSG_TYPE_SHOW_NEXT_AD:
                                adProviderThread.ShowNextAd();
                                break;
                            case MSG_TYPE_NOADS:
                                adProviderThread.NoAds();
                                break;
                            case MSG_TYPE_NETWORK_OFF:
                                // Clears pending refresh timers first so no delayed SHOW_NEXT_AD
                                // fires after the provider is closed.
                                mHandler.removeCallbacksAndMessages(null);
                                adProviderThread.NetworkOff();
                                break;
                        }
                        break;
                    case NETWORK_OFF:
                        switch (msg.what)
                        {
                            case MSG_TYPE_SHOWADS:
                                adProviderThread.NetworkOffShowAds();
                                break;
                            case MSG_TYPE_NOADS:
                                adProviderThread.NetworkOffNoAds();
                                break;
                        }
                        break;
                    default:
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e)
                        {
                            // InterruptedException is problem state.
                            // Interrupted status has be cleared and, preferably,
                            // reported
                            AdUtils.log("Interrupted exception from Thread.sleep in AdManager");
                            AdUtils.log(e.getLocalizedMessage());
                            Thread.currentThread().interrupt();
                        }
                        break;
                }
            }
            catch (Exception ex)
            {

                AdUtils.log(ex.getMessage());

            }
        }
    }

    /**
     * Looper thread owning the rotation state. IncomingHandler calls its capitalised methods, and
     * they post follow-up messages to keep the cycle going. Only showAdsInThread and
     * hideAdsInThread are meant to be called from other threads.
     */
    @SuppressLint("NewApi")
    public class AdProviderThread extends Thread
    {
        /**
         * Index into mAdProviders of the provider in use; every reader wraps it back to 0 when it
         * reaches the list size.
         */
        int mCurrentAdProviderIdx = 0;
        AdProvider mCurrentProvider = null;

        AdManager adMan = null;
        /**
         * Names of providers that failed since the last success; when it holds as many names as
         * there are providers, ProviderFailed stops rotating and enters NETWORK_OFF.
         */
        List<String> failedProviders = null;

        /**
         * Used only to log the interval between consecutive ShowNextAd calls.
         */
        private long lastShow = 0;

        /**
         * Constructor for AdProvider thread
         *
         * @param adMan Ad Manager object
         */
        public AdProviderThread(AdManager adMan)
        {
            this.adMan = adMan;
            failedProviders = new ArrayList<String>();

            if (!this.adMan.hasAdProviders())
            {
                AdUtils.log("No ad providers so can't show ads");
            }
        }

        /**
         * Wraps the index, then creates the provider at it. With an empty list get(0) throws, and
         * when called from a message the handler catches and logs it.
         */
        private void CreateProvider()
        {
            if (mCurrentAdProviderIdx >= mAdProviders.size())
            {
                AdUtils.log("Resetting ad provider list to 0");
                mCurrentAdProviderIdx = 0;
            }

            mCurrentProvider = mAdProviders.get(mCurrentAdProviderIdx);
            mCurrentProvider.create(TEST_MODE);

            AdUtils.log("AdManager provider thread initialized");
        }

        /**
         * Closes the current provider and resets the index to 0, so the next provider after
         * recovery comes from the start of the list.
         */
        protected void NetworkOff()
        {
            AdUtils.log("MSG_TYPE_NETWORK_OFF");

            if (mCurrentProvider != null)
            {
                mCurrentProvider.close();
                mCurrentProvider = null;
            }

            mCurrentAdProviderIdx = 0;

            hostAppState = HostAppState.NETWORK_OFF;
        }

        /**
         * Pauses the current provider without changing state, so a provider left over from NO_ADS
         * also stops when entering or remaining in NETWORK_OFF.
         */
        protected void NetworkOffNoAds()
        {
            AdUtils.log("NetworkOffNoAds");

            if (adProviderThread.mCurrentProvider != null)
            {
                adProviderThread.mCurrentProvider.pause(); //we need to pause also the current NO_ADS provider in the case we are then after in the NETWORK_OFF state.
            }
        }

        /**
         * Leaves NETWORK_OFF only when a connection is present now, clearing the failure list.
         * With mCurrentProvider null after NetworkOff, ShowNextAd advances the index from 0 to 1,
         * so with three providers the second is created first.
         */
        protected void NetworkOffShowAds()
        {
            if (adProviderThread.adMan.checkNetworkConnection())
            {
                AdUtils.log("NetworkOffShowAds");

                adProviderThread.failedProviders.clear();
                hostAppState = HostAppState.SHOW_ADS;
                mHandler.sendEmptyMessage(MSG_TYPE_SHOW_NEXT_AD);
            }
        }

        /**
         * Drops pending refresh timers, records the hide time that ShowAds later uses to compute
         * visible time, and pauses rather than closes the provider so it can be resumed.
         */
        protected void NoAds()
        {
            AdUtils.log("SHOW_ADS - MSG_TYPE_NOADS");
            mHandler.removeCallbacksAndMessages(null);
            hostAppState = HostAppState.NO_ADS;

            if (adProviderThread.mCurrentProvider != null)
            {
                AdUtils.log("Provider should pause");
                adProviderThread.mCurrentProvider.pause();
            }

            //Set the time we hide the ad.
            adProviderThread.adMan.mAdHideTime = System.currentTimeMillis();
        }

        /**
         * A failure from a provider that is no longer current only closes that stale provider. A
         * failure of the current provider records its name, closes it and posts SHOW_NEXT_AD. In
         * either case another SHOW_NEXT_AD is posted while untried providers remain and the
         * network is up; otherwise the state becomes NETWORK_OFF.
         */
        protected void ProviderFailed(String providerName)
        {
            AdUtils.log("MSG_TYPE_PROVIDER_FAILED - SHOW_ADS");

            if (mCurrentProvider == null || mCurrentProvider.getName().equals(providerName) == false)
            {
                //OLD AD
                for (AdProvider adp : mAdProviders)
                {
                    if (adp.getName().equals(providerName))
                    {
                        AdUtils.log("Old provider failed, closing it " + providerName);
                        adp.close();
                    }
                }
            }
            else
            {
                if (mCurrentProvider != null)
                {
                    if (!failedProviders.contains(mCurrentProvider.getName()))
                    {
                        failedProviders.add(mCurrentProvider.getName());
                        AdUtils.log("Added failed provider " + mCurrentProvider.getName());
                    }

                    AdUtils.log("Closing failed provider " + mCurrentProvider.getName());

                    mCurrentProvider.hide();
                    mCurrentProvider.close();
                    mCurrentProvider = null;

                    mHandler.sendEmptyMessage(MSG_TYPE_SHOW_NEXT_AD);
                }
            }

            // For example with three providers, failures of all three give a size of 3, which is
            // not below 3, so rotation stops until showAds finds a connection. When two
            // SHOW_NEXT_AD messages are queued, the first ShowNextAd removes the second.
            if (failedProviders.size() < mAdProviders.size() && checkNetworkConnection())
            {
                mHandler.sendEmptyMessage(MSG_TYPE_SHOW_NEXT_AD);
                AdUtils.log("SHould show next ad");
            }
            else
            {
                hostAppState = HostAppState.NETWORK_OFF;
            }
        }

        /**
         * A stale success closes that provider. For the current one it makes the ad visible,
         * forgets earlier failures and schedules the next refresh one minute later. If an earlier
         * delayed SHOW_NEXT_AD is still queued, the first to fire runs ShowNextAd, which removes
         * the others.
         */
        protected void ProviderSuccess(String providerName)
        {
            if (mCurrentProvider == null || mCurrentProvider.getName().equals(providerName) == false)
            {
                AdUtils.log("Old adprovider success call detected, closing: " + providerName);

                for (AdProvider adp : mAdProviders)
                {
                    if (adp.getName().equals(providerName))
                    {
                        adp.close();
                    }
                }
            }
            else
            {
                //Show now ad as it has been painted on screen.
                AdUtils.log("Ad show success. Clearing failed list");

                mCurrentProvider.show();
                failedProviders.clear();

                mHandler.sendEmptyMessageDelayed(MSG_TYPE_SHOW_NEXT_AD, REFRESH_LIMIT);
            }
        }

        /**
         * Entry from NO_ADS. Without a current provider it creates one and schedules a refresh.
         * Otherwise it resumes the paused provider with only the remaining refresh time. Example:
         * shown at t, hidden at t + 20000 ms, so 20000 is added to timeCurrentAdShown and the next
         * refresh comes after 40000 ms. A total above 60000 gives 0 and an immediate refresh.
         */
        protected void ShowAds()
        {
            AdUtils.log("NO_ADS - MSG_TYPE_SHOWADS");

            // The previous show time must be captured before it is overwritten, since it is the
            // start of the visible stretch being measured.
            long previousShowTime = mAdShowTime;
            mAdShowTime = System.currentTimeMillis(); //Set current show time.

            hostAppState = HostAppState.SHOW_ADS;

            AdUtils.log("Show ads in thread");

            if (mAdProviders == null || mAdProviders.isEmpty())
            {
                AdUtils.log("Can't show ads since mAdProviders is empty");
            }
            else
            {
                if (mCurrentAdProviderIdx >= mAdProviders.size())
                {
                    AdUtils.log("Resetting ad provider list to 0");
                    mCurrentAdProviderIdx = 0;
                }

                if (mCurrentProvider == null)
                {
                    AdUtils.log("Current provider is null, requesting next provider");

                    CreateProvider();
                    // Removes older timers so exactly one refresh is pending after creation.
                    mHandler.removeCallbacksAndMessages(null);

                    //No need to show ad here as it has been created on the same pass.
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_SHOW_NEXT_AD, REFRESH_LIMIT);
                }
                else
                {
                    //Current provider exist and is already visible, resume it.

                    //Ad show time.
                    long timeShown = mAdHideTime - previousShowTime;

                    AdUtils.log("Time shown " + timeShown);
                    timeCurrentAdShown += timeShown;
                    AdUtils.log("timeCurrentAdShown shown " + timeCurrentAdShown);

                    long timeToNextRefresh = (REFRESH_LIMIT - timeCurrentAdShown);

                    if (timeToNextRefresh < 0)
                    {
                        timeToNextRefresh = 0;
                    }

                    AdUtils.log("Time to next refresh: " + timeToNextRefresh);

                    mCurrentProvider.resume();
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_SHOW_NEXT_AD, timeToNextRefresh);
                }
            }
        }

        /**
         * Either rotates to the next provider or refreshes the current one. It rotates when there
         * is no provider, the provider cannot refresh, or it is in the failure list. The rotation
         * path schedules no timer: the new provider's success or failure callback drives the next
         * step. A refresh re-arms the one-minute timer, or posts NETWORK_OFF when offline.
         */
        protected void ShowNextAd()
        {
            AdUtils.log("SHOW_ADS - MSG_TYPE_SHOW_NEXT_AD");

            if (lastShow > 0)
            {
                long newShow = System.currentTimeMillis();
                AdUtils.log("LAST SHOW " + (newShow - lastShow));
                lastShow = newShow;
            }

            lastShow = System.currentTimeMillis();

            // Clears any other pending timers so only the chain started here continues.
            mHandler.removeCallbacksAndMessages(null);

            // A new cycle starts, so the visible-time budget used by ShowAds restarts from 0.
            timeCurrentAdShown = 0;
            mAdShowTime = System.currentTimeMillis();

            if (mCurrentProvider == null || mCurrentProvider.canRefresh() == false || failedProviders.contains(mCurrentProvider.getName()))
            {

                if (mCurrentProvider != null)
                {
                    mCurrentProvider.close();

                    AdUtils.log("Closing current provider " + mCurrentProvider.getName());
                }

                AdUtils.log("Switching to next provider");

                // For example with three providers, index 2 becomes 3 and wraps to 0;
                // CreateProvider applies the same wrap.
                mCurrentAdProviderIdx++;

                if (mCurrentAdProviderIdx >= mAdProviders.size())
                {
                    AdUtils.log("Resetting ad provider list to 0");
                    mCurrentAdProviderIdx = 0;
                }

                CreateProvider();
            }
            else
            {
                if (!checkNetworkConnection())
                {
                    mHandler.sendEmptyMessage(MSG_TYPE_NETWORK_OFF);
                }
                else
                {
                    AdUtils.log("Refreshing current provider " + mCurrentProvider.getName());

                    mCurrentProvider.incrementTimesShown();
                    mCurrentProvider.refresh();

                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_SHOW_NEXT_AD, REFRESH_LIMIT);

                    AdUtils.log("Refreshing " + mCurrentProvider.getName());
                }
            }
        }

        /**
         * Callable from any thread; if the looper thread has not created mHandler yet, the request
         * is logged and lost.
         */
        protected void hideAdsInThread()
        {
            if (mHandler == null)
                AdUtils.log("hideAdsInThread in thread not done, mHandler null");
            else
                mHandler.sendEmptyMessage(MSG_TYPE_NOADS);
        }

        /**
         * Looper.prepare must come before the Handler is constructed because a Handler binds to
         * the current thread's looper. mIsReady is set once mHandler exists, and loop() blocks
         * until the looper is quit in onDestroy.
         */
        @Override
        public void run()
        {
            Looper.prepare();

            mHandler = new IncomingHandler(this);

            mIsReady = true;

            Looper.loop();
        }

        /**
         * Same contract as hideAdsInThread: it posts SHOWADS, or logs and drops the request while
         * mHandler is still null.
         */
        protected void showAdsInThread()
        {
            if (mHandler == null)
                AdUtils.log("showAdsInThread in thread not done, mHandler null");
            else
                mHandler.sendEmptyMessage(MSG_TYPE_SHOWADS);
        }

    }

}
