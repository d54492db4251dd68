package im.getsocial.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for GetSocial's API server (API version 26), which can't be had here: a small HTTP server
 * on 127.0.0.1 for the old SDK core (im.getsocial.sdk.core), which reaches it when the system
 * property "im.getsocial.sdk.core.api" is set to getApiBase(). It keeps everything in memory and
 * starts empty: games and leaderboards are set up as their developer would (addGame, addLeaderboard);
 * sessions, users, activities, likes, notifications, scores, saves, images, push tokens and invites
 * come from the requests. Requests are read by their "Operation" header and checked against their
 * CAP and CAP_SIG headers; answers are {responseCode, uri?, data}, errors {responseCode,
 * data:{errorCode, errorMsg}}, where errorCode 1001 means an invalid session.
 */
public class GetSocialApiServer {
    private static final String API = "/api/v26/";
    private final HttpServer server;
    private final Map<String, Game> games = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Leaderboard> leaderboards = new LinkedHashMap<>();
    private final List<Activity> activities = new ArrayList<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final Map<String, String> saves = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, JSONObject> referrals = new HashMap<>();
    /** Invites sent and received and installs, each as the request put it. */
    public final List<JSONObject> tracked = new ArrayList<>();
    private int nextId = 1;

    public GetSocialApiServer() throws IOException {
        // Binds the loopback interface on a port the system picks, so each server's base URL
        // differs and must be read through getApiBase, unlike GetSocial's fixed public host.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String getApiBase() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A game as its developer registers it: the 40-character key that the game initializes with,
     * whether it sends push notifications, and the ids of the invite providers that it offers, in order.
     */
    public synchronized void addGame(String key, String name, boolean push, String... inviteProviders) {
        Game game = new Game();
        game.guid = id();
        game.secret = key.substring(0, 20);
        game.name = name;
        game.push = push;
        game.inviteProviders = inviteProviders;
        games.put(key.substring(20), game);
    }

    public synchronized void addLeaderboard(String id, String name, String units, boolean descending) {
        Leaderboard leaderboard = new Leaderboard();
        leaderboard.id = id;
        leaderboard.name = name;
        leaderboard.units = units;
        leaderboard.descending = descending;
        leaderboards.put(id, leaderboard);
    }

    /** The push token that the user with this guid registered and its language, or null. */
    public synchronized String pushRegistration(String userGuid) {
        User user = users.get(userGuid);
        return user.pushToken == null ? null : user.pushToken + " " + user.pushLanguage;
    }

    private static class Game {
        String guid, secret, name;
        String[] inviteProviders;
        boolean push;
    }

    private static class Session {
        String id, secret;
        Game game;
        User user;
    }

    private static class User {
        String guid, displayName, avatar = "", username, email, passwordHash, salt, token, pushToken, pushLanguage;
        final Map<String, JSONObject> providers = new LinkedHashMap<>();
    }

    private static class Activity {
        String guid, target;
        long date;
        JSONObject properties;
        User owner;
        JSONArray tags;
        final List<User> likers = new ArrayList<>();
    }

    private static class Notification {
        String guid, type, status = "0";
        long date;
        User user, origin;
        Activity subject;
    }

    private static class Leaderboard {
        String id, name, units;
        boolean descending;
        final Map<User, Integer> scores = new LinkedHashMap<>();
    }

    private static class ApiError extends Exception {
        final int responseCode, errorCode;

        ApiError(int responseCode, int errorCode, String message) {
            super(message);
            this.responseCode = responseCode;
            this.errorCode = errorCode;
        }
    }

    private String id() {
        return Integer.toString(nextId++, 36) + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] response;
        String type = "application/json";
        synchronized (this) {
            if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
                response = images.get(path.substring(8));
                type = "image/jpeg";
            } else if (!path.startsWith(API)) {
                response = null;
            } else {
                String uri = path.substring(API.length()) + (query == null ? "" : "?" + query);
                String body = read(exchange.getRequestBody());
                JSONObject answer;
                try {
                    answer = answer(exchange.getRequestHeaders().getFirst("Operation"), uri, body, exchange.getRequestHeaders().getFirst("CAP"),
                            exchange.getRequestHeaders().getFirst("CAP_SIG"));
                } catch (ApiError e) {
                    answer = error(e.responseCode, e.errorCode, e.getMessage());
                } catch (JSONException e) {
                    answer = error(400, 9400, e.getMessage());
                }
                response = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(response == null ? 404 : 200, response == null ? -1 : response.length);
        if (response != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response);
            }
        }
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static JSONObject error(int responseCode, int errorCode, String message) {
        try {
            return new JSONObject().put("responseCode", responseCode).put("data", new JSONObject().put("errorCode", errorCode).put("errorMsg", message));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONObject ok(int responseCode, String uri, Object data) throws JSONException {
        return new JSONObject().put("responseCode", responseCode).putOpt("uri", uri).put("data", data);
    }

    private static JSONObject resource(String uri, Object data) throws JSONException {
        return new JSONObject().put("uri", uri).put("data", data);
    }

    private static Map<String, String> parameters(String uri) {
        Map<String, String> parameters = new HashMap<>();
        int start = uri.indexOf('?');
        if (start >= 0) {
            for (String pair : uri.substring(start + 1).split("&")) {
                String[] parts = pair.split("=", 2);
                parameters.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return parameters;
    }

    /**
     * The session that signed the request: each entity of the CAP header must be known, and CAP_SIG
     * the SHA-1 of "operation uri CAP body secrets". A request without CAP has no session.
     */
    private Session verify(String operation, String uri, String body, String cap, String signature) throws ApiError {
        if (cap == null) {
            return null;
        }
        String[] parts = cap.split(" ");
        Session session = null;
        String secrets = "";
        for (int i = 2; i < parts.length; i++) {
            String[] entity = parts[i].split(":", 2);
            Session named = entity[0].equals("session") ? sessions.get(entity[1]) : session;
            if (named == null) {
                throw new ApiError(401, 1001, "Invalid session");
            }
            session = named;
            if (entity[0].equals("session")) {
                secrets += session.secret;
            } else if (entity[0].equals("game") && session.game != null && session.game.guid.equals(entity[1])) {
                secrets += session.game.secret;
            } else if (entity[0].equals("user") && session.user != null && session.user.guid.equals(entity[1])) {
                secrets += sha1(session.user.salt + session.user.token);
            } else {
                throw new ApiError(401, 1002, "Unknown " + entity[0]);
            }
        }
        if (!sha1(String.format("%s %s %s %s %s", operation, uri, cap, body, secrets)).equals(signature)) {
            throw new ApiError(401, 1003, "Invalid signature");
        }
        return session;
    }

    private static String[] match(String route, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(route);
        if (!matcher.matches()) {
            return null;
        }
        String[] groups = new String[matcher.groupCount() + 1];
        for (int i = 0; i <= matcher.groupCount(); i++) {
            groups[i] = matcher.group(i);
        }
        return groups;
    }

    private JSONObject answer(String operation, String uri, String body, String cap, String signature) throws ApiError, JSONException {
        Session session = verify(operation, uri, body, cap, signature);
        JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        String route = operation + " " + uri.replaceAll("\\?.*", "").replaceAll("/$", "");
        Map<String, String> parameters = parameters(uri);
        String[] m;
        if (route.equals("create sessions")) {
            Session created = new Session();
            created.id = id();
            created.secret = id();
            sessions.put(created.id, created);
            return ok(201, "sessions/" + created.id, new JSONObject().put("id", created.id).put("secret", created.secret));
        } else if ((m = match(route, "delete sessions/([^/]+)")) != null) {
            sessions.remove(own(session, m[1]).id);
            return ok(200, null, new JSONObject());
        } else if ((m = match(route, "update sessions/([^/]+)")) != null) {
            return request.getString("entity").equals("game") ? authenticateGame(own(session, m[1]), request) : logIn(own(session, m[1]), request);
        } else if ((m = match(route, "(update|delete) sessions/([^/]+)/providers/([^/]+)")) != null) {
            return linkProvider(own(session, m[2]), m[3], m[1].equals("update") ? request.getJSONObject("info") : null);
        } else if (route.equals("create users/basic")) {
            return register(request);
        } else if (route.equals("read usersalt")) {
            return ok(200, null, new JSONObject().put("salt", basicUser(request).salt));
        } else if (route.equals("create users/forgotpassword")) {
            // Only checks that a registered user matches; no email or reset link goes out, whereas
            // a real password reset sends one.
            basicUser(request);
            return ok(200, null, new JSONObject());
        } else if (route.equals("create users/pushnotifications")) {
            user(session).pushToken = request.getString("token");
            user(session).pushLanguage = request.getString("language");
            return ok(201, null, new JSONObject());
        } else if (route.equals("update users/pushnotifications")) {
            user(session).pushLanguage = request.getString("language");
            return ok(200, null, new JSONObject());
        } else if ((m = match(route, "read users/([^/]+)/for_session")) != null) {
            return authUser(user(session));
        } else if ((m = match(route, "read users/([^/]+)/(followers|following)")) != null) {
            user(m[1]);
            return ok(200, null, new JSONArray());
        } else if ((m = match(route, "read users/([^/]+)")) != null) {
            return ok(200, "users/" + m[1], userData(user(m[1])));
        } else if ((m = match(route, "read games/([^/]+)/for_session")) != null) {
            return ok(200, uri, authGame(session.game));
        } else if (route.equals("create uploadavatar")) {
            user(session).avatar = image(request);
            return ok(200, null, new JSONObject().put("imageURL", user(session).avatar));
        } else if (route.equals("create uploadimage")) {
            return ok(200, null, new JSONObject().put("imageURL", image(request)));
        } else if (route.equals("create activities")) {
            return post(session, request);
        } else if (route.equals("read activities")) {
            return activities(session, parameters.get("group"), parameters.get("tags"), Integer.parseInt(parameters.getOrDefault("offset", "0")));
        } else if ((m = match(route, "(create|delete) activities/([^/]+)/likes")) != null) {
            return like(session, activity(m[2]), m[1].equals("create"));
        } else if ((m = match(route, "read activities/([^/]+)/likers")) != null) {
            JSONArray likers = new JSONArray();
            for (User liker : activity(m[1]).likers) {
                likers.put(resource("users/" + liker.guid, userData(liker)));
            }
            return ok(200, null, likers);
        } else if (route.equals("read leaderboards")) {
            JSONArray list = new JSONArray();
            List<String> ids = parameters.containsKey("ids") ? Arrays.asList(parameters.get("ids").split(",")) : null;
            for (Leaderboard leaderboard : leaderboards.values()) {
                if (ids == null || ids.contains(leaderboard.id)) {
                    list.put(leaderboard(session, leaderboard));
                }
            }
            int offset = Integer.parseInt(parameters.getOrDefault("offset", "0"));
            int count = Integer.parseInt(parameters.getOrDefault("count", "1000"));
            return ok(200, null, page(list, offset, count));
        } else if ((m = match(route, "read leaderboards/([^/]+)")) != null) {
            return ok(200, "leaderboards/" + m[1], leaderboard(session, leaderboard(m[1])).getJSONObject("data"));
        } else if ((m = match(route, "read leaderboards/([^/]+)/scores")) != null) {
            return scores(session, leaderboard(m[1]), Integer.parseInt(parameters.get("type")), Integer.parseInt(parameters.get("offset")), Integer.parseInt(parameters.get("count")));
        } else if ((m = match(route, "create leaderboards/([^/]+)/scores")) != null) {
            return submit(user(session), leaderboard(m[1]), request.getInt("value"));
        } else if ((m = match(route, "(read|update) saves(?:/(.*))?")) != null) {
            String key = user(session).guid + "/" + (m[2] == null ? "" : m[2]);
            if (m[1].equals("update")) {
                saves.put(key, request.getString("data"));
                return ok(200, null, new JSONObject());
            }
            if (!saves.containsKey(key)) {
                throw new ApiError(404, 7001, "Nothing saved");
            }
            return ok(200, null, new JSONObject().put("data", saves.get(key)));
        } else if (route.equals("create invites/referralurl")) {
            String token = id();
            referrals.put(token, request.getJSONObject("referralData"));
            return ok(200, null, new JSONObject().put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/invite?get_social_id=" + token));
        } else if ((m = match(route, "update invites/referralurl/([^/]+)")) != null) {
            if (!referrals.containsKey(m[1])) {
                throw new ApiError(404, 7002, "Unknown invite");
            }
            return ok(200, null, new JSONArray().put(referrals.get(m[1])));
        } else if ((m = match(route, "create (invites/sent|invites/received|installs)")) != null) {
            tracked.add(request.put("track", m[1]));
            return ok(201, null, new JSONObject());
        } else if (route.equals("read notifications")) {
            JSONArray list = new JSONArray();
            for (int i = notifications.size() - 1; i >= 0; i--) {
                if (notifications.get(i).user == user(session)) {
                    list.put(notification(session, notifications.get(i)));
                }
            }
            return ok(200, null, page(list, Integer.parseInt(parameters.getOrDefault("offset", "0")), list.length()));
        } else if ((m = match(route, "update notifications/([^/]+)")) != null) {
            for (Notification notification : notifications) {
                if (notification.guid.equals(m[1]) && notification.user == user(session)) {
                    notification.status = request.getString("status");
                    return ok(200, null, new JSONObject());
                }
            }
            throw new ApiError(404, 7003, "Unknown notification");
        }
        throw new ApiError(404, 9404, "No such request: " + route);
    }

    private static JSONArray page(JSONArray list, int offset, int count) {
        JSONArray page = new JSONArray();
        for (int i = offset; i < list.length() && i < offset + count; i++) {
            page.put(list.opt(i));
        }
        return page;
    }

    /** The session of the request, which must be the one named in the path. */
    private static Session own(Session session, String id) throws ApiError {
        if (session == null || !session.id.equals(id)) {
            throw new ApiError(401, 1001, "Invalid session");
        }
        return session;
    }

    /** The user logged in to the session. */
    private static User user(Session session) throws ApiError {
        if (session == null || session.user == null) {
            throw new ApiError(401, 3000, "Log in first");
        }
        return session.user;
    }

    private User user(String guid) throws ApiError {
        if (!users.containsKey(guid)) {
            throw new ApiError(404, 3404, "Unknown user");
        }
        return users.get(guid);
    }

    private JSONObject authenticateGame(Session session, JSONObject request) throws ApiError, JSONException {
        Game game = games.get(request.getString("gameId"));
        if (game == null || !sha1(session.secret + game.secret).equals(request.getString("signature"))) {
            throw new ApiError(401, 4001, "Unknown game");
        }
        session.game = game;
        return ok(200, "games/" + game.guid + "/for_session", authGame(game));
    }

    private JSONObject authGame(Game game) throws JSONException {
        JSONArray providers = new JSONArray();
        for (int i = 0; i < game.inviteProviders.length; i++) {
            String provider = game.inviteProviders[i];
            providers.put(resource("games/" + game.guid + "/inviteproviders/" + provider, new JSONObject().put("id", provider).put("name", provider)
                    .put("description", "").put("image_url", "").put("display_order", i)));
        }
        return new JSONObject()
                .put("game", resource("games/" + game.guid, new JSONObject().put("guid", game.guid).put("display_name", game.name).put("avatar", "")
                        .put("invite_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/invite")))
                .put("developer", resource("developers/" + game.guid, new JSONObject().put("developer",
                        resource("developers/" + game.guid, new JSONObject().put("guid", game.guid).put("display_name", game.name)))))
                .put("pushNotificationsSummary", resource("games/" + game.guid + "/pushnotifications", new JSONObject().put("enabled", String.valueOf(game.push))))
                .put("inviteProviders", new JSONObject().put("data", providers))
                .put("chatSummary", resource("games/" + game.guid + "/chat", new JSONObject()));
    }

    private JSONObject register(JSONObject request) throws ApiError, JSONException {
        String username = request.getString("username");
        String email = request.getString("email");
        if (username.isEmpty() || !username.matches("[A-Za-z0-9_.-]+")) {
            throw new ApiError(412, 12001, "The username is not valid");
        }
        for (User user : users.values()) {
            if (username.equals(user.username)) {
                throw new ApiError(412, 2001, "The username is taken");
            }
            if (email.equalsIgnoreCase(user.email)) {
                throw new ApiError(412, 2002, "The email is in use");
            }
        }
        User user = newUser(username);
        user.username = username;
        user.email = email;
        user.passwordHash = sha1(request.getString("password") + user.salt);
        return ok(201, "users/" + user.guid, new JSONObject());
    }

    private User newUser(String displayName) {
        User user = new User();
        user.guid = id();
        user.displayName = displayName;
        user.salt = id();
        user.token = id();
        users.put(user.guid, user);
        return user;
    }

    /** The registered user that the request names by email or username. */
    private User basicUser(JSONObject request) throws ApiError {
        for (User user : users.values()) {
            if (user.passwordHash != null && (request.optString("email").equalsIgnoreCase(user.email) || request.optString("username").equals(user.username))) {
                return user;
            }
        }
        throw new ApiError(401, 3002, "No such user");
    }

    /** Logs a registered user in: the signature is the SHA-1 of the session secret and the password hash. */
    private JSONObject logIn(Session session, JSONObject request) throws ApiError, JSONException {
        User user = basicUser(request);
        if (!sha1(session.secret + user.passwordHash).equals(request.getString("signature"))) {
            throw new ApiError(401, 3001, "Wrong password");
        }
        session.user = user;
        return authUser(user);
    }

    /**
     * Logs the session in as the user with this identity (a new user when nobody has it yet), or adds
     * it to the session's user; no info removes the provider from the session's user.
     */
    private JSONObject linkProvider(Session session, String provider, JSONObject info) throws ApiError, JSONException {
        User owner = null;
        for (User user : users.values()) {
            JSONObject known = user.providers.get(provider);
            if (info != null && known != null && known.optString("user_id").equals(info.optString("user_id"))) {
                owner = user;
            }
        }
        if (info == null) {
            user(session).providers.remove(provider);
        } else if (session.user == null) {
            session.user = owner != null ? owner : newUser(info.optString("display_name", provider + " " + info.optString("user_id")));
        } else if (owner != null && owner != session.user) {
            throw new ApiError(409, 2010, "This identity belongs to another user");
        }
        User user = session.user;
        if (info != null) {
            user.providers.put(provider, info);
            if (info.optBoolean("update_display_name") && info.has("display_name")) {
                user.displayName = info.getString("display_name");
            }
            if (info.optBoolean("update_avatar") && info.has("avatar")) {
                user.avatar = info.getString("avatar");
            }
        }
        return authUser(user);
    }

    private JSONObject providers(User user) throws JSONException {
        JSONObject providers = new JSONObject();
        for (Map.Entry<String, JSONObject> provider : user.providers.entrySet()) {
            providers.put(provider.getKey(), provider.getValue());
        }
        return resource("users/" + user.guid + "/authproviders", providers);
    }

    /** What a user's resource holds for anyone; nobody follows anyone here. */
    private JSONObject userData(User user) throws JSONException {
        return new JSONObject().put("user", resource("users/" + user.guid, new JSONObject().put("guid", user.guid)
                .put("display_name", user.displayName).put("avatar", user.avatar))).put("authProviders", providers(user))
                .put("relationshipStatus", resource("users/" + user.guid + "/relationship", new JSONObject().put("isFollowing", false).put("isFollower", false)));
    }

    /** What the user's own session sees of the user, with the secrets it signs with. */
    private JSONObject authUser(User user) throws JSONException {
        JSONObject data = userData(user);
        data.getJSONObject("user").getJSONObject("data").put("email", user.email == null ? "" : user.email).put("salt", user.salt)
                .put("password", user.token).put("invite_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/invite?user=" + user.guid);
        return ok(200, "users/" + user.guid + "/for_session", data);
    }

    /** Stores an image sent as a data URI and gives the URL it is served at. */
    private String image(JSONObject request) throws JSONException {
        String data = request.getString("base64Image");
        String id = id();
        images.put(id, Base64.getDecoder().decode(data.substring(data.indexOf(',') + 1)));
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/images/" + id;
    }

    private JSONObject post(Session session, JSONObject request) throws ApiError, JSONException {
        Activity activity = new Activity();
        activity.owner = user(session);
        activity.guid = id();
        activity.date = System.currentTimeMillis() / 1000;
        activity.properties = new JSONObject(request.getString("properties"));
        activity.tags = request.optJSONArray("tags");
        activity.target = request.optString("target");
        activities.add(activity);
        return ok(200, "activities/" + activity.guid, activityData(session, activity).getJSONObject("data"));
    }

    /**
     * The game's activities (those posted to the group when a group is given), newest first, with
     * those carrying one of the tags when tags are given, from offset on.
     */
    private JSONObject activities(Session session, String group, String tags, int offset) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            boolean tagged = tags == null;
            for (String tag : tags == null ? new String[0] : tags.split(",")) {
                tagged |= activity.tags != null && activity.tags.toString().contains(JSONObject.quote(tag.trim()));
            }
            if (tagged && (group == null || group.equals(activity.target))) {
                list.put(activityData(session, activity));
            }
        }
        return ok(200, null, page(list, offset, list.length()));
    }

    private Activity activity(String guid) throws ApiError {
        for (Activity activity : activities) {
            if (activity.guid.equals(guid)) {
                return activity;
            }
        }
        throw new ApiError(404, 6404, "Unknown activity");
    }

    private JSONObject activityData(Session session, Activity activity) throws JSONException {
        String uri = "activities/" + activity.guid;
        boolean liked = session != null && activity.likers.contains(session.user);
        return resource(uri, new JSONObject()
                .put("activity", resource(uri, new JSONObject().put("guid", activity.guid).put("created_date", activity.date).put("properties", activity.properties)))
                .put("relations", new JSONObject().put("data", new JSONObject().put("owner", resource("users/" + activity.owner.guid, userData(activity.owner)))))
                .put("likesCount", resource(uri + "/likescount", new JSONObject().put("numberOfLikes", activity.likers.size())))
                .put("likeStatus", resource(uri + "/likestatus", new JSONObject().put("isLiked", liked).put("date", activity.date))));
    }

    /** A like tells the activity's owner, unless they like their own post. */
    private JSONObject like(Session session, Activity activity, boolean like) throws ApiError, JSONException {
        User user = user(session);
        if (like && !activity.likers.contains(user)) {
            activity.likers.add(user);
            if (activity.owner != user) {
                Notification notification = new Notification();
                notification.guid = id();
                notification.type = "like";
                notification.date = System.currentTimeMillis() / 1000;
                notification.user = activity.owner;
                notification.origin = user;
                notification.subject = activity;
                notifications.add(notification);
            }
        } else if (!like) {
            activity.likers.remove(user);
        }
        return ok(200, null, new JSONObject());
    }

    private JSONObject notification(Session session, Notification notification) throws JSONException {
        String uri = "notifications/" + notification.guid;
        return resource(uri, new JSONObject()
                .put("notification", resource(uri, new JSONObject().put("guid", notification.guid).put("id", notifications.indexOf(notification) + 1)
                        .put("created_date", notification.date).put("status", notification.status).put("type", notification.type)))
                .put("relations", new JSONObject().put("data", new JSONObject().put("origin", resource("users/" + notification.origin.guid, userData(notification.origin)))
                        .put("subject", activityData(session, notification.subject)))));
    }

    private Leaderboard leaderboard(String id) throws ApiError {
        if (!leaderboards.containsKey(id)) {
            throw new ApiError(404, 6001, "Unknown leaderboard");
        }
        return leaderboards.get(id);
    }

    /** The players' scores, best first. */
    private List<Map.Entry<User, Integer>> ranking(Leaderboard leaderboard) {
        List<Map.Entry<User, Integer>> ranking = new ArrayList<>(leaderboard.scores.entrySet());
        ranking.sort((a, b) -> leaderboard.descending ? b.getValue() - a.getValue() : a.getValue() - b.getValue());
        return ranking;
    }

    private JSONObject score(Leaderboard leaderboard, Map.Entry<User, Integer> score, int rank) throws JSONException {
        return resource("leaderboards/" + leaderboard.id + "/scores/" + score.getKey().guid, new JSONObject()
                .put("user", resource("users/" + score.getKey().guid, userData(score.getKey()))).put("value", score.getValue()).put("rank", rank));
    }

    private JSONObject leaderboard(Session session, Leaderboard leaderboard) throws JSONException {
        JSONObject myScore = new JSONObject().put("uri", "leaderboards/" + leaderboard.id + "/scores/me");
        List<Map.Entry<User, Integer>> ranking = ranking(leaderboard);
        for (int i = 0; i < ranking.size(); i++) {
            if (session != null && ranking.get(i).getKey() == session.user) {
                myScore = score(leaderboard, ranking.get(i), i + 1);
            }
        }
        return resource("leaderboards/" + leaderboard.id, new JSONObject()
                .put("leaderboard", resource("leaderboards/" + leaderboard.id + "/meta", new JSONObject().put("dev_id_string", leaderboard.id)
                        .put("name", leaderboard.name).put("units", leaderboard.units).put("direction", leaderboard.descending ? "DESC" : "ASC")
                        .put("format", "%d").put("published", "1")))
                .put("myScore", myScore));
    }

    /**
     * Scores ranked among all players (type 1), among the players the user follows and the user
     * (type 2; nobody follows anyone here), or among the players other than the user (type 3).
     */
    private JSONObject scores(Session session, Leaderboard leaderboard, int type, int offset, int count) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<User, Integer> score : ranking(leaderboard)) {
            boolean own = session != null && score.getKey() == session.user;
            if (type == 1 || (type == 2) == own) {
                list.put(score(leaderboard, score, list.length() + 1));
            }
        }
        return ok(200, null, page(list, offset, count));
    }

    /** Keeps the user's best score and answers with its rank. */
    private JSONObject submit(User user, Leaderboard leaderboard, int value) throws JSONException {
        Integer best = leaderboard.scores.get(user);
        if (best == null || (leaderboard.descending ? value > best : value < best)) {
            leaderboard.scores.put(user, value);
        }
        List<Map.Entry<User, Integer>> ranking = ranking(leaderboard);
        int rank = 0;
        while (ranking.get(rank).getKey() != user) {
            rank++;
        }
        return ok(200, null, new JSONObject().put("rank", rank + 1));
    }
}
