// Stand-in for the fsadsdk's ad server, which can't be had here: a small HTTP server on this
// machine (127.0.0.1, a free port) that answers from the data it is given. The SDK reaches it
// through AdManager.withBaseServerAddress(address()); AdProviderTalrira through the system
// property "fsadsdk.adserver". It serves:
//   api/startup_request (POST with {"data":{...}}, or GET)  the start-up configuration, one line:
//                        {"jsonver":2,"application":{"providers":...},"settings":[...],"promotions":[...]}
//   api/campaigns                                           the house ad campaigns: {"campaigns":[...]}
//   mobileads/requestad.php?appid=...&locale=...            the first campaign given for that app and locale
//                                                           (its "appid" and "locale") as imageUrl=/imageLink=
//                                                           lines, or nothing when none is
//   api/promotion_image, api/promotion_click, api/advert_image, api/advert_click, api/ad_statistics
//                                                           counter pings, answered "OK"
//   any path given to addFile                               that file, as application/octet-stream
//                                                           (promotion and ad images)
// Every request is recorded by path, with its query or body.
package com.talrira.fsadsdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalAdServer {
    private static final List<String> PINGS = Arrays.asList("api/promotion_image", "api/promotion_click",
            "api/advert_image", "api/advert_click", "api/ad_statistics");

    private final HttpServer server;
    private String providers = "";
    private final JSONArray settings = new JSONArray();
    private final JSONArray promotions = new JSONArray();
    private final JSONArray campaigns = new JSONArray();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, List<String>> requests = new HashMap<String, List<String>>();

    public LocalAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address, ending in "/". */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String url(String path) {
        return address() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** The provider priority list, such as "mopub,admob". */
    public synchronized void setProviders(String priorityList) {
        providers = priorityList;
    }

    public synchronized void addSetting(String name, String value) throws JSONException {
        settings.put(new JSONObject().put("name", name).put("value", value));
    }

    /** A promotion with the fields CrossPromotionCollection reads. */
    public synchronized void addPromotion(JSONObject promotion) {
        promotions.put(promotion);
    }

    /** A campaign with the fields Campaign reads, and the "appid" and "locale" it is for. */
    public synchronized void addCampaign(JSONObject campaign) {
        campaigns.put(campaign);
    }

    public synchronized void addFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** The queries (GET) or bodies (POST) received at the path, oldest first. */
    public synchronized List<String> requests(String path) {
        List<String> received = requests.get(path);
        return received == null ? new ArrayList<String>() : new ArrayList<String>(received);
    }

    public synchronized int count(String path) {
        return requests(path).size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean post = exchange.getRequestMethod().equals("POST");
        int status = 200;
        String type = "text/plain";
        byte[] answer;
        synchronized (this) {
            List<String> received = requests.get(path);
            if (received == null) {
                received = new ArrayList<String>();
                requests.put(path, received);
            }
            received.add(post ? body : query == null ? "" : query);
            try {
                if (path.equals("api/startup_request")) {
                    if (post) {
                        new JSONObject(body).getJSONObject("data").getString("package_name");
                    }
                    type = "application/json";
                    answer = text(new JSONObject().put("jsonver", 2)
                            .put("application", new JSONObject().put("providers", providers))
                            .put("settings", settings).put("promotions", promotions).toString() + "\n");
                } else if (path.equals("api/campaigns")) {
                    type = "application/json";
                    answer = text(new JSONObject().put("campaigns", campaigns).toString());
                } else if (path.equals("mobileads/requestad.php")) {
                    answer = text(campaignFor(query == null ? "" : query));
                } else if (PINGS.contains(path)) {
                    answer = text("OK");
                } else if (files.containsKey(path)) {
                    type = "application/octet-stream";
                    answer = files.get(path);
                } else {
                    status = 404;
                    answer = text("Not found");
                }
            } catch (JSONException e) {
                status = 400;
                answer = text(e.getMessage());
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /** The lines of the first campaign for the query's appid and locale, or "" when there is none. */
    private String campaignFor(String query) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(parts[0], parts.length == 2 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        for (int i = 0; i < campaigns.length(); i++) {
            JSONObject campaign = campaigns.getJSONObject(i);
            if (campaign.optString("appid").equals(params.get("appid"))
                    && campaign.optString("locale").equals(params.get("locale"))) {
                return "imageUrl=" + campaign.getString("ad_image") + "\nimageLink=" + campaign.getString("click_url") + "\n";
            }
        }
        return "";
    }

    private static byte[] text(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
