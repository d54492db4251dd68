/*
 * Gathers device, OS, carrier and network facts, and mergeIntoJSONObject writes a fixed set of
 * them into a caller's JSON object. The String getters fall back to "UNKNOWN" when the platform
 * value is null. The Boolean checks return null when the answer cannot be determined, keeping
 * false for a known negative.
 */
package im.getsocial.sdk.core.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import im.getsocial.sdk.core.gms.AdvertisingIdClient;
import im.getsocial.sdk.core.strings.Localisation;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo
{
    private static final String UNKNOWN = "UNKNOWN";

    public static String getBrand()
    {
        return Build.BRAND == null ? UNKNOWN : Build.BRAND;
    }

    public static String getCarrier( Context context )
    {
        TelephonyManager manager = ( TelephonyManager ) context.getSystemService( Context.TELEPHONY_SERVICE );
        // A device without a telephony service gives a null manager and thus UNKNOWN; the operator
        // name is read twice.
        return manager != null && manager.getNetworkOperatorName() != null ? manager.getNetworkOperatorName() :
            UNKNOWN;
    }

    public static String getCountry( Context context  )
    {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static DisplayMetrics getDisplayMetrics( Context context )
    {
        return context.getResources().getDisplayMetrics();
    }

    public static String getManufacturer()
    {
        return Build.MANUFACTURER == null ? UNKNOWN : Build.MANUFACTURER;
    }

    public static String getModel()
    {
        return Build.MODEL == null ? UNKNOWN : Build.MODEL;
    }

    public static String getOperatingSystemInternalVersion()
    {
        return Build.VERSION.INCREMENTAL == null ? UNKNOWN : Build.VERSION.INCREMENTAL;
    }

    public static String getOperatingSystemName()
    {
        return "Android";
    }

    public static String getOperatingSystemVersion()
    {
        return Build.VERSION.RELEASE == null ? UNKNOWN : Build.VERSION.RELEASE;
    }

    /**
     * Three outcomes: the adapter state, or null when there is no Bluetooth adapter or reading it
     * throws SecurityException.
     */
    public static Boolean hasBluetoothEnabled()
    {
        try
        {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if ( adapter != null )
                return adapter.isEnabled();
        }
        catch ( SecurityException e )
        {
        }

        return null;
    }

    public static Boolean hasNfc( Context context )
    {
        PackageManager pm = context.getPackageManager();
        Boolean result = null;

        try
        {
            // hasSystemFeature is looked up by reflection, and any failure in the lookup or the
            // call leaves the result null.
            Method hasSystemFeature = pm.getClass().getMethod( "hasSystemFeature", String.class );
            result = (Boolean) hasSystemFeature.invoke( pm, "android.hardware.nfc" );
        }
        catch ( Exception e )
        {
        }

        return result;
    }

    public static Boolean hasTelephony( Context context )
    {
        PackageManager pm = context.getPackageManager();
        Boolean result = null;

        try
        {
            // Same reflective lookup as hasNfc, for the telephony feature.
            Method hasSystemFeature = pm.getClass().getMethod( "hasSystemFeature", String.class );
            result = (Boolean) hasSystemFeature.invoke( pm, "android.hardware.telephony" );
        }
        catch ( Exception e )
        {
        }

        return result;
    }

    public static Boolean hasWifiConnection( Context context )
    {
        // Null means the ACCESS_NETWORK_STATE permission is missing, as distinct from false for no
        // Wi-Fi connection.
        if ( context.checkCallingOrSelfPermission( "android.permission.ACCESS_NETWORK_STATE" )
            == PackageManager.PERMISSION_GRANTED )
        {
            ConnectivityManager manager = ( ConnectivityManager ) context
                .getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo info = manager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
            // Devices without Wi-Fi hardware report no network info
            return info != null && info.isConnected();
        }

        return null;
    }

    public static void mergeIntoJSONObject( Context context, JSONObject object )
        throws JSONException
    {
        // Each put replaces any value the object already holds under that key, and a JSONException
        // stops the merge partway with the earlier keys already written.
        object.put( "device_model", SystemInfo.getModel() );
        object.put( "device_language", Localisation.getDeviceLanguageCode() );
        // The device_brand key takes the manufacturer value, not getBrand.
        object.put( "device_brand", SystemInfo.getManufacturer() );
        // Raw pixel sizes from the resources' display metrics.
        object.put( "device_screen_width", SystemInfo.getDisplayMetrics( context ).widthPixels );
        object.put( "device_screen_height", SystemInfo.getDisplayMetrics( context ).heightPixels );
        object.put( "os_name", SystemInfo.getOperatingSystemName() );
        object.put( "os_version", SystemInfo.getOperatingSystemVersion() );
        object.put( "os_build_version", SystemInfo.getOperatingSystemInternalVersion() );
        object.put( "carrier", SystemInfo.getCarrier( context ) );
        object.put( "game_package_name", context.getPackageName() );

        AdvertisingIdClient.Info googleAdInfo = AdvertisingIdClient.getAdvertisingIdInfo();
        // The idfa key is written only when advertising-ID info is available, so it may be absent.
        if ( googleAdInfo != null )
        {
            object.put( "idfa", googleAdInfo.getId() );
        }
    }
}
