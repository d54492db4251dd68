/*
 * Carries out one HTTP request and keeps its response. communicate() answers from Cache when
 * preferCache is set and an entry is there; otherwise it opens a connection, rerouted by the
 * API_PROPERTY system property, and reads the code and body. run() calls communicate(), caches a
 * 2xx body when preferCache is set, and then tells the observer of completion or failure. The
 * setters must be called before run(), which reads them.
 */
package im.getsocial.sdk.core.communication;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP request: method, headers and body, then the response code and body. With preferCache a
 * cached response is used instead of the network, and a successful response is cached. run()
 * communicates and tells the observer.
 */
public class Communication implements Runnable {
    /**
     * The system property that moves the requests for GetSocial.API to another base, such as a
     * server on this machine. GetSocial.API stays the default.
     */
    public static final String API_PROPERTY = "im.getsocial.sdk.core.api";

    /**
     * Stays 0 until communicate() gets a response or a cache hit.
     */
    protected int responseCode;
    protected String tag = getClass().getSimpleName();
    private String url;
    private Method method = Method.GET;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String requestBody;
    private byte[] responseBody;
    private boolean preferCache;
    private CommunicationObserver observer;

    public enum Method {
        GET,
        POST
    }

    public Communication() {
    }

    public Communication(Method method, String url) {
        this.method = method;
        this.url = url;
    }

    /**
     * True when a response arrived, whatever its code; false when none did.
     */
    public boolean communicate() {
        // A cache hit skips the network altogether and is reported as code 200 with the cached
        // body.
        if (preferCache) {
            byte[] cached = Cache.getInstance().get(getUrl());
            if (cached != null) {
                responseBody = cached;
                responseCode = HttpURLConnection.HTTP_OK;
                return true;
            }
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpoint(getUrl())).openConnection();
            // Allows 15 s to connect and 30 s to read; a timeout is an IOException, so it ends in
            // the failure path below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (requestBody != null) {
                connection.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type they gave.
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(requestBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            responseCode = connection.getResponseCode();
            // Codes of 400 and up come on the error stream, which may be null and leave the body
            // null; such a response still counts as one and returns true.
            InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            responseBody = in == null ? null : Utilities.readAll(in);
            return true;
        } catch (IOException e) {
            // Only an IOException, meaning no response, returns false.
            Log.w(tag, e, "No response from %s", getUrl());
            return false;
        } finally {
            if (connection != null) {
                // Runs on both the success path and the exception path, so each opened connection
                // is released.
                connection.disconnect();
            }
        }
    }

    /**
     * For example, with the property set to B, GetSocial.API + "/users" is sent to B + "/users";
     * with no property, or a URL outside GetSocial.API, the URL is used unchanged.
     */
    private static String endpoint(String url) {
        String base = System.getProperty(API_PROPERTY);
        return base != null && url.startsWith(GetSocial.API) ? base + url.substring(GetSocial.API.length()) : url;
    }

    @Override
    public void run() {
        boolean responded = communicate();
        // Cached with a null expiry, so the body stays until it is replaced or removed.
        if (responded && shouldCache()) {
            Cache.getInstance().cache(getUrl(), null, responseBody);
        }
        // A 4xx or 5xx response still goes to callOnComplete; only a request with no response goes
        // to callOnFailure.
        if (observer != null) {
            if (responded) {
                observer.callOnComplete(this);
            } else {
                observer.callOnFailure(this);
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getResponseBody() {
        return responseBody;
    }

    public String getResponseBodyAsString() {
        return responseBody == null ? null : new String(responseBody, StandardCharsets.UTF_8);
    }

    public JSONObject getResponseBodyAsJSONObject() throws JSONException {
        return new JSONObject(getResponseBodyAsString());
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setObserver(CommunicationObserver observer) {
        this.observer = observer;
    }

    public void setPreferCache(boolean preferCache) {
        this.preferCache = preferCache;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    protected boolean shouldCache() {
        // For example, 204/100 is 2, so it is cached, while 304/100 is 3, so it is not; a cache
        // hit also passes and is cached again with a null expiry.
        return preferCache && responseCode / 100 == 2 && responseBody != null;
    }
}
