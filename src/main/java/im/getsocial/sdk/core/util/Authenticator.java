/*
 * Runs a callback once a user is signed in, asking the app to log in first when the session has
 * none. ensureAuthenticatedUser either runs the callback at once, or stores it, stamps the request
 * time and fires the registered login-request listener. The Session observer installed by the
 * private constructor calls tryToCallAuthenticatedUserCallback when a user first appears, and that
 * method runs the stored callback only within a minute of the request. A single instance is
 * created lazily by getInstance.
 */
package im.getsocial.sdk.core.util;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.observers.EntityChangedObserver;

public class Authenticator
{
    public static interface OnAuthenticatedUserCallback
    {
        void onAuthenticatedUser();
    }

    private static Authenticator singleton;

    private static final String LOG = Authenticator.class.getCanonicalName();

    /**
     * Milliseconds a stored callback stays valid after its login request: 60,000, one minute.
     */
    private static final long LOGIN_REQUEST_ALLOWED_DELAY = 60 * 1000;

    private OnAuthenticatedUserCallback onAuthenticatedUserCallback;

    private GetSocial.OnLoginRequestListener onLoginRequestListener;

    private long loginRequestTimestamp = 0;

    private Authenticator()
    {
        Session.addEntityChangedObserver( new EntityChangedObserver( true )
        {
            @Override
            protected void onEntityChanged( Session.Entity.Type type, Session.Entity entityOld, Session.Entity entityNew )
            {
                // Only the change from no user to a user counts; replacing a user or removing one
                // does not trigger the callback.
                if ( type == Session.Entity.Type.USER && entityOld == null && entityNew != null )
                {
                    Authenticator.getInstance().tryToCallAuthenticatedUserCallback();
                }
            }
        } );
    }

    public static Authenticator getInstance()
    {
        if ( singleton == null )
        {
            singleton = new Authenticator();
        }

        return singleton;
    }

    public void ensureAuthenticatedUser( OnAuthenticatedUserCallback callback )
    {
        Log.v( LOG, "An authenticated user is requested." );

        if ( Session.getInstance().has( Session.Entity.Type.USER ) )
        {
            Log.v( LOG, "An authenticated user was found in the session." );
            if ( callback != null )
                callback.onAuthenticatedUser();
        }
        else
        {
            // Only one pending callback is kept; a second request before login replaces the first.
            this.onAuthenticatedUserCallback = callback;
            loginRequestTimestamp = System.currentTimeMillis();

            if ( onLoginRequestListener != null )
            {
                Log.d( LOG, "A custom login request was fired." );
                onLoginRequestListener.onLoginRequest();
            }
            else
            {
                Log.d( LOG, "Nothing to show." );
            }
        }
    }

    public GetSocial.OnLoginRequestListener getOnLoginRequestListener()
    {
        return onLoginRequestListener;
    }

    public void setOnLoginRequestListener( GetSocial.OnLoginRequestListener onLoginRequestListener )
    {
        Log.v( LOG, "New OnLoginRequestListener registered." );
        this.onLoginRequestListener = onLoginRequestListener;
    }

    public void tryToCallAuthenticatedUserCallback()
    {
        if ( onAuthenticatedUserCallback != null )
        {
            // Example: a request at 1,000 ms and a login at 50,000 ms gives 61,000 >= 50,000, so
            // the callback runs; a login at 70,000 ms finds it expired.
            if ( loginRequestTimestamp + LOGIN_REQUEST_ALLOWED_DELAY >= System.currentTimeMillis() )
            {
                Log.v( LOG, "Running authenticated user callback." );
                onAuthenticatedUserCallback.onAuthenticatedUser();
            }
            else
            {
                Log.d( LOG, "Authenticated user callback expires." );
            }
        }
        else
        {
            Log.d( LOG, "No authenticated user callback registered." );
        }

        // Cleared on every path, so a stored callback runs at most once.
        onAuthenticatedUserCallback = null;
    }
}
