/*
 * Tests how the session signs outgoing requests and how it recovers from an invalid session, using
 * the CoreTest fixture's init, server and result helpers. The signing test reads the signed
 * request's private headers map by reflection. It then rebuilds the expected signature from the
 * request's operation, path, CAP header, body, session secret and the first twenty characters of
 * the key. The renewal test plants a session with guid "unknown". It then checks that a
 * leaderboard call succeeds on a fresh session, while a failing call leaves that session in place.
 */
package im.getsocial.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Leaderboard;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class SessionTest extends CoreTest {

    @SuppressWarnings("unchecked")
    private static Map<String, String> headers(Communication communication) throws Exception {
        // Communication keeps its headers in a private field with no getter, so the test reads
        // them by reflection; getDeclaredField throws NoSuchFieldException if the field is
        // renamed.
        Field headers = Communication.class.getDeclaredField("headers");
        headers.setAccessible(true);
        return (Map<String, String>) headers.get(communication);
    }

    @Test
    public void requestsAreSignedWithACountedCapAndTheSha1OfRequestAndSecrets() throws Exception {
        init(KEY);
        Session session = Session.getInstance();
        Session.Entity sessionEntity = session.get(Session.Entity.Type.SESSION);
        GetSocialCommunication request = new GetSocialCommunication("leaderboards?offset=0");
        request.setOperation(GetSocialCommunication.Operation.CREATE);
        request.setRequestBody("{\"a\":1}");
        String cap = headers(session.signCommunication(request)).get("CAP");
        // The CAP header is space-separated: element 1 is read as a counter, and elements 2 and 3
        // as the "session:" and "game:" guids.
        String[] parts = cap.split(" ");
        assertEquals("session:" + sessionEntity.getGuid() + " game:" + session.get(Session.Entity.Type.GAME).getGuid(), parts[2] + " " + parts[3]);
        // The expected signature is the SHA-1 of five parts joined by single spaces: the lowercase
        // operation, the path with its query, the whole CAP value, the body, and the session
        // secret followed with no space by the first 20 characters of KEY.
        assertEquals(Utilities.sha1("create leaderboards?offset=0 " + cap + " {\"a\":1} " + sessionEntity.getSecret() + KEY.substring(0, 20)), headers(request).get("CAP_SIG"));
        String next = headers(session.signCommunication(new GetSocialCommunication("users/x"))).get("CAP");
        // Signing a second request must raise the CAP counter by exactly one, so consecutive
        // signed requests never share a count.
        assertEquals(Integer.parseInt(parts[1]) + 1, Integer.parseInt(next.split(" ")[1]));
    }

    @Test
    public void anInvalidSessionIsRenewedAndTheRequestRetriedButOtherErrorsAreNot() throws Exception {
        server.addLeaderboard("distance", "Distance", "m", true);
        init(KEY);
        Session session = Session.getInstance();
        JSONObject unknown = new JSONObject("{\"uri\":\"sessions/unknown\",\"data\":{\"id\":\"unknown\",\"secret\":\"s\"}}");
        // Replaces the session entity with one built through ResourceFactory from a hand-written
        // resource with guid "unknown" and secret "s", so the next request goes out with a session
        // the server is expected to reject.
        session.put(Session.Entity.Type.SESSION, "unknown", "s", new ResourceFactory<>(im.getsocial.sdk.core.resources.Session.class, unknown).get(0));
        Leaderboard leaderboard = (Leaderboard) result(l -> getSocial.getLeaderboard("distance", l));
        assertEquals("Distance", leaderboard.getLeaderboardMetaData().getName());
        String renewed = session.get(Session.Entity.Type.SESSION).getGuid();
        assertNotEquals("unknown", renewed);
        assertTrue(session.has(Session.Entity.Type.GAME));
        // No "height" leaderboard exists on the server, so this call fails. The next assertion
        // checks that the session guid is unchanged, meaning this error did not trigger a renewal.
        assertEquals("Could not get leaderboard", result(l -> getSocial.getLeaderboard("height", l)));
        assertEquals(renewed, session.get(Session.Entity.Type.SESSION).getGuid());
    }
}
