package im.getsocial.sdk.core.communication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Response bodies kept in memory by URL, each until it expires (a time in milliseconds; null for
 * never) or is replaced or removed.
 */
public class Cache {
    private static final Cache instance = new Cache();
    private final Map<String, byte[]> bodies = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();

    public static Cache getInstance() {
        return instance;
    }

    public synchronized void cache(String url, Long expiresAt, byte[] body) {
        bodies.put(url, body);
        expiries.put(url, expiresAt);
    }

    /**
     * Null when nothing is cached for the URL or it has expired.
     */
    public synchronized byte[] get(String url) {
        Long expiresAt = expiries.get(url);
        if (expiresAt != null && expiresAt < System.currentTimeMillis()) {
            remove(url);
        }
        return bodies.get(url);
    }

    /**
     * Removes what is cached under the prefix, except under keepPrefix (which may be null).
     */
    public synchronized void removeUnder(String prefix, String keepPrefix) {
        for (Iterator<String> urls = bodies.keySet().iterator(); urls.hasNext(); ) {
            String url = urls.next();
            if (url.startsWith(prefix) && (keepPrefix == null || !url.startsWith(keepPrefix))) {
                urls.remove();
                expiries.remove(url);
            }
        }
    }

    private void remove(String url) {
        bodies.remove(url);
        expiries.remove(url);
    }
}
