/*
 * Fetches a deferred app link from the Facebook SDK entirely through reflection, so no Facebook
 * types appear in this code and a missing SDK only produces a logged ClassNotFoundException.
 * fetchDeferredAppLinkData builds a dynamic proxy for the SDK's completion-handler interface and
 * passes it to the SDK's static fetch method. When the SDK calls back, parseBundleToken reads the
 * private arguments JSON of the returned link data and hands the part of its native URL after the
 * first '=' to the caller's CompletionHandler. Every reflection or JSON failure is logged and
 * swallowed instead of thrown.
 */
package im.getsocial.sdk.core.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLinkData
{

    public static void fetchDeferredAppLinkData( final Context context, final CompletionHandler completionHandler )
    {
        try
        {
            // Create completion handler for the app link
            Class<?> completionHandlerClass =
                Class.forName( "com.facebook.applinks.AppLinkData$CompletionHandler" );
            // The proxy stands in for the SDK's handler: any method the SDK calls on it is routed
            // to invoke, which forwards only a single non-null argument and always returns null.
            Object handler =
                Proxy.newProxyInstance( completionHandlerClass.getClassLoader(),
                    new Class[] { completionHandlerClass }, new InvocationHandler()
                    {
                        @Override
                        public Object invoke( Object proxy, Method method, Object[] args )
                            throws Throwable
                        {
                            if ( completionHandler != null )
                            {
                                if ( args.length == 1 && args[0] != null )
                                {
                                    String appLinkToken = parseBundleToken( args[0] );
                                    completionHandler.onDeferredAppLinkDataFetched( appLinkToken );
                                }
                            }
                            return null;
                        }
                    } );

            // Fetch the deferred app link data
            Class<?> cls = Class.forName( "com.facebook.applinks.AppLinkData" );
            // The lookup needs the exact parameter types, so the reflected handler interface is
            // passed, not Object.
            Method methodName =
                cls.getMethod( "fetchDeferredAppLinkData", new Class[] { Context.class, completionHandlerClass } );
            // The receiver is null because the SDK method is static.
            methodName.invoke( null, new Object[] { context.getApplicationContext(), handler } );
        }
        catch ( InvocationTargetException e )
        {
            // Wraps any exception thrown inside the SDK's own fetch method.
            Log.e( TAG, e, "" );
        }
        catch ( IllegalAccessException e )
        {
            Log.e( TAG, e, "" );
        }
        catch ( ClassNotFoundException e )
        {
            // Reached when the Facebook SDK classes are not present at runtime.
            Log.e( TAG, e, "" );
        }
        catch ( NoSuchMethodException e )
        {
            Log.e( TAG, e, "" );
        }
    }

    private static String parseBundleToken( Object appLinkData )
    {
        try
        {
            Class<?> c = Class.forName( "com.facebook.applinks.AppLinkData" );
            Field field = c.getDeclaredField( "arguments" );
            field.setAccessible( true );
            JSONObject args = ( JSONObject ) field.get( appLinkData );
            String nativeUrl = args.getString( "com.facebook.platform.APPLINK_NATIVE_URL" );
            return nativeUrl.substring( nativeUrl.indexOf( "=" ) + 1, nativeUrl.length() );
        }
        catch ( ClassNotFoundException e )
        {
            Log.e( TAG, e );
        }
        catch ( NoSuchFieldException e )
        {
            Log.e( TAG, e );
        }
        catch ( IllegalAccessException e )
        {
            Log.e( TAG, e );
        }
        catch ( JSONException e )
        {
            Log.e( TAG, e );
        }
        // Whenever parsing fails, this null is what reaches the caller's handler.
        return null;
    }

    public static interface CompletionHandler
    {
        void onDeferredAppLinkDataFetched( String token );
    }

    private static final String TAG = "Facebook AppLinkData";
}
