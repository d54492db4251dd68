package im.getsocial.sdk.core.gms;

import android.content.Context;

import im.getsocial.sdk.core.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's advertising id, read once in the background through Google Play services'
 * AdvertisingIdClient when the app includes it (found by name, so the SDK builds without it).
 * Without it, or when the device has no id, the info is null.
 */
public class AdvertisingIdClient {
    private static final List<OnReadyListener> waiting = new ArrayList<>();
    private static boolean started;
    private static boolean ready;
    private static Info info;

    public interface OnReadyListener {
        void onReady(Info info);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static synchronized void getReady(final Context context) {
        if (started) {
            return;
        }
        started = true;
        new Thread() {
            @Override
            public void run() {
                Info read = read(context);
                List<OnReadyListener> listeners;
                synchronized (AdvertisingIdClient.class) {
                    info = read;
                    ready = true;
                    listeners = new ArrayList<>(waiting);
                    waiting.clear();
                }
                for (OnReadyListener listener : listeners) {
                    listener.onReady(read);
                }
            }
        }.start();
    }

    /**
     * Runs the listener at once when the id has been read, else on the reading thread once it is.
     */
    public static void callWhenReady(OnReadyListener listener) {
        synchronized (AdvertisingIdClient.class) {
            if (!ready) {
                waiting.add(listener);
                return;
            }
        }
        listener.onReady(info);
    }

    public static synchronized Info getAdvertisingIdInfo() {
        return info;
    }

    private static Info read(Context context) {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object adInfo = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            String id = (String) adInfo.getClass().getMethod("getId").invoke(adInfo);
            return id == null ? null : new Info(id);
        } catch (Exception | LinkageError e) {
            Log.d("No advertising id: %s", e);
            return null;
        }
    }
}
