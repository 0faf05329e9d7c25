package info.garteria.app2.stubs;

import static info.garteria.app2.stubs.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the app's VoIP server (api/voip/, as VoIPApiService calls it): contacts, calls and
 * their states, call history, voicemail, SIP registration, presence, settings, speed dial,
 * forwarding and blocking rules. Each user's resources live in collections of their own in the
 * stub's store. The far end of a call (another phone) is put in by the run: {@link #answer} when
 * the callee picks up, {@link #ring} for an incoming call, {@link #addVoicemail} for a message left.
 */
public final class VoipApi implements StubServer.Area {
    private static final String BASE = "api/voip/";
    private final StubServer stub;

    public VoipApi(StubServer stub) { this.stub = stub; }

    /** The callee picks the call up: it becomes connected. */
    public void answer(String callId) { synchronized (stub) { connect(stub.store.get("voip.calls", callId)); } }

    /** An incoming call from another party (a user name or a number) to the user; returns its id. */
    public String ring(String from, String toUsername, String type) {
        synchronized (stub) {
            JsonObject call = new JsonObject();
            call.addProperty("calleeUserId", stub.userId(toUsername));
            call.addProperty("callerUserId", from);
            call.add("remoteParty", party(from, from));
            call.addProperty("callerDisplayName", from);
            call.addProperty("callType", type);
            call.addProperty("state", "ringing");
            call.addProperty("startTime", now());
            return stub.store.add("voip.calls", call).get("id").getAsString();
        }
    }

    /** A voicemail left for the user; the audio is served at its audioUrl. Returns its id. */
    public String addVoicemail(String username, String callerName, int durationSeconds, byte[] audio, String contentType) {
        synchronized (stub) {
            JsonObject vm = new JsonObject();
            vm.addProperty("userId", stub.userId(username));
            vm.addProperty("callerUserId", callerName);
            vm.addProperty("callerDisplayName", callerName);
            vm.addProperty("durationSeconds", durationSeconds);
            vm.addProperty("isRead", false);
            String id = stub.store.add(coll("voicemails", stub.userId(username)), vm).get("id").getAsString();
            String path = "/voicemail/" + id;
            stub.putFile(path, audio, contentType);
            return stub.store.set(coll("voicemails", stub.userId(username)), id, "audioUrl", "https://" + StubServer.HOSTS.get(0) + path).get("id").getAsString();
        }
    }

    /** The calls the stub holds (ended ones too), e.g. to see their states or the DTMF digits sent. */
    public List<JsonObject> calls() { synchronized (stub) { return stub.store.list("voip.calls"); } }

    @Override public MockResponse handle(StubServer.Call c) {
        if (!c.path.startsWith(BASE)) return null;
        String p = c.path.substring(BASE.length()), u = c.userId;
        String[] id;
        switch (c.method + " " + p) {
            case "POST sip/register": {
                JsonObject in = c.json(), a = new JsonObject();
                a.addProperty("id", u);
                a.addProperty("userId", u);
                a.addProperty("sipServer", str(in, "domain"));
                a.addProperty("sipUsername", str(in, "username"));
                a.addProperty("displayName", c.username);
                a.addProperty("isRegistered", true);
                a.addProperty("registeredAt", now());
                stub.store.remove("voip.sip", u);
                return stub.ok200(stub.store.add("voip.sip", a));
            }
            case "POST sip/unregister": stub.store.remove("voip.sip", u); return stub.ok200(null);
            case "GET sip/status": {
                JsonObject a = stub.store.get("voip.sip", u);
                return a == null ? stub.fail(404, "Not registered") : stub.ok200(a);
            }
            case "POST calls/initiate": {
                JsonObject in = c.json(), call = new JsonObject();
                String contactId = str(in, "contactId");
                JsonObject contact = stub.store.get(coll("contacts", u), contactId);
                String callee = contact == null ? contactId : nonEmpty(str(contact, "contactUserId"), contactId);
                call.addProperty("callerUserId", u);
                call.addProperty("callerDisplayName", stub.area(SocialApi.class).displayName(u, c.username));
                call.addProperty("calleeUserId", callee);
                List<JsonObject> friend = stub.store.list("friends", o -> u.equals(str(o, "ownerId")) && contactId.equals(str(o, "userId")));
                call.add("remoteParty", contact != null ? contact : party(contactId, friend.isEmpty() ? contactId : str(friend.get(0), "displayName")));
                call.addProperty("callType", str(in, "callType"));
                call.addProperty("state", "ringing");
                call.addProperty("startTime", now());
                JsonObject stored = stub.store.add("voip.calls", call), out = new JsonObject();
                out.addProperty("callId", stored.get("id").getAsString());
                return stub.ok200(out);
            }
            case "GET calls/active": {
                JsonArray out = new JsonArray();
                for (JsonObject call : stub.store.list("voip.calls", o -> !"ended".equals(str(o, "state"))
                        && (u.equals(str(o, "callerUserId")) || u.equals(str(o, "calleeUserId"))))) out.add(callJson(call, u));
                return stub.ok200(out);
            }
            case "GET history": {
                String type = c.query("type");
                JsonArray out = new JsonArray();
                for (JsonObject e : stub.store.list(coll("history", u), o -> type == null || type.equals(str(o, "callType")))) out.add(e);
                JsonObject data = new JsonObject();
                data.add("calls", out);
                return stub.ok200(data);
            }
            case "DELETE history":
                for (JsonObject e : stub.store.list(coll("history", u))) stub.store.remove(coll("history", u), str(e, "id"));
                return stub.ok200(null);
            case "GET contacts/search": {
                String q = c.query("q") == null ? "" : c.query("q").toLowerCase();
                return stub.ok200(stub.store.list(coll("contacts", u), o -> (str(o, "displayName") + " " + str(o, "sipAddress") + " " + str(o, "phoneNumber")).toLowerCase().contains(q)));
            }
            case "POST presence": {
                JsonObject in = c.json();
                in.addProperty("id", u);
                stub.store.remove("voip.presence", u);
                return stub.ok200(stub.store.add("voip.presence", in));
            }
            case "GET settings": {
                JsonObject s = stub.store.get("voip.settings", u);
                return stub.ok200(s != null ? s : defaultSettings(u));
            }
            case "PUT settings": {
                JsonObject s = c.json();
                s.addProperty("id", u);
                s.addProperty("userId", u);
                stub.store.remove("voip.settings", u);
                return stub.ok200(stub.store.add("voip.settings", s));
            }
            default: break;
        }
        if ((id = c.match("POST", BASE + "calls/{}/{}")) != null) {
            JsonObject call = stub.store.get("voip.calls", id[0]);
            if (call == null || !(u.equals(str(call, "callerUserId")) || u.equals(str(call, "calleeUserId")))) return stub.fail(404, "No such call");
            switch (id[1]) {
                case "answer": connect(call); break;
                case "reject": end(call, "rejected"); break;
                case "hangup": end(call, "connected".equals(str(call, "state")) ? "completed" : "cancelled"); break;
                case "hold": call.addProperty("isOnHold", true); break;
                case "resume": call.addProperty("isOnHold", false); break;
                case "dtmf": call.addProperty("dtmf", nonEmpty(str(call, "dtmf"), "") + c.query("digits")); break;
                default: return null;
            }
            return stub.ok200(null);
        }
        if ((id = c.match("POST", BASE + "voicemails/{}/read")) != null) {
            return stub.store.set(coll("voicemails", u), id[0], "isRead", true) == null ? stub.fail(404, "No such voicemail") : stub.ok200(null);
        }
        for (String name : new String[] {"contacts", "history", "voicemails", "settings/speed-dial", "settings/forwarding", "settings/blocking"}) {
            String base = BASE + name;
            if (c.path.equals(base) && c.method.equals("POST")) {
                JsonObject in = c.json();
                if (in.has("id") && in.get("id").getAsString().isEmpty()) in.remove("id");
                in.addProperty("userId", u);
                return stub.ok200(stub.store.add(coll(name, u), in));
            }
            MockResponse answer = c.path.equals(base) || c.path.startsWith(base + "/") ? stub.rest(c, base, coll(name, u), true) : null;
            if (answer != null) return answer;
        }
        return null;
    }

    private static String coll(String name, String userId) { return "voip." + name + ":" + userId; }

    private void connect(JsonObject call) {
        if (call == null || !"ringing".equals(str(call, "state"))) return;
        call.addProperty("state", "connected");
        call.addProperty("connectTime", now());
    }

    /** Ends the call and writes the history entry of each side that is a user of the stub. */
    private void end(JsonObject call, String status) {
        boolean connected = "connected".equals(str(call, "state"));
        call.addProperty("state", "ended");
        call.addProperty("endTime", now());
        long start = call.has("connectTime") ? call.get("connectTime").getAsLong() : now();
        for (String side : new String[] {"callerUserId", "calleeUserId"}) {
            String user = str(call, side);
            JsonObject e = new JsonObject();
            e.addProperty("callerUserId", str(call, "callerUserId"));
            e.addProperty("calleeUserId", str(call, "calleeUserId"));
            e.addProperty("callType", str(call, "callType"));
            e.addProperty("direction", side.equals("callerUserId") ? "outgoing" : "incoming");
            e.addProperty("status", !connected && side.equals("calleeUserId") && status.equals("cancelled") ? "missed" : status);
            e.addProperty("startedAt", call.get("startTime").getAsLong());
            e.addProperty("endedAt", now());
            e.addProperty("durationSeconds", connected ? (int) (now() - start) : 0);
            e.addProperty("sipCallId", str(call, "id"));
            stub.store.add(coll("history", user), e);
        }
    }

    /** A call as VoIPCall, seen from the user's side. */
    private JsonObject callJson(JsonObject call, String userId) {
        JsonObject out = new JsonObject();
        boolean outgoing = userId.equals(str(call, "callerUserId"));
        out.addProperty("callId", str(call, "id"));
        out.add("remoteParty", outgoing ? call.get("remoteParty") : party(str(call, "callerUserId"), str(call, "callerDisplayName")));
        out.addProperty("state", str(call, "state"));
        out.addProperty("type", str(call, "callType"));
        out.addProperty("direction", outgoing ? "outgoing" : "incoming");
        for (String f : new String[] {"startTime", "connectTime", "isOnHold"}) if (call.has(f)) out.add(f, call.get(f));
        return out;
    }

    private static JsonObject party(String id, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("userId", id);
        p.addProperty("contactUserId", id);
        p.addProperty("displayName", name);
        p.addProperty("presenceStatus", "online");
        return p;
    }

    /** A new user's settings: the server's defaults. */
    private static JsonObject defaultSettings(String userId) {
        JsonObject s = StubServer.GSON.toJsonTree(java.util.Map.of("userId", userId, "ringtone", "default",
                "preferredCodec", "opus", "maxBitrateKbps", 128, "autoAnswerAfterSeconds", 0)).getAsJsonObject();
        for (String on : new String[] {"vibrateOnRing", "noiseCancellation", "echoCancellation", "autoGainControl",
                "voicemailEnabled", "voicemailTranscription", "callWaiting", "callerIdDisplay", "callerIdSend"}) s.addProperty(on, true);
        return s;
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static String nonEmpty(String s, String fallback) { return s == null || s.isEmpty() ? fallback : s; }

}
