/*
 * Exposes the GetSocial SDK to a Unity game through one shared bridge object, and most of its
 * methods post their work to the UI thread with runOnUiThread from UnityBridgeBase. initBridge
 * creates the instance on first use and then calls onResume. The task that onResume posts stores
 * the GetSocial instance in the getSocial field, which most other methods read, so initBridge has
 * to run before them. Methods that return a value wrap a Callable with a fallback value, while
 * void methods post a Runnable and report back through observers or listeners. Several methods
 * turn SDK objects into strings for Unity, such as serialized identities, JSON referral data and
 * Base64 images.
 */
package im.getsocial.sdk.core.unity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.unity3d.player.UnityPlayer;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.GetSocialBuildConfig;
import im.getsocial.sdk.core.IdentityInfo;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.UserIdentity;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.analytics.Analytics;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.notification.UnreadNotificationsCountMonitor;
import im.getsocial.sdk.core.plugins.InvitePlugin;
import im.getsocial.sdk.core.rawdata.OnRawDataListener;
import im.getsocial.sdk.core.rawdata.RawData;
import im.getsocial.sdk.core.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSocialUnityBridge extends UnityBridgeBase {

    /**
     * Keeps the activity from the first initBridge call only, because later calls reuse the
     * existing instance; onResume passes this same activity to GetSocial each time.
     */
    private Activity activity;
    /**
     * Stays null until the task posted by onResume runs, and stays null if GetSocial.getInstance
     * returns null, so methods that use it without a check depend on that task having run
     * successfully.
     */
    private GetSocial getSocial;
    /**
     * Set to true inside init's posted task right after the SDK init call is made, so it records
     * that init was requested, not that it succeeded.
     */
    private boolean isInitialized;
    private static GetSocialUnityBridge instance;

    /**
     * Sets the log verbosity level to 2 whenever the build is not the master environment, and
     * leaves logging unchanged otherwise.
     */
    private GetSocialUnityBridge(final Activity context) {
        activity = context;
        if (!GetSocialBuildConfig.isMasterEnvironment()) {
            Log.setVerbosityLevel(2);
        }
    }

    /**
     * Uses the activity Unity currently reports as the host.
     */
    public static GetSocialUnityBridge initBridge() {
        return initBridge(UnityPlayer.currentActivity);
    }

    /**
     * Creates the instance lazily and ignores the activity argument once an instance exists; each
     * call, including the first, triggers onResume so getSocial is fetched and resumed again.
     */
    public static GetSocialUnityBridge initBridge(final Activity activity) {
        if (instance == null) {
            instance = new GetSocialUnityBridge(activity);
        }

        instance.onResume();

        return instance;
    }

    /**
     * Called on each onResume that gets a GetSocial instance, before the SDK's own onResume: it
     * tags analytics as coming from Unity, shows layers as dialogs and turns off input text
     * suggestions.
     */
    private void setupGetSocialForUnity() {
        Analytics.sdk = Analytics.Sdk.Unity;
        GetSocial.getConfiguration().setLayerType(GetSocial.LAYER_TYPE_DIALOG);
        GetSocial.getConfiguration().setInputTextSuggestonsEnabled(false);
    }

    /**
     * The JSON identity string is parsed on the UI thread, and the resulting IdentityInfo goes to
     * the SDK together with the caller's observer.
     */
    public void addUserIdentityInfo(final String serializedIdentityInfo, final GetSocial.UpdateIdentityInfoObserver observer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IdentityInfo identityInfo = IdentityInfo.createFromJsonString(serializedIdentityInfo);
                getSocial.addUserIdentity(identityInfo, observer);
            }
        });
    }

    public void closeView(boolean started) {
        // Copies the parameter into a final local so that the anonymous Runnable can capture it.
        final boolean _started = started;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.closeView(_started);
            }
        });
    }

    public String getApiVersion() {
        return GetSocialBuildConfig.API_VERSION;
    }

    public Configuration getConfiguration() {
        return GetSocial.getConfiguration();
    }

    public String getEnvironment() {
        return GetSocialBuildConfig.ENVIRONMENT;
    }

    public void getExternalId(final String provider, final String id, final GetExternalIdListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wraps the SDK callback so that a failure is logged with its exception message
                // before it is forwarded; a successful external id passes through unchanged.
                getSocial.getExternalId(provider, id, new GetSocial.OnOperationResultListener<String>() {
                    @Override
                    public void onFailure(Exception exception) {
                        Log.e(exception.getMessage());
                        listener.onFailure(exception);
                    }

                    @Override
                    public void onSuccess(String externalId) {
                        listener.onSuccess(externalId);
                    }
                });
            }
        });

    }

    public String getLanguage() {
        // Reads the language through runOnUiThread and passes "en" as the fallback value.
        return runOnUiThread(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getSocial.getLanguage();
            }
        }, "en");
    }

    public void getLastSave(final GetSocial.OperationObserver observer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wraps the caller's observer because the SDK hands back a JSON document, not the
                // saved body itself.
                getSocial.getLastSave(new GetSocial.OperationObserver() {
                    @Override
                    public void onFailure() {
                        observer.onFailure();
                    }

                    @Override
                    public void onSuccess(String error) {
                        JSONObject jsonResult;
                        try {
                            // For example, {"data":"abc"} makes observer.onSuccess receive "abc";
                            // text that is not a JSON object, or that has no "data" key, throws
                            // JSONException and becomes onFailure.
                            jsonResult = new JSONObject(error);
                            String result = jsonResult.getString("data");
                            observer.onSuccess(result);
                        } catch (JSONException e) {
                            observer.onFailure();
                        }
                    }
                });
            }
        });
    }

    public void getLeaderboard(final String leaderboardId, final OnRawDataListener callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RawData.getLeaderboard(leaderboardId, callback);
            }
        });
    }

    public void getLeaderboardScores(final String leaderboardId, final int offset, final int limit, final int type, final OnRawDataListener callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RawData.getLeaderboardScores(leaderboardId, offset, limit, type, callback);
            }
        });
    }

    public void getLeaderboards(final int offset, final int limit, final OnRawDataListener callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RawData.getLeaderboards(offset, limit, callback);
            }
        });
    }

    public void getLeaderboards(final List<String> leaderboardIds, final OnRawDataListener callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Copies the list into a HashSet, so duplicate ids collapse and order is lost:
                // ["a","b","a"] is requested as the set {a, b}.
                RawData.getLeaderboards(new HashSet<>(leaderboardIds), callback);
            }
        });
    }

    public String getLoggedInUser() {
        // Serializes the logged-in user on the UI thread and passes "" as the fallback value.
        return runOnUiThread(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getSocial.getLoggedInUser().serialize();
            }
        }, "");
    }

    public int getNumberOfUnreadNotifications() {
        return runOnUiThread(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Reads the count from the notifications monitor singleton, not from getSocial,
                // with 0 as the fallback value.
                return UnreadNotificationsCountMonitor.getInstance().getNumber();
            }
        }, 0);
    }

    public String[] getSupportedInviteProviders() {
        // Passes an empty array as the fallback, so callers get an array rather than null when
        // that fallback is returned.
        return runOnUiThread(new Callable<String[]>() {
            @Override
            public String[] call() throws Exception {
                return getSocial.getSupportedInviteProviders();
            }
        }, new String[0]);
    }

    public String getVersion() {
        return GetSocial.VERSION;
    }

    public void init(final String appId, final GetSocial.OperationObserver observer) {
        // The check runs on the calling thread, but the flag is only set once the posted task
        // runs.
        if (!isInitialized) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getSocial.init(appId, observer);
                    isInitialized = true;
                }
            });
        }
    }

    public void inviteFriendsUsingProvider(final String provider, final String subject, final String text, final byte[] imageBytes, final String referralData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The image stays optional: null bytes, or bytes that
                // BitmapFactory.decodeByteArray cannot decode (it returns null), lead to an invite
                // without an image.
                Bitmap image = null;
                if (imageBytes != null) {
                    image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                }
                Map<String, String> referralDataParsed = null;
                try {
                    if (referralData != null) {
                        // Referral data must be a JSON object string, which is flattened to a
                        // string map; for example {"level":"3"} becomes a map with level to 3.
                        referralDataParsed = Utilities.jsonObjectToMap(new JSONObject(referralData));
                    }
                } catch (JSONException exception) {
                    // Invalid JSON is logged and the invite still goes ahead, with null referral
                    // data.
                    Log.w("Ignoring specified referral data, reason: internal error");
                }
                getSocial.inviteFriendsUsingProvider(provider, subject, text, image, referralDataParsed);
            }
        });
    }

    public boolean isInitialized() {
        // Passes false as the fallback, so a failed lookup reads as not initialized.
        return runOnUiThread(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return getSocial.isInitialized();
            }
        }, false);
    }

    public boolean isUserLoggedIn() {
        // Passes false as the fallback, so a failed lookup reads as logged out.
        return runOnUiThread(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return getSocial.isUserLoggedIn();
            }
        }, false);
    }


    public void login(final String identities, final GetSocial.LoginObserver observer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Takes the identities as a JSON string and parses them into IdentityInfo in the
                // same way as addUserIdentityInfo.
                IdentityInfo identityInfo = IdentityInfo.createFromJsonString(identities);
                getSocial.login(identityInfo, observer);
            }
        });
    }

    public void logout(final GetSocial.LogoutObserver observer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.logout(observer);
            }
        });
    }

    public void onPause() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers the case where onResume's task has not yet set getSocial
                // or could not get an instance.
                if (getSocial != null) {
                    getSocial.onPause();
                }
            }
        });
    }

    public void onResume() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fetches the instance again on every resume, using the activity stored at
                // construction.
                getSocial = GetSocial.getInstance(activity);

                if (getSocial != null) {
                    setupGetSocialForUnity();
                    getSocial.onResume(activity);
                } else {
                    // The field is left null here, so later calls that use getSocial without a
                    // check will fail.
                    Log.e("UnityBridge failed to initialized GetSocial. Errors ahead.");
                }
            }
        });

    }

    public void postActivity(final String text, final byte[] imageBytes, final String buttonTitle, final String buttonActionType, final String buttonActionData, final GetSocial.OperationObserver operationObserver) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the image bytes to the SDK as they are, unlike
                // inviteFriendsUsingProvider, which decodes them into a Bitmap first.
                getSocial.postActivity(text, imageBytes, buttonTitle, buttonActionType, buttonActionData, operationObserver);
            }
        });
    }

    public void registerInvitePlugin(final String providerId, final UnityInvitePlugin unityInvitePlugin) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wraps the Unity plugin in InvitePluginAdapter so that the SDK sees an ordinary
                // InvitePlugin.
                getSocial.registerPlugin(providerId, new InvitePluginAdapter(unityInvitePlugin));
            }
        });
    }

    public void removeUserIdentity(final String providerId, final GetSocial.UpdateIdentityInfoObserver observer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.removeUserIdentity(providerId, observer);
            }
        });
    }

    public void restoreView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.restoreView();
            }
        });
    }

    public void save(final String body) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.save(body);
            }
        });
    }

    public void setLanguage(final String language) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.setLanguage(language);
            }
        });
    }

    public void setOnActivityActionClickListener(final GetSocial.OnActivityActionClickListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.setOnActivityActionClickListener(listener);
            }
        });
    }

    public void setOnAppAvatarClickHandler(final GetSocial.OnAppAvatarClickHandler handler) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.setOnAppAvatarClickHandler(handler);
            }
        });

    }

    public void setOnInviteButtonClickListener(final GetSocial.OnInviteButtonClickListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.setOnInviteButtonClickListener(listener);
            }
        });

    }

    public void setOnInviteFriendsListener(final GetSocial.InviteFriendsListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.setInviteFriendsListener(listener);
            }
        });

    }

    public void setOnLayerStateChangeListener(final GetSocial.OnLayerStateChangeListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.setOnLayerStateChangeListener(listener);
            }
        });
    }

    public void setOnLoginRequestListener(final GetSocial.OnLoginRequestListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.setOnLoginRequestListener(listener);
            }
        });
    }

    public void setOnReferralDataReceivedListener(final OnReferralDataReceivedListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Serializes the referral data list to a JSON array string for Unity
                GetSocial.OnReferralDataReceivedListener onReferralDataReceivedListener = new GetSocial.OnReferralDataReceivedListener() {
                    @Override
                    public void onReferralDataReceived(List<Map<String, String>> referralData) {
                        // Turns each map into one JSON object in an array, so [{ref: x}] reaches
                        // Unity as the string [{"ref":"x"}] and an empty list arrives as "[]".
                        JSONArray referralDataListSerialized = new JSONArray();
                        JSONObject referralDataMapSerialized;
                        for (Map<String, String> mapData : referralData) {
                            referralDataMapSerialized = new JSONObject(mapData);
                            referralDataListSerialized.put(referralDataMapSerialized);
                        }

                        listener.onReferralDataReceived(referralDataListSerialized.toString());
                    }
                };
                getSocial.setOnReferralDataReceivedListener(onReferralDataReceivedListener);
            }
        });
    }

    public void setOnUnreadNotificationsCountChangeListener(final GetSocial.OnUnreadNotificationsCountChangedListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.setOnUnreadNotificationsCountChangedListener(listener);
            }
        });
    }

    public void setOnUserAvatarClickHandler(final OnUserAvatarClickListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.setOnUserAvatarClickHandler(new GetSocial.OnUserAvatarClickHandler() {
                    @Override
                    public boolean onUserAvatarClick(UserIdentity identity, int viewPosition) {
                        // Serializes the identity for Unity and returns the listener's boolean to
                        // the SDK unchanged.
                        return listener.onUserAvatarClick(identity.serialize(), viewPosition);
                    }
                });
            }
        });
    }

    public void setOnUserGeneratedContentListener(final GetSocial.OnUserGeneratedContentListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.setOnUserGeneratedContentListener(listener);
            }

        });
    }

    public void setUserIdentityChangedListener(final UserIdentityListener userIdentityListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.setUserIdentityObserver(new GetSocial.UserIdentityObserver() {
                    @Override
                    public void onUserIdentityUpdated(UserIdentity userIdentity) {
                        // A null identity is reported to Unity as an empty string, so the Unity
                        // side should treat "" as having no identity.
                        if (userIdentity == null) {
                            userIdentityListener.onUserIdentityUpdated("");
                        } else {
                            userIdentityListener.onUserIdentityUpdated(userIdentity.serialize());
                        }
                    }
                });

            }
        });
    }

    public void showSerializedView(final String serializedViewBuilder, final ViewBuilder.ViewBuilderActionObserver viewBuilderActionObserver) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the view from its serialized form and shows it, with no use of
                // getSocial here.
                ViewBuilder.deserializeAndShow(serializedViewBuilder, viewBuilderActionObserver);
            }
        });
    }

    public void submitLeaderboardScore(final String leaderboardId, final int score, final SubmitLeaderboardScoreListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logs and forwards failures; onSuccess passes on the Integer that the SDK
                // reports, which shadows the submitted score parameter.
                getSocial.submitLeaderboardScore(leaderboardId, score, new GetSocial.OnOperationResultListener<Integer>() {
                    @Override
                    public void onFailure(Exception exception) {
                        Log.e(exception.getMessage());
                        listener.onFailure(exception);
                    }

                    @Override
                    public void onSuccess(Integer score) {
                        listener.onSuccess(score);
                    }
                });
            }
        });
    }

    /**
     * Adapts the SDK's InvitePlugin calls to UnityInvitePlugin by converting the Bitmap image into
     * a Base64 string.
     */
    private class InvitePluginAdapter extends InvitePlugin {

        private UnityInvitePlugin unityInvitePlugin;

        public InvitePluginAdapter(UnityInvitePlugin unityInvitePlugin) {
            this.unityInvitePlugin = unityInvitePlugin;
        }

        @Override
        public void inviteFriends(final Context context,
                                  final String subject,
                                  final String text,
                                  final String url,
                                  final Bitmap image,
                                  final InvitePlugin.InviteFriendsObserver inviteFriendsObserver) {
            // Posting the work means inviteFriends returns before the Unity plugin has been
            // called.
            GetSocialUnityBridge.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Encodes a non-null image as Base64 PNG at quality 100, and sends "" when
                    // there is no image, so the plugin always receives a string.
                    String base64Image = image != null ? Utilities.encodeBitmapToBase64(image, Bitmap.CompressFormat.PNG, 100) : "";
                    unityInvitePlugin.inviteFriends(context, subject, text, base64Image, inviteFriendsObserver);
                }
            });

        }

        @Override
        public boolean isAvailableForDevice(Context context) {
            // Runs on the caller's thread directly, unlike inviteFriends, so the Unity plugin must
            // answer synchronously.
            return unityInvitePlugin.isAvailableForDevice(context);
        }
    }
}
