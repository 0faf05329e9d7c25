/*
 * Answers the api/location/ calls from the shared Store, and returns null for any other path so
 * another area can take the call. Each user's recorded positions live under "locations:<userId>".
 * Sessions and requests each live in one collection shared by all users. Visibility is checked at
 * read time: status active, and expiresAt unset or still in the future. An expired session
 * therefore stays stored but drops out of shared-with-me and shared/{id}. Any duration other than
 * the three timed ones gets no expiry.
 */
package info.garteria.app2.stubs;

import com.google.gson.JsonObject;
import java.util.*;
import static info.garteria.app2.stubs.StubServer.obj;
import static info.garteria.app2.stubs.StubServer.str;
import okhttp3.mockwebserver.MockResponse;

/**
 * The location endpoints (api/location/...): the positions users record, the sharing sessions a
 * user opens towards another (paused, resumed, stopped by the sharer; the recipient sees the sharer
 * while the session is active and not expired: shared-with-me, which the map's markers read too),
 * and the requests one user sends another for their location (accepting one opens a session from
 * the asked user to the asker).
 */
public final class LocationSharingApi implements StubServer.Area {
    private static final Map<String, Long> DURATION_MS = Map.of("15_minutes", 900_000L, "1_hour", 3_600_000L, "8_hours", 28_800_000L);
    private static final String SESSIONS = "location-sessions", REQUESTS = "location-requests";
    private final StubServer stub;
    private final Store s;

    public LocationSharingApi(StubServer stub) { this.stub = stub; this.s = stub.store; }

    @Override public MockResponse handle(StubServer.Call c) {
        if (!c.path.startsWith("api/location/")) return null;
        JsonObject b = c.json();
        String[] v;
        if (c.match("POST", "api/location/record") != null) return stub.ok200(s.add("locations:" + c.userId, b));
        if (c.match("GET", "api/location/current") != null) {
            JsonObject last = last(c.userId);
            return last == null ? stub.fail(404, "No location recorded") : stub.ok200(last);
        }
        if (c.match("GET", "api/location/history") != null) {
            long since = c.query("since") == null ? 0 : Long.parseLong(c.query("since"));
            List<JsonObject> all = s.list("locations:" + c.userId, o -> o.get("createdAt").getAsLong() >= since);
            int limit = c.query("limit") == null ? 100 : Integer.parseInt(c.query("limit"));
            return stub.ok200(all.subList(Math.max(0, all.size() - limit), all.size()));
        }
        if (c.match("POST", "api/location/share") != null) {
            String target = str(b, "targetUserId"), name = stub.username(target);
            if (name == null) return stub.fail(404, "No such user");
            JsonObject session = open(c.userId, c.username, target, name, str(b, "duration"));
            for (String flag : List.of("shareExactLocation", "shareSpeed", "shareBattery", "shareAltitude", "tripDestinationName", "tripDestinationLat", "tripDestinationLon"))
                if (b.has(flag)) session.add(flag, b.get(flag));
            return stub.ok200(Map.of("sessionId", str(session, "id"), "message", "Location shared with " + name));
        }
        if (c.match("GET", "api/location/sharing") != null) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : s.list(SESSIONS, x -> c.userId.equals(str(x, "sharerId")))) {
                JsonObject session = o.deepCopy();
                session.addProperty("role", "sharer");
                session.addProperty("otherUserId", str(o, "recipientId"));
                session.addProperty("otherUserName", str(o, "recipientName"));
                Optional.ofNullable(last(c.userId)).ifPresent(l -> session.add("lastLocation", l));
                mine.add(session);
            }
            return stub.ok200(mine);
        }
        if ((v = c.match("PUT", "api/location/sharing/{}/pause")) != null) return setStatus(c, v[0], "paused");
        if ((v = c.match("PUT", "api/location/sharing/{}/resume")) != null) return setStatus(c, v[0], "active");
        if ((v = c.match("DELETE", "api/location/sharing/{}")) != null) {
            if (mySession(c, v[0]) == null) return stub.fail(404, "No such session");
            s.remove(SESSIONS, v[0]);
            return stub.ok200(Map.of("status", "stopped"));
        }
        if (c.match("GET", "api/location/shared-with-me") != null) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : s.list(SESSIONS, x -> c.userId.equals(str(x, "recipientId")) && visible(x))) out.add(shared(o));
            return stub.ok200(out);
        }
        if ((v = c.match("GET", "api/location/shared/{}")) != null) {
            String sharer = v[0];
            List<JsonObject> found = s.list(SESSIONS, o -> c.userId.equals(str(o, "recipientId")) && sharer.equals(str(o, "sharerId")) && visible(o));
            return found.isEmpty() ? stub.fail(404, "Not shared with you") : stub.ok200(shared(found.get(0)));
        }
        if (c.match("POST", "api/location/sharing/request") != null) {
            String target = str(b, "targetUserId"), name = stub.username(target);
            if (name == null) return stub.fail(404, "No such user");
            String duration = b.has("duration") ? str(b, "duration") : "1_hour";
            JsonObject request = s.add(REQUESTS, obj("requesterId", c.userId, "requesterName", c.username, "targetId", target, "targetName", name,
                    "message", str(b, "message"), "requestedDuration", duration, "requestType", "location"));
            return stub.ok200(Map.of("requestId", str(request, "id"), "message", "Request sent to " + name));
        }
        if (c.match("GET", "api/location/requests") != null) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : s.list(REQUESTS)) {
                String direction = c.userId.equals(str(o, "targetId")) ? "incoming" : c.userId.equals(str(o, "requesterId")) ? "outgoing" : null;
                if (direction == null) continue;
                JsonObject request = o.deepCopy();
                request.addProperty("direction", direction);
                mine.add(request);
            }
            return stub.ok200(mine);
        }
        if ((v = c.match("POST", "api/location/requests/{}/accept")) != null || (v = c.match("POST", "api/location/requests/{}/decline")) != null) {
            JsonObject request = s.get(REQUESTS, v[0]);
            if (request == null || !c.userId.equals(str(request, "targetId"))) return stub.fail(404, "No such request");
            s.remove(REQUESTS, v[0]);
            if (c.path.endsWith("/decline")) return stub.ok200(Map.of("status", "declined"));
            JsonObject session = open(c.userId, c.username, str(request, "requesterId"), str(request, "requesterName"), str(request, "requestedDuration"));
            return stub.ok200(Map.of("sessionId", str(session, "id")));
        }
        return null;
    }

    /** A session from the sharer to the recipient, active from now for the duration ("until_disabled" and "trip" do not expire). */
    private JsonObject open(String sharerId, String sharerName, String recipientId, String recipientName, String duration) {
        if (duration == null) duration = "1_hour";
        long now = System.currentTimeMillis();
        Long expires = DURATION_MS.containsKey(duration) ? now + DURATION_MS.get(duration) : null;
        return s.add(SESSIONS, obj("sharerId", sharerId, "sharerName", sharerName, "recipientId", recipientId, "recipientName", recipientName,
                "status", "active", "durationType", duration, "startedAt", now, "expiresAt", expires));
    }

    private MockResponse setStatus(StubServer.Call c, String id, String status) {
        if (mySession(c, id) == null) return stub.fail(404, "No such session");
        s.set(SESSIONS, id, "status", status);
        return stub.ok200(Map.of("status", status));
    }

    /** The session if the caller is its sharer. */
    private JsonObject mySession(StubServer.Call c, String id) {
        JsonObject o = s.get(SESSIONS, id);
        return o != null && c.userId.equals(str(o, "sharerId")) ? o : null;
    }

    private static boolean visible(JsonObject session) {
        return "active".equals(str(session, "status"))
                && (!session.has("expiresAt") || session.get("expiresAt").isJsonNull() || session.get("expiresAt").getAsLong() > System.currentTimeMillis());
    }

    /** The session as its recipient sees it: the sharer and their last recorded location. */
    private JsonObject shared(JsonObject session) {
        String sharer = str(session, "sharerId");
        JsonObject o = obj("sessionId", str(session, "id"), "userId", sharer, "userName", str(session, "sharerName"), "expiresAt", session.get("expiresAt"));
        Optional.ofNullable(last(sharer)).ifPresent(l -> o.add("location", l));
        return o;
    }

    private JsonObject last(String userId) {
        List<JsonObject> all = s.list("locations:" + userId);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }
}
