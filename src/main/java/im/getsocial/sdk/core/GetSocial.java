/*
 * Acts as the SDK's process-wide entry point: a lazily created singleton that wires session,
 * analytics, operation handling and connectivity together and exposes the calls a host app makes.
 * Most public methods build an operation object, attach an observer that turns its outcome into a
 * caller-facing listener call, and hand it to OperationHandler. Initialization is event driven:
 * init(String, OperationObserver) stores the key and asks the session for a game, and the GAME
 * branch of the session entity observer then marks the SDK initialized, reports success and
 * registers invite plugins. The app must call getInstance(Context) first, then forward its
 * activity lifecycle through onResume, onPause and onNewIntent so the UI controller, connectivity
 * tracking and link handling stay attached.
 */
package im.getsocial.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import im.getsocial.sdk.core.UI.Controller;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.UI.builder.ActivitiesViewBuilder;
import im.getsocial.sdk.core.UI.builder.NotificationsViewBuilder;
import im.getsocial.sdk.core.UI.builder.SmartInviteViewBuilder;
import im.getsocial.sdk.core.UI.builder.UserListViewBuilder;
import im.getsocial.sdk.core.UI.content.Activities;
import im.getsocial.sdk.core.UI.content.PostView;
import im.getsocial.sdk.core.analytics.Analytics;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.events.Bus;
import im.getsocial.sdk.core.events.Event;
import im.getsocial.sdk.core.gcm.GcmRegistrar;
import im.getsocial.sdk.core.gcm.GetSocialGcmBroadcastObserver;
import im.getsocial.sdk.core.gcm.NotificationObject;
import im.getsocial.sdk.core.gcm.NotificationReceiver;
import im.getsocial.sdk.core.gms.AdvertisingIdClient;
import im.getsocial.sdk.core.notification.UnreadNotificationsCountMonitor;
import im.getsocial.sdk.core.observers.EntityChangedObserver;
import im.getsocial.sdk.core.observers.QueueableOperationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.AuthenticateUserWithProvider;
import im.getsocial.sdk.core.operations.DeleteSession;
import im.getsocial.sdk.core.operations.Discuss;
import im.getsocial.sdk.core.operations.GetExternalIds;
import im.getsocial.sdk.core.operations.GetLeaderboard;
import im.getsocial.sdk.core.operations.GetLeaderboardScores;
import im.getsocial.sdk.core.operations.GetLeaderboardsByIds;
import im.getsocial.sdk.core.operations.GetLeaderboardsByPage;
import im.getsocial.sdk.core.operations.GetSave;
import im.getsocial.sdk.core.operations.ManageGameCache;
import im.getsocial.sdk.core.operations.ManageUserCache;
import im.getsocial.sdk.core.operations.ReferralDataUrlUpdate;
import im.getsocial.sdk.core.operations.Save;
import im.getsocial.sdk.core.operations.SubmitLeaderboardScore;
import im.getsocial.sdk.core.operations.TrackInstall;
import im.getsocial.sdk.core.operations.TrackInvitesReceived;
import im.getsocial.sdk.core.operations.UpdateAuthenticationInfo;
import im.getsocial.sdk.core.operations.UploadActivityWithImage;
import im.getsocial.sdk.core.operations.UserPushNotificationsUpdate;
import im.getsocial.sdk.core.plugins.InvitePlugin;
import im.getsocial.sdk.core.plugins.Plugin;
import im.getsocial.sdk.core.plugins.PluginManager;
import im.getsocial.sdk.core.plugins.utils.InviteBuilder;
import im.getsocial.sdk.core.plugins.utils.PluginUtils;
import im.getsocial.sdk.core.resources.Leaderboard;
import im.getsocial.sdk.core.resources.LeaderboardScore;
import im.getsocial.sdk.core.resources.entities.AuthGame;
import im.getsocial.sdk.core.resources.entities.AuthUser;
import im.getsocial.sdk.core.resources.entities.User;
import im.getsocial.sdk.core.strings.Localisation;
import im.getsocial.sdk.core.util.AppLinkData;
import im.getsocial.sdk.core.util.Authenticator;
import im.getsocial.sdk.core.util.ConfigurationHelper;
import im.getsocial.sdk.core.util.Internet;
import im.getsocial.sdk.core.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GetSocial {
    /**
     * Built once at class load from build-config values: on a non-master environment the
     * environment name and a dot are inserted in front of the shared host part, and the API
     * version follows a 'v' in the path, which ends with a slash.
     */
    public static final String API = "https://api2." + (GetSocialBuildConfig.isMasterEnvironment() ? "" : GetSocialBuildConfig.ENVIRONMENT + ".") + "sdkapi.example/api/v" + GetSocialBuildConfig.API_VERSION + "/";
    public static final String VERSION = GetSocialBuildConfig.VERSION_NAME;
    public static final String PLACEHOLDER_APP_NAME = "[APP_NAME]";
    public static final String PLACEHOLDER_APP_ICON_URL = "[APP_ICON_URL]";
    public static final String PLACEHOLDER_APP_INVITE_URL = "[APP_INVITE_URL]";
    public static final String PLACEHOLDER_APP_PACKAGE_NAME = "[APP_PACKAGE_NAME]";

    public static final String PLACEHOLDER_USER_DISPLAY_NAME = "[USER_NAME]";

    public static final int LAYER_TYPE_VIEW = 1;
    public static final int LAYER_TYPE_DIALOG = 2;
    public static final int LAYER_TYPE_POP_UP_WINDOW = 3;

    public static final int ANIMATION_NONE = 0;
    public static final int ANIMATION_SCALE = 1;
    public static final int ANIMATION_FADE = 2;
    public static final int ANIMATION_FADE_AND_SCALE = 3;

    /**
     * Identifies the screen an avatar tap came from; onUserAvatarClickIntent reads it from the
     * current content view, and the default avatar behaviour does nothing when it equals
     * SOURCE_CHAT.
     */
    public static final int SOURCE_NOTIFICATIONS = 1;
    public static final int SOURCE_CHAT_LIST = 2;
    public static final int SOURCE_CHAT = 3;
    public static final int SOURCE_CHAT_ROOM = 4;
    public static final int SOURCE_ACTIVITIES = 5;
    public static final int SOURCE_COMMENTS = 6;
    public static final int SOURCE_LIKE_LIST = 7;
    public static final int SOURCE_FOLLOWING_LIST = 8;

    public static final String SCALE_MODE_SCALE_WITH_SCREEN_SIZE = "scale-with-screen-size";
    public static final String SCALE_MODE_CONSTANT_PHYSICAL_SIZE = "constant-physical-size";

    public static final int SCORE_TYPE_WORLD = 1;
    public static final int SCORE_TYPE_FOLLOWING = 2;
    public static final int SCORE_TYPE_OTHERS = 3;

    public static final int LEADERBOARD_DIRECTION_ASC = 1;
    public static final int LEADERBOARD_DIRECTION_DESC = 2;

    public static final int CONTENT_TYPE_ACTIVITY = 1;
    public static final int CONTENT_TYPE_COMMENT = 2;
    public static final int CONTENT_TYPE_PRIVATE_CHAT_MESSAGE = 3;
    public static final int CONTENT_TYPE_GROUP_CHAT_MESSAGE = 4;
    public static final int CONTENT_TYPE_PUBLIC_CHAT_MESSAGE = 5;

    /**
     * Only one listener set through setOnLayerStateChangeListener is registered with the
     * controller at a time; this stored reference is what gets removed when it is replaced.
     */
    protected OnLayerStateChangeListener onLayerStateChangeListener;
    /**
     * Told about each change of userIdentity made by the entity observer, addUserIdentity and
     * removeUserIdentity; receives null when the session no longer holds a user.
     */
    protected UserIdentityObserver userIdentityObserver;
    /**
     * Assigned inside the constructor before any listener is registered, so callbacks that call
     * getInstance() find it even while getInstance(Context) is still constructing.
     */
    private static GetSocial singleton;
    private Context applicationContext;
    /**
     * Compared by reference in onNewIntent so the same Intent object, which onResume passes in on
     * every resume, is processed only once.
     */
    private Intent lastIntent;
    private Controller controller = new Controller();
    private Configuration configuration = new Configuration();
    /**
     * The app key given to init; kept so connectivity recovery and onInvalidSession can run init()
     * again later.
     */
    private String key;
    /**
     * Set to true the first time a non-disabled game entity arrives; the shown code never sets it
     * back to false.
     */
    private boolean isInitialized = false;
    /**
     * Pending result callback for init; nulled after its first onSuccess or onFailure so it fires
     * at most once per init call.
     */
    private OperationObserver appInitializationObserver;
    private OnTakeScreenshotListener onTakeScreenShotListener;
    private OnUserGeneratedContentListener onUserGeneratedContentListener;
    private OnActivityActionClickListener onActivityActionClickListener;
    private OnInviteButtonClickListener onInviteButtonClickListener;
    private OnAppAvatarClickHandler onAppAvatarClickHandler;
    private OnUserAvatarClickHandler onUserAvatarClickHandler;
    private InviteFriendsListener inviteFriendsListener;
    private OnReferralDataReceivedListener onReferralDataReceivedListener;
    private OnUnreadNotificationsCountChangedListener onUnreadNotificationsCountChangedListener;
    /**
     * Last screenshot, filled by takeScreenshot or setScreenshotImage and read by postScreenshot;
     * null until one of them runs.
     */
    private Bitmap screenshotBitmap;

    /**
     * Snapshot of the logged-in user rebuilt from the session's AuthUser; null while no user
     * entity has been seen or after the user leaves the session.
     */
    private UserIdentity userIdentity = null;

    /**
     * Runs once, from getInstance(Context). The application context is kept instead of the passed
     * one so an Activity is not held for the life of the process. The session is created with that
     * context before analytics and the operation handler are set up, and the connectivity and
     * entity listeners are registered before the configuration checks and the first
     * Internet.onResume.
     */
    private GetSocial(Context context) {
        Log.i("SDK version: %s", VERSION);
        Log.i("API endpoint: %s", API);

        singleton = this;
        applicationContext = context.getApplicationContext();

        Session.getInstance(applicationContext);

        Analytics.getInstance(applicationContext);
        OperationHandler.getInstance().setContext(applicationContext);
        AdvertisingIdClient.getReady(applicationContext);

        // Initialise the chat module if it is on the classpath
        try {
            // Called by reflection so the core works without the chat module; any exception,
            // including ClassNotFoundException, is swallowed and construction carries on.
            Class<?> clazz = Class.forName("im.getsocial.sdk.chat.GetSocialChat");
            Method method = clazz.getMethod("getInstance");
            method.invoke(null);
        } catch (Exception e) {
        }

        Internet.addOnIsConnectedChangedListener(new Internet.OnInternetIsConnectedChangedListener() {
            @Override
            public void onInternetIsConnectedChanged(boolean isConnected) {
                // Reacts only to regaining connectivity before initialization has completed. If a
                // game entity is already cached, it is stored again with its own guid, secret and
                // resource instead of being fetched; otherwise init() is retried when a key has
                // been supplied.
                if (isConnected && !isInitialized) {
                    Session session = Session.getInstance();
                    if (session.has(Session.Entity.Type.GAME)) {
                        Session.Entity entity = session.get(Session.Entity.Type.GAME);
                        session.put(Session.Entity.Type.GAME, entity.getGuid(), entity.getSecret(), entity.getResource());
                    } else if (key != null) {
                        init();
                    }
                }
            }
        });

        Session.addEntityChangedObserver(new EntityChangedObserver(true) {
            @Override
            protected void onEntityChanged(Session.Entity.Type entityType, Session.Entity oldEntity, Session.Entity newEntity) {
                switch (entityType) {
                    case GAME:
                        // Needs both a supplied key and a non-null game, so a game change before
                        // init, or removal of the game entity, is ignored.
                        if (key != null && newEntity != null) {
                            AuthGame game = (AuthGame) newEntity.getResource();
                            // A disabled app fails the pending init callback and returns early, so
                            // isInitialized stays false and neither invite plugins nor the game
                            // cache operation follow.
                            if (game.isSdkDisabled()) {
                                Log.e("This app was disabled.");
                                if (appInitializationObserver != null) {
                                    appInitializationObserver.onFailure();
                                    appInitializationObserver = null;
                                }
                                return;
                            }
                            // First accepted game only: init success is reported with empty data,
                            // then a notification stored before initialization is processed.
                            if (!isInitialized) {
                                isInitialized = true;
                                if (appInitializationObserver != null) {
                                    appInitializationObserver.onSuccess("");
                                    appInitializationObserver = null;
                                }

                                GetSocial.getInstance().handleNotificationIfNeeded();
                            }
                            // Runs on every accepted game change, not only the first; a JSON error
                            // in the game's plugin data is printed and otherwise ignored.
                            try {
                                PluginManager.getInstance().registerInvitePlugins(game);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            OperationHandler.getInstance().sendOperation(new ManageGameCache());
                        }
                        break;
                    case USER:
                        // Sent for every user change, including logout where newEntity is null.
                        OperationHandler.getInstance().sendOperation(new ManageUserCache());

                        if (newEntity != null) {
                            GcmRegistrar.registerAsync(applicationContext);
                            // The identity is rebuilt from the session's current user entity
                            // rather than from newEntity.
                            AuthUser user = (AuthUser) Session.getInstance().get(Session.Entity.Type.USER).getResource();
                            userIdentity = new UserIdentity(user.getGuid(), user.getDisplayName(), user.getAvatar(), user.getIdentities());
                        } else {
                            userIdentity = null;
                        }

                        // Called in both branches, so the observer sees null when the user leaves
                        // the session.
                        if (userIdentityObserver != null) {
                            userIdentityObserver.onUserIdentityUpdated(userIdentity);
                        }
                        break;
                }
            }
        });

        ConfigurationHelper.checkPushConfiguration(applicationContext);
        ConfigurationHelper.checkProxyActivityConfiguration(applicationContext);
        Internet.onResume(context);

    }

    /**
     * Default reaction to an avatar tap that no handler consumed. Taps from SOURCE_CHAT do
     * nothing. With a logged-in user tapping someone else, a chat view for that user is opened
     * through the optional chat module; tapping one's own avatar does nothing. Without a user,
     * authentication is requested and the method calls itself again afterwards, which then lands
     * in a logged-in branch. For example, a tap from SOURCE_ACTIVITIES on another user's avatar
     * while logged in opens a chat with that user.
     */
    private void defaultOnUserAvatarClickIntentBehaviour(final User user, final int source) {
        if (source != SOURCE_CHAT) {
            if (Session.getInstance().has(Session.Entity.Type.USER) && !Session.getInstance().get(Session.Entity.Type.USER).getGuid().equals(user.getGuid())) {
                // Reflection keeps the chat module optional; if it is absent or any call fails,
                // the tap is dropped without a message.
                try {
                    Class<?> clazz = Class.forName("im.getsocial.sdk.chat.GetSocialChat");
                    Method getInstance = clazz.getMethod("getInstance");
                    Method createChatViewForUserId = clazz.getMethod("createChatViewForUserId", String.class);
                    Object instance = getInstance.invoke(null);
                    ViewBuilder builder = (ViewBuilder) createChatViewForUserId.invoke(instance, user.getGuid());
                    builder.show();
                } catch (Exception e) {
                }

            } else if (!Session.getInstance().has(Session.Entity.Type.USER)) {
                Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback() {
                    @Override
                    public void onAuthenticatedUser() {
                        defaultOnUserAvatarClickIntentBehaviour(user, source);
                    }
                });
            }
        }
    }

    public static Context getApplicationContext() {
        return getInstance().applicationContext;
    }

    public static Configuration getConfiguration() {
        return getInstance().configuration;
    }

    public static Controller getController() {
        return getInstance().controller;
    }

    /**
     * Throws NullPointerException until getInstance(Context) has created the singleton; this
     * overload never creates one.
     */
    public static GetSocial getInstance() {
        if (singleton == null) {
            synchronized (GetSocial.class) {
                if (singleton == null) {
                    throw new NullPointerException();
                }
            }
        }
        return singleton;
    }

    /**
     * Creates the singleton on the first call only; the context given on later calls is ignored.
     */
    public static GetSocial getInstance(Context context) {
        if (singleton == null) {
            synchronized (GetSocial.class) {
                if (singleton == null) {
                    singleton = new GetSocial(context);
                }
            }
        }
        return singleton;
    }

    /**
     * Notification data saved to shared preferences is processed only after initialization, so a
     * notification opened before init waits until the first game arrives or a later onResume.
     */
    private void handleNotificationIfNeeded() {
        if (isInitialized) {
            NotificationObject notificationObject = NotificationReceiver.readSharedPreferences(applicationContext);
            if (notificationObject != null) {
                GetSocialGcmBroadcastObserver.processNotificationObject(applicationContext, notificationObject);
            }
        }
    }

    private void init() {
        // Validates synchronously, so a null or wrong-length key throws IllegalArgumentException
        // on the calling thread before any session work; a 39-character key fails here.
        if (key == null || key.length() != 40) {
            throw new IllegalArgumentException("Your GetSocial key must be 40 characters long.");
        }

        // Session work is deferred until the advertising-id client reports ready.
        AdvertisingIdClient.callWhenReady(new AdvertisingIdClient.OnReadyListener() {
            @Override
            public void onReady(AdvertisingIdClient.Info info) {
                // The first 20 characters (indices 0 to 19) become the gameKey and the last 20
                // (indices 20 to 39) the gameId. For a key
                // "AAAAAAAAAAAAAAAAAAAABBBBBBBBBBBBBBBBBBBB", the gameKey is the twenty A's and the
                // gameId the twenty B's.
                String gameId = key.substring(20, 40);
                String gameKey = key.substring(0, 20);
                Session session = Session.getInstance();
                // The session is ensured before the game is requested with the two halves of the
                // key.
                session.ensureSession();
                session.ensureGame(gameId, gameKey);
            }
        });
    }

    /**
     * A null bitmap only logs an error. Otherwise the keys 'title', 'group' and 'tags' are read
     * from properties, and any absent key, or a null or empty map, leaves its value null. Inside
     * the runnable given to the controller, the feed view is shown first and the post view
     * carrying the image second.
     */
    private void postScreenshot(final Bitmap bitmap, final Map<String, String> properties) {
        if (bitmap == null) {
            Log.e("GetSocial Exception", "Failed to post Screenshot because Screenshot was null");
        } else {
            controller.post(new Runnable() {
                @Override
                public void run() {
                    String title = null;
                    String group = null;
                    String tags = null;

                    if (properties != null && !properties.isEmpty()) {
                        title = properties.get("title");
                        group = properties.get("group");
                        tags = properties.get("tags");
                    }

                    Activities activities = new Activities(controller.getActivity(), group, tags);

                    if (title != null) {
                        activities.setTitle(title);
                    }

                    controller.showContentView(activities);
                    PostView postView = new PostView(controller.getActivity(), tags);
                    postView.setImageBitmap(bitmap);
                    controller.showContentView(postView);
                }
            });
        }
    }

    /**
     * The referrer comes from deferred app link data and is sent without an observer, so the
     * outcome is not reported anywhere.
     */
    private void trackAppInstall(String referrer) {
        TrackInstall trackInstall = new TrackInstall();
        trackInstall.referrer = referrer;

        OperationHandler.getInstance().sendOperation(trackInstall);
    }

    /**
     * Links another identity to the current user. The caller's observer gets completion, or an
     * error carrying the operation's message and code. The stored userIdentity and the identity
     * observer are refreshed only when the caller passed a non-null observer and an identity
     * observer is set, and the refresh reads the session's USER entity.
     */
    public void addUserIdentity(IdentityInfo identityInfo, final UpdateIdentityInfoObserver observer) {
        UpdateAuthenticationInfo operation = new UpdateAuthenticationInfo(identityInfo);
        operation.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(false) {
            @Override
            protected void onSuccess(OperationBase operation) {
                if (observer != null) {
                    observer.onComplete();

                    if (userIdentityObserver != null) {
                        AuthUser user = (AuthUser) Session.getInstance().get(Session.Entity.Type.USER).getResource();
                        userIdentity = new UserIdentity(user.getGuid(), user.getDisplayName(), user.getAvatar(), user.getIdentities());
                        userIdentityObserver.onUserIdentityUpdated(userIdentity);
                    }
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                if (observer != null) {
                    observer.onError(new GetSocialApiException(((UpdateAuthenticationInfo) operation).getErrorMessage(), ((UpdateAuthenticationInfo) operation).getErrorCode()));
                }
            }

        });
        OperationHandler.getInstance().sendOperation(operation);
    }

    public void closeView() {
        closeView(false);
    }

    /**
     * Runs through controller.post; isViewPreservable reaches the controller unchanged, and the
     * no-argument form passes false.
     */
    public void closeView(final boolean isViewPreservable) {
        controller.post(new Runnable() {
            @Override
            public void run() {
                controller.closeView(isViewPreservable);
            }
        });
    }

    public ActivitiesViewBuilder createActivitiesView() {
        return ActivitiesViewBuilder.construct();
    }

    public ActivitiesViewBuilder createActivitiesView(String group, String tag) {
        return createActivitiesView(group, Collections.singletonList(tag));
    }

    /**
     * The tag list is converted to an array for the builder; a null list throws
     * NullPointerException here.
     */
    public ActivitiesViewBuilder createActivitiesView(String group, List<String> tags) {
        return ActivitiesViewBuilder.construct(group, tags.toArray(new String[tags.size()]));
    }

    public NotificationsViewBuilder createNotificationsView() {
        return NotificationsViewBuilder.construct();
    }

    public SmartInviteViewBuilder createSmartInviteView() {
        return SmartInviteViewBuilder.construct(PluginUtils.Source.Developer);
    }

    public UserListViewBuilder createUserListView(UserListViewBuilder.UserListObserver observer) {
        return UserListViewBuilder.construct(observer);
    }

    public void getExternalId(String provider, OnOperationResultListener<String> onOperationResultListener) {
        getExternalId(provider, null, onOperationResultListener);
    }

    /**
     * A null userId, as passed by the two-argument form, leaves getSocialUserId null. The provider
     * is lowercased with Locale.ENGLISH before lookup, so 'Email' finds an 'email' entry whatever
     * the device locale, and a missing entry is reported as a failure naming the provider. Every
     * operation failure is reported with the same 'not logged in' message, whatever its cause.
     */
    public void getExternalId(final String provider, String userId, final OnOperationResultListener<String> onOperationResultListener) {
        final GetExternalIds getExternalIds = new GetExternalIds();
        getExternalIds.getSocialUserId = userId;
        getExternalIds.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                String externalId = getExternalIds.externalIds.get(provider.toLowerCase(Locale.ENGLISH));
                if (externalId != null) {
                    onOperationResultListener.onSuccess(externalId);
                } else {
                    onOperationResultListener.onFailure(new Exception("Provider \"" + provider + "\" not found for given GetSocialID"));
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                onOperationResultListener.onFailure(new RuntimeException("The user is not logged in"));
            }
        });
        OperationHandler.getInstance().sendOperation(getExternalIds);
    }

    public InviteFriendsListener getInviteFriendsListener() {
        return inviteFriendsListener;
    }

    public String getLanguage() {
        return Localisation.getUserLanguageCode();
    }

    /**
     * Uses the empty id, the same slot save(String) writes to.
     */
    public void getLastSave(OperationObserver observer) {
        getSave("", observer);
    }

    public void getLeaderboard(String id, final OnOperationResultListener<Leaderboard> onOperationResultListener) {
        final GetLeaderboard getLeaderboard = new GetLeaderboard();
        getLeaderboard.leaderboardId = id;
        getLeaderboard.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                onOperationResultListener.onSuccess(getLeaderboard.leaderboard);
            }

            @Override
            protected void onFailure(OperationBase operation) {
                onOperationResultListener.onFailure(new Exception("Could not get leaderboard"));
            }
        });
        OperationHandler.getInstance().sendOperation(getLeaderboard);
    }

    /**
     * Paging arguments and scoreType are set on the operation as given; on success the listener
     * gets the result of copy() on the fetched scores, and every failure uses the message 'Could
     * not get leaderboard'.
     */
    public void getLeaderboardScores(String id, int offset, int count, int scoreType, final OnOperationResultListener<List<LeaderboardScore>> onOperationResultListener) {
        final GetLeaderboardScores getLeaderboardScores = new GetLeaderboardScores();
        getLeaderboardScores.leaderboardId = id;
        getLeaderboardScores.offset = offset;
        getLeaderboardScores.count = count;
        getLeaderboardScores.scoreType = scoreType;
        getLeaderboardScores.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                onOperationResultListener.onSuccess(getLeaderboardScores.leaderboardScores.copy());
            }

            @Override
            protected void onFailure(OperationBase operation) {
                onOperationResultListener.onFailure(new Exception("Could not get leaderboard"));
            }
        });
        OperationHandler.getInstance().sendOperation(getLeaderboardScores);
    }

    /**
     * Same pattern as getLeaderboardScores, paged by offset and count, with the same failure
     * message.
     */
    public void getLeaderboards(int offset, int count, final OnOperationResultListener<List<Leaderboard>> onOperationResultListener) {
        final GetLeaderboardsByPage getLeaderboardsByPage = new GetLeaderboardsByPage();
        getLeaderboardsByPage.offset = offset;
        getLeaderboardsByPage.count = count;
        getLeaderboardsByPage.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                onOperationResultListener.onSuccess(getLeaderboardsByPage.leaderboards.copy());
            }

            @Override
            protected void onFailure(OperationBase operation) {
                onOperationResultListener.onFailure(new Exception("Could not get leaderboard"));
            }
        });
        OperationHandler.getInstance().sendOperation(getLeaderboardsByPage);
    }

    public void getLeaderboards(List<String> ids, final OnOperationResultListener<List<Leaderboard>> onOperationResultListener) {
        final GetLeaderboardsByIds getLeaderboards = new GetLeaderboardsByIds();
        // Ids go into a HashSet, so duplicates collapse and order is lost: ['a','a','b'] requests
        // {'a','b'}. A null list throws NullPointerException here.
        getLeaderboards.leaderboardIds = new HashSet<>(ids);
        getLeaderboards.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                onOperationResultListener.onSuccess(getLeaderboards.leaderboards.copy());
            }

            @Override
            protected void onFailure(OperationBase operation) {
                onOperationResultListener.onFailure(new Exception("Could not get leaderboard"));
            }
        });
        OperationHandler.getInstance().sendOperation(getLeaderboards);
    }

    /**
     * Returns the cached snapshot rather than reading the session, so it is null until a user
     * entity has been seen or an identity update refreshed it.
     */
    public UserIdentity getLoggedInUser() {
        return userIdentity;
    }

    public OnActivityActionClickListener getOnActivityActionClickListener() {
        return onActivityActionClickListener;
    }

    public OnLoginRequestListener getOnLoginRequestListener() {
        return Authenticator.getInstance().getOnLoginRequestListener();
    }

    public OnTakeScreenshotListener getOnTakeScreenShotListener() {
        return onTakeScreenShotListener;
    }

    /**
     * Package-private. The 'data' string is read from the JSON response body and passed to
     * onSuccess; if that field is missing, the JSONException is logged and the observer gets
     * neither callback.
     */
    void getSave(String id, final OperationObserver observer) {
        GetSave getSave = new GetSave();
        getSave.id = id;
        getSave.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                if (observer != null) {
                    try {
                        observer.onSuccess(((GetSave) operation).communication.getResponseBodyAsJSONObject().getString("data"));
                    } catch (JSONException e) {
                        Log.e("GetSocial Exception", e, "");
                    }
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                if (observer != null) {
                    observer.onFailure();
                }
            }
        });
        OperationHandler.getInstance().sendOperation(getSave);
    }

    public String[] getSupportedInviteProviders() {
        return PluginManager.getInstance().getPluginProvidersForType(applicationContext, InvitePlugin.class);
    }

    public int getUnreadNotificationsCount() {
        return UnreadNotificationsCountMonitor.getInstance().getNumber();
    }

    /**
     * The boolean comes straight from the controller's removeContentView.
     */
    public boolean handleBackButtonPressed() {
        return getController().removeContentView();
    }

    /**
     * Key and callback are stored before init() validates the key; the init result arrives later
     * through the GAME branch of the entity observer, not from this call.
     */
    public void init(String key, OperationObserver observer) {
        this.key = key;
        this.appInitializationObserver = observer;
        init();
    }

    /**
     * Builds and sends one invite through the named provider's plugin, marked with the developer
     * source and carrying the given referral data.
     */
    public void inviteFriendsUsingProvider(String provider, String subject, String text, Bitmap image, Map<String, String> source) {
        InviteBuilder.construct(applicationContext, provider)
                .setSubject(subject)
                .setText(text)
                .setImage(image)
                .setReferralData(source)
                .setSource(PluginUtils.Source.Developer)
                .send();
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public boolean isUserLoggedIn() {
        return Session.getInstance().has(Session.Entity.Type.USER);
    }

    /**
     * Three paths. With no user in the session, the user is authenticated directly. If the current
     * user already has this identity, the authentication info is updated without an observer and
     * onComplete fires at once, before the server answers. Otherwise the current session is
     * deleted first and authentication follows whether the delete succeeded or failed, so
     * loginObserver reports the outcome of authentication only.
     */
    public void login(final IdentityInfo identityInfo, final LoginObserver loginObserver) {
        final AuthenticateUserWithProvider operationAuthenticate = new AuthenticateUserWithProvider(identityInfo);
        operationAuthenticate.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(false) {
            @Override
            protected void onSuccess(OperationBase operation) {
                if (loginObserver != null) {
                    loginObserver.onComplete();
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                if (loginObserver != null) {
                    loginObserver.onError(new GetSocialApiException(((AuthenticateUserWithProvider) operation).getErrorMessage(), ((AuthenticateUserWithProvider) operation).getErrorCode()));
                }
            }
        });

        if (!Session.getInstance().has(Session.Entity.Type.USER)) {
            OperationHandler.getInstance().sendOperation(operationAuthenticate);
        } else {
            AuthUser authUser = (AuthUser) Session.getInstance().get(Session.Entity.Type.USER).getResource();
            if (authUser.hasAuthenticationInfo(identityInfo)) {
                UpdateAuthenticationInfo operation = new UpdateAuthenticationInfo(identityInfo);
                OperationHandler.getInstance().sendOperation(operation);
                if (loginObserver != null) {
                    loginObserver.onComplete();
                }
            } else {
                DeleteSession operationDelete = new DeleteSession();
                operationDelete.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(false) {
                    @Override
                    protected void onSuccess(OperationBase operation) {
                        OperationHandler.getInstance().sendOperation(operationAuthenticate);
                    }

                    @Override
                    protected void onFailure(OperationBase operation) {
                        OperationHandler.getInstance().sendOperation(operationAuthenticate);
                    }
                });
                OperationHandler.getInstance().sendOperation(operationDelete);

            }
        }
    }

    /**
     * Plugin identities are cleared and the callback handed on whether or not the session delete
     * succeeded.
     */
    public void logout(final LogoutObserver callback) {
        DeleteSession operation = new DeleteSession();
        operation.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(false) {
            @Override
            protected void onSuccess(OperationBase operation) {
                PluginManager.getInstance().clearIdentity(applicationContext, callback);
            }

            @Override
            protected void onFailure(OperationBase operation) {
                PluginManager.getInstance().clearIdentity(applicationContext, callback);
            }
        });
        OperationHandler.getInstance().sendOperation(operation);
    }

    public void onAppAvatarClickIntent() {
        if (onAppAvatarClickHandler != null) {
            onAppAvatarClickHandler.onAppAvatarClick();
        }
    }

    /**
     * Holds the session lock under a fixed name while clearing and recreating the session and
     * rerunning init(); the finally block releases it even when init() throws for a bad key.
     */
    public void onInvalidSession() {
        Session session = Session.getInstance();
        session.getLock().lock("onInvalidSession");
        try {
            session.clear();
            session.ensureSession();
            if (key != null) {
                init();
            }
        } finally {
            session.getLock().unlock("onInvalidSession");
        }
    }

    /**
     * A listener returning true consumes the tap; with no listener, or one returning false, the
     * smart invite view opens with the given source.
     */
    public void onInviteButtonClickListenerIntent(PluginUtils.Source source) {
        if (onInviteButtonClickListener == null || !onInviteButtonClickListener.onInviteButtonClick()) {
            SmartInviteViewBuilder.construct(source).show();
        }
    }

    /**
     * Handles at most one of three link cases per new Intent, first match wins: a 'request_ids'
     * query parameter is tracked as received invites, otherwise a 'get_social_id' token is sent as
     * a referral update, otherwise deferred app link data is fetched and tracked as an install.
     * isHierarchical is checked first because getQueryParameter throws on opaque URIs.
     */
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            if (lastIntent != intent) {
                lastIntent = intent;
                Uri uri = intent.getData();
                if (uri != null && uri.isHierarchical()) {
                    String requestIds = uri.getQueryParameter("request_ids");
                    if (requestIds != null) {
                        // Splitting 'a,b' gives ['a','b']; a value of only commas gives an empty
                        // array and nothing is tracked, but the method still returns after this
                        // branch.
                        String[] invites = requestIds.split(",");
                        if (invites != null && invites.length > 0) {
                            Log.d("Facebook invite detected %s", requestIds);
                            TrackInvitesReceived trackInvitesReceived = new TrackInvitesReceived();
                            trackInvitesReceived.provider = "facebook";
                            trackInvitesReceived.inviteIds = new JSONArray(Arrays.asList(invites));
                            OperationHandler.getInstance().sendOperation(trackInvitesReceived);
                        }
                        return;
                    }
                }

                uri = intent.getData();
                if (uri != null && uri.isHierarchical()) {
                    String token = uri.getQueryParameter("get_social_id");
                    if (token != null) {
                        Log.d("GetSocial invite detected %s", token);
                        ReferralDataUrlUpdate referralDataUrlUpdate = new ReferralDataUrlUpdate();
                        referralDataUrlUpdate.token = token;
                        OperationHandler.getInstance().sendOperation(referralDataUrlUpdate);
                        return;
                    }
                }
                // Reached by any new Intent without either parameter, including one with no data
                // at all.
                AppLinkData.fetchDeferredAppLinkData(applicationContext,
                        new AppLinkData.CompletionHandler() {
                            @Override
                            public void onDeferredAppLinkDataFetched(String referral) {
                                Log.i("GetSocial Facebook SmartInvite", "Deferred App Link Data Received %s", referral);
                                trackAppInstall(referral);
                            }
                        });

            }


        }
    }

    public void onPause() {
        Internet.onPause();
        Bus.getInstance().fireEvent(Event.Type.ACTIVITY_ON_PAUSE);
    }

    public void onReferralDataReceivedIntent(List<Map<String, String>> referrals) {
        if (onReferralDataReceivedListener != null) {
            onReferralDataReceivedListener.onReferralDataReceived(referrals);
        }
    }

    /**
     * Configuration and the controller are attached to the activity before the resume event fires,
     * and stored notifications and the launch intent are handled last, once the UI has an
     * activity. The launch intent is passed again on every resume, but lastIntent stops the same
     * object being processed twice.
     */
    public void onResume(Activity activity) {
        Internet.onResume(activity);
        configuration.adjustToActivity(activity);
        controller.addToActivity(activity);
        Bus.getInstance().fireEvent(Event.Type.ACTIVITY_ON_RESUME);
        handleNotificationIfNeeded();
        onNewIntent(activity.getIntent());
    }

    /**
     * The source comes from the current content view, so a view must be showing; a handler
     * returning true skips the default behaviour.
     */
    public void onUserAvatarClickIntent(User user) {
        int source = controller.getCurrentContentView().getSourceIdentifier();

        UserIdentity identity = new UserIdentity(user.getGuid(), user.getDisplayName(), user.getAvatar(), user.getIdentities());

        if (onUserAvatarClickHandler == null || !onUserAvatarClickHandler.onUserAvatarClick(identity, source)) {
            defaultOnUserAvatarClickIntentBehaviour(user, source);
        }
    }

    /**
     * The listener may rewrite the content and its return value replaces it; with no listener the
     * data is returned unchanged.
     */
    public String onUserGeneratedContentIntent(int content, String data) {
        if (onUserGeneratedContentListener != null) {
            return onUserGeneratedContentListener.onUserGeneratedContent(content, data);
        } else {
            return data;
        }
    }

    /**
     * Needs a logged-in user, otherwise only onFailure is called. With image bytes the activity is
     * uploaded with a decoded bitmap, which is null when the bytes are not a decodable image;
     * without them a Discuss operation targets the session's game guid. Success is reported with
     * null data, and with a null observer no result is reported.
     */
    public void postActivity(String text, byte[] image, String buttonText, String action, String tags, final OperationObserver operationObserver) {
        if (Session.getInstance().has(Session.Entity.Type.USER)) {
            Operation operationPost;
            if (image != null) {
                UploadActivityWithImage uploadActivity = new UploadActivityWithImage();
                uploadActivity.text = text;
                uploadActivity.bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                uploadActivity.buttonText = buttonText;
                uploadActivity.action = action;
                uploadActivity.tags = tags;
                operationPost = uploadActivity;
            } else {
                Discuss discuss = new Discuss();
                discuss.target = Session.getInstance().get(Session.Entity.Type.GAME).getGuid();
                discuss.comment = text;
                discuss.buttonText = buttonText;
                discuss.action = action;
                discuss.tags = tags;
                operationPost = discuss;
            }

            if (operationObserver != null) {
                operationPost.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(true) {
                    @Override
                    protected void onSuccess(OperationBase operation) {
                        operationObserver.onSuccess(null);
                    }

                    @Override
                    protected void onFailure(OperationBase operation) {
                        operationObserver.onFailure();
                    }
                });
            }

            OperationHandler.getInstance().sendOperation(operationPost);
        } else {
            if (operationObserver != null) {
                operationObserver.onFailure();
            }
        }
    }

    /**
     * Posts the last stored screenshot; before any takeScreenshot or setScreenshotImage it is null
     * and only an error is logged.
     */
    public void postScreenshot() {
        postScreenshot(screenshotBitmap, null);
    }

    public void postScreenshot(Map<String, String> parameters) {
        postScreenshot(screenshotBitmap, parameters);
    }

    public void registerPlugin(String name, Plugin plugin) {
        PluginManager.getInstance().registerPlugin(name, plugin);
    }

    /**
     * Detaches the provider's identity. As in addUserIdentity, the identity refresh needs a
     * non-null caller observer and a set identity observer, but here it first checks that the
     * session still holds a user and reports null otherwise.
     */
    public void removeUserIdentity(String provider, final UpdateIdentityInfoObserver observer) {
        UpdateAuthenticationInfo operation = new UpdateAuthenticationInfo(provider);
        operation.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(false) {
            @Override
            protected void onSuccess(OperationBase operation) {
                if (observer != null) {
                    observer.onComplete();

                    if (userIdentityObserver != null) {
                        if (Session.getInstance().has(Session.Entity.Type.USER)) {
                            AuthUser user = (AuthUser) Session.getInstance().get(Session.Entity.Type.USER).getResource();
                            userIdentity = new UserIdentity(user.getGuid(), user.getDisplayName(), user.getAvatar(), user.getIdentities());
                        } else {
                            userIdentity = null;
                        }
                        userIdentityObserver.onUserIdentityUpdated(userIdentity);
                    }
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                if (observer != null) {
                    observer.onError(new GetSocialApiException(((UpdateAuthenticationInfo) operation).getErrorMessage(), ((UpdateAuthenticationInfo) operation).getErrorCode()));
                }
            }


        });
        OperationHandler.getInstance().sendOperation(operation);
    }

    /**
     * Runs through controller.post and does nothing when the controller reports that no view can
     * be restored.
     */
    public void restoreView() {
        controller.post(new Runnable() {
            @Override
            public void run() {
                if (controller.canRestoreView()) {
                    controller.restoreView();
                }
            }
        });
    }

    /**
     * Write to the empty-id slot that getLastSave reads; no observer is attached, so the outcome
     * is not reported.
     */
    public void save(String state) {
        Save save = new Save();
        save.id = "";
        save.data = state;
        OperationHandler.getInstance().sendOperation(save);
    }

    public void setInviteFriendsListener(InviteFriendsListener inviteFriendsListener) {
        this.inviteFriendsListener = inviteFriendsListener;
    }

    /**
     * After the language code changes, a UserPushNotificationsUpdate is sent without an observer.
     */
    public void setLanguage(String language) {
        Localisation.setUserLanguageCode(language);
        OperationHandler.getInstance().sendOperation(new UserPushNotificationsUpdate());
    }

    public void setOnActivityActionClickListener(OnActivityActionClickListener onActivityActionClickListener) {
        this.onActivityActionClickListener = onActivityActionClickListener;
    }

    public void setOnAppAvatarClickHandler(OnAppAvatarClickHandler onAppAvatarClickHandler) {
        this.onAppAvatarClickHandler = onAppAvatarClickHandler;
    }

    public void setOnInviteButtonClickListener(OnInviteButtonClickListener onInviteButtonClickListener) {
        this.onInviteButtonClickListener = onInviteButtonClickListener;
    }

    /**
     * The previous listener is unregistered from the controller before the new one is added, so
     * repeated calls keep one registration from this class.
     */
    public void setOnLayerStateChangeListener(OnLayerStateChangeListener onLayerStateChangeListener) {
        if (this.onLayerStateChangeListener != null) {
            controller.removeOnLayerStateChangeListener(this.onLayerStateChangeListener);
        }
        controller.addOnLayerStateChangeListener(onLayerStateChangeListener);
        this.onLayerStateChangeListener = onLayerStateChangeListener;
    }

    public void setOnLoginRequestListener(OnLoginRequestListener onLoginRequestListener) {
        Authenticator.getInstance().setOnLoginRequestListener(onLoginRequestListener);
    }

    public void setOnReferralDataReceivedListener(OnReferralDataReceivedListener onReferralDataReceivedListener) {
        this.onReferralDataReceivedListener = onReferralDataReceivedListener;
    }

    public void setOnTakeScreenshotListener(OnTakeScreenshotListener onTakeScreenshotListener) {
        this.onTakeScreenShotListener = onTakeScreenshotListener;
    }

    /**
     * Same swap as the layer listener: the old listener is removed from the monitor before the new
     * one is added.
     */
    public void setOnUnreadNotificationsCountChangedListener(OnUnreadNotificationsCountChangedListener listener) {
        if (onUnreadNotificationsCountChangedListener != null) {
            UnreadNotificationsCountMonitor.getInstance().removeListener(onUnreadNotificationsCountChangedListener);
        }
        onUnreadNotificationsCountChangedListener = listener;
        UnreadNotificationsCountMonitor.getInstance().addListener(listener);
    }

    public void setOnUserAvatarClickHandler(OnUserAvatarClickHandler onUserAvatarClickHandler) {
        this.onUserAvatarClickHandler = onUserAvatarClickHandler;
    }

    public void setOnUserGeneratedContentListener(OnUserGeneratedContentListener onUserGeneratedContentListener) {
        this.onUserGeneratedContentListener = onUserGeneratedContentListener;
    }

    /**
     * Stored through Bitmap.createBitmap; a null bitmap throws here.
     */
    public void setScreenshotImage(Bitmap bitmap) {
        screenshotBitmap = Bitmap.createBitmap(bitmap);
    }

    public void setUserIdentityObserver(UserIdentityObserver userIdentityObserver) {
        this.userIdentityObserver = userIdentityObserver;
    }

    /**
     * Success passes the rank the operation received. A queued submission is reported through
     * onFailure with 'Operation queued', so callers can tell it from a failed one only by the
     * message.
     */
    public void submitLeaderboardScore(String id, int score, final OnOperationResultListener<Integer> onOperationResultListener) {
        final SubmitLeaderboardScore operation = new SubmitLeaderboardScore();
        operation.leaderboardId = id;
        operation.score = score;
        operation.setObserver(new QueueableOperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operationBase) {
                onOperationResultListener.onSuccess(operation.rank);
            }

            @Override
            protected void onFailure(OperationBase operationBase) {
                onOperationResultListener.onFailure(new Exception("Operation failed"));
            }

            @Override
            protected void onQueue(OperationBase operationBase) {
                onOperationResultListener.onFailure(new Exception("Operation queued"));
            }
        });
        OperationHandler.getInstance().sendOperation(operation);
    }

    /**
     * Uses a listener that only logs.
     */
    public void takeScreenshot() {
        takeScreenshot(new OnScreenshotTakenListener() {
            @Override
            public void onScreenshotTaken(Bitmap screenshot) {
                Log.d("Screenshot taken");
            }
        });
    }

    /**
     * Without a custom listener the capture is synchronous: each child of the decor view except
     * the controller's own layer views is drawn into an ARGB_8888 bitmap of the decor's size, so
     * the SDK's overlays are left out. A decor view not yet laid out has zero size, and
     * createBitmap throws for that. With a custom listener, the bitmap the app delivers is drawn
     * into a new bitmap of the same size and config, and that new bitmap is stored and handed on
     * through controller.post.
     */
    public void takeScreenshot(final OnScreenshotTakenListener onScreenShotTakenListener) {
        if (this.onTakeScreenShotListener == null) {
            ViewGroup decorView = (ViewGroup) controller.getActivity().getWindow().getDecorView();
            screenshotBitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshotBitmap);
            int count = decorView.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = decorView.getChildAt(i);
                if (!controller.isOurLayerView(v)) {
                    v.draw(canvas);
                }
            }
            onScreenShotTakenListener.onScreenshotTaken(screenshotBitmap);
        } else {
            this.onTakeScreenShotListener.onTakescreenshot(new OnScreenshotTakenListener() {
                @Override
                public void onScreenshotTaken(Bitmap bitmap) {
                    screenshotBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    Canvas canvas = new Canvas(screenshotBitmap);
                    canvas.drawBitmap(bitmap, 0, 0, null);

                    controller.post(new Runnable() {
                        @Override
                        public void run() {
                            onScreenShotTakenListener.onScreenshotTaken(screenshotBitmap);
                        }
                    });
                }
            });
        }
    }

    /**
     * Held through setInviteFriendsListener and read back through getInviteFriendsListener.
     */
    public interface InviteFriendsListener {
        void onInvitedFriends(int inviteCount);

        void onInviteFriendsIntent();
    }

    /**
     * Receives the result of login: onComplete after authentication, or at once when the identity
     * is already attached; onError with the API message and code.
     */
    public interface LoginObserver {
        void onComplete();

        void onError(Exception exception);
    }

    public interface LogoutObserver {
        void onComplete();
    }

    public interface OnActivityActionClickListener {
        void onActivityActionClick(String url);
    }

    public interface OnAppAvatarClickHandler {
        boolean onAppAvatarClick();
    }

    /**
     * Return true to handle the invite tap yourself and keep the smart invite view from opening.
     */
    public interface OnInviteButtonClickListener {
        boolean onInviteButtonClick();
    }

    public interface OnLayerStateChangeListener {
        void onClose();

        void onOpen();
    }

    public interface OnLoginRequestListener {
        void onLoginRequest();
    }

    /**
     * Result callback for the leaderboard, external-id and score calls; each failure carries an
     * Exception whose message names the case.
     */
    public interface OnOperationResultListener<OperationResult> {
        void onFailure(Exception exception);

        void onSuccess(OperationResult result);
    }

    public interface OnReferralDataReceivedListener {
        void onReferralDataReceived(List<Map<String, String>> parameters);
    }

    public interface OnScreenshotTakenListener {
        void onScreenshotTaken(Bitmap bitmap);
    }

    /**
     * Lets the app supply its own screenshot; the implementation must call the given listener with
     * a bitmap, which is then redrawn and stored.
     */
    public interface OnTakeScreenshotListener {
        void onTakescreenshot(OnScreenshotTakenListener screenshotTakenListener);
    }

    public interface OnUnreadNotificationsCountChangedListener {
        void onUnreadNotificationsCountChanged(int count);
    }

    /**
     * Return true to replace the default avatar behaviour; source is the current content view's
     * source identifier.
     */
    public interface OnUserAvatarClickHandler {
        boolean onUserAvatarClick(UserIdentity userIdentity, int source);
    }

    /**
     * The returned string replaces the content; contentType is passed through unchanged from
     * onUserGeneratedContentIntent.
     */
    public interface OnUserGeneratedContentListener {
        String onUserGeneratedContent(int contentType, String content);
    }

    /**
     * Result callback whose data depends on the call: empty after init, null after postActivity,
     * the saved string for getLastSave.
     */
    public interface OperationObserver {
        void onFailure();

        void onSuccess(String data);
    }

    /**
     * Receives the result of addUserIdentity and removeUserIdentity, with errors carrying the API
     * message and code.
     */
    public interface UpdateIdentityInfoObserver {
        void onComplete();

        void onError(Exception exception);
    }

    /**
     * Receives null when no user remains in the session.
     */
    public interface UserIdentityObserver {
        void onUserIdentityUpdated(UserIdentity userIdentity);
    }


}
