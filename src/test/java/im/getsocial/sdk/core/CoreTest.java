/*
 * Prepares each GetSocial test. Before every test it clears the SDK's static state by reflection,
 * builds an activity and a new GetSocial bound to it, and points the SDK's API property at a local
 * server that knows one game. The helpers turn the SDK's callback APIs into blocking calls: each
 * one sets a flag in its callback and uses await to idle the main looper until that flag flips.
 * logIn initializes with KEY on demand, so a subclass can begin a test with it directly.
 */
package im.getsocial.sdk.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import im.getsocial.api.GetSocialApiServer;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the stand-in API server with one game and a fresh GetSocial (the SDK keeps singletons,
 * which Robolectric keeps from test to test) for an activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CoreTest {
    /**
     * The key the game is registered under on the server, which init accepts; GetSocialTest uses
     * "short" as a key that is refused.
     */
    public static final String KEY = "AAAAAAAAAAAAAAAAAAAABBBBBBBBBBBBBBBBBBBB";
    protected GetSocialApiServer server;
    protected ActivityController<Activity> activityController;
    protected Activity activity;
    protected GetSocial getSocial;

    @Before
    public void startServerAndSdk() throws Exception {
        server = new GetSocialApiServer();
        server.addGame(KEY, "Sample Game", false, "mail");
        // The SDK reads its API base from this system property; it is cleared after each test so
        // that later tests don't reach a stopped server.
        System.setProperty(Communication.API_PROPERTY, server.getApiBase());
        // These resets must come before GetSocial.getInstance below, or it would hand back objects
        // tied to the previous test's activity, observers and network receiver.
        im.getsocial.sdk.core.strings.Localisation.setUserLanguageCode(null);
        set(GetSocial.class, "singleton", null);
        set(Session.class, "singleton", null);
        ((List<?>) get(Session.class, "observers")).clear();
        set(im.getsocial.sdk.core.util.Authenticator.class, "singleton", null);
        set(im.getsocial.sdk.core.operation.OperationHandler.class, "instance", null);
        ((List<?>) get(im.getsocial.sdk.core.util.Internet.class, "listeners")).clear();
        set(im.getsocial.sdk.core.util.Internet.class, "receiver", null);
        // setup drives the activity through create, start and resume before the SDK is attached.
        activityController = Robolectric.buildActivity(Activity.class).setup();
        activity = activityController.get();
        // The next two lines write the new Session and configuration into static fields of the
        // communication and parser classes, so that those classes don't keep the previous test's
        // objects.
        getSocial = GetSocial.getInstance(activity);
        set(im.getsocial.sdk.core.communication.GetSocialCommunication.class, "session", Session.getInstance());
        set(im.getsocial.sdk.core.configuration.JsonConfigurationParser.class, "configuration", GetSocial.getConfiguration());
        // Resumed last, once every reset static field points at this test's objects.
        getSocial.onResume(activity);
    }

    @After
    public void stopServer() {
        // Cleared before the server stops, undoing the property set in startServerAndSdk.
        System.clearProperty(Communication.API_PROPERTY);
        server.stop();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones, and
        // setAccessible opens private ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static void set(Class<?> type, String name, Object value) throws Exception {
        // A null target means the field must be static; an instance field would throw
        // NullPointerException.
        field(type, name).set(null, value);
    }

    protected static Object get(Class<?> type, String name) throws Exception {
        return field(type, name).get(null);
    }

    /** Lets the main thread run until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) {
        // The deadline uses the wall clock, so it also counts time spent waiting on background
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Queued main-thread work runs before each check, so a condition that is already true
            // returns after one pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked only after the condition fails; once ten seconds have passed, the test fails
            // with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives network threads time to post their replies to the main
                // looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the operation and waits for it to end; true when it succeeded. */
    protected static boolean run(OperationBase operation) {
        // A one-slot array lets the anonymous observer write the outcome; null means no answer has
        // arrived yet.
        Boolean[] result = new Boolean[1];
        operation.setObserver(new OperationObserver(false) {
            @Override
            protected void onSuccess(OperationBase operation) {
                result[0] = true;
            }

            @Override
            protected void onFailure(OperationBase operation) {
                result[0] = false;
            }
        });
        OperationHandler.getInstance().sendOperation(operation);
        await(() -> result[0] != null);
        return result[0];
    }

    /** Calls with a listener and waits for its result (the failure's message when it fails). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static Object result(java.util.function.Consumer<GetSocial.OnOperationResultListener> call) {
        // A success value of null, or a failure whose message is null, can't be told apart from no
        // answer, so await would time out.
        Object[] result = new Object[1];
        call.accept(new GetSocial.OnOperationResultListener() {
            @Override
            public void onFailure(Exception exception) {
                result[0] = exception.getMessage();
            }

            @Override
            public void onSuccess(Object value) {
                result[0] = value;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** Initializes with the game's key and waits for the outcome: "" on success, null on failure. */
    protected String init(String key) {
        AtomicReference<String> result = new AtomicReference<>();
        // A separate flag is needed because a failure leaves the result null, and that case must
        // still end the wait.
        boolean[] done = new boolean[1];
        getSocial.init(key, new GetSocial.OperationObserver() {
            @Override
            public void onFailure() {
                done[0] = true;
            }

            @Override
            public void onSuccess(String data) {
                result.set(data);
                done[0] = true;
            }
        });
        await(() -> done[0]);
        return result.get();
    }

    protected void logOut() {
        getSocial.logout(null);
        // The null argument is passed as the logout callback, so the wait watches only the
        // logged-in state.
        await(() -> !getSocial.isUserLoggedIn());
    }

    /** Posts a text as the logged-in user and waits until it is posted. */
    protected void post(String text) {
        boolean[] posted = new boolean[1];
        getSocial.postActivity(text, null, null, null, null, new GetSocial.OperationObserver() {
            @Override
            public void onFailure() {
                throw new AssertionError("not posted");
            }

            @Override
            public void onSuccess(String data) {
                posted[0] = true;
            }
        });
        await(() -> posted[0]);
    }

    protected void logIn(String provider, String userId, String displayName) {
        // Initializes with KEY only when the SDK isn't initialized yet; a failed init makes the
        // assertion fail.
        assertTrue(getSocial.isInitialized() || init(KEY) != null);
        boolean[] done = new boolean[1];
        getSocial.login(IdentityInfo.createWithGenericInfo(provider, userId, displayName, null), new GetSocial.LoginObserver() {
            @Override
            public void onComplete() {
                done[0] = true;
            }

            @Override
            public void onError(Exception exception) {
                throw new AssertionError(exception);
            }
        });
        // Waits until both the completion callback has run and the logged-in user is set.
        await(() -> done[0] && getSocial.getLoggedInUser() != null);
    }
}
