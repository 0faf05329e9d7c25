package info.garteria.app2.stubs;

import static info.garteria.app2.stubs.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.util.*;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the app server's direct-messaging endpoints (api/messages/..., as ApiService calls
 * them) and its media upload (api/media/upload). Conversations and messages live in the generic
 * store; what each user sees is computed per caller: a conversation lists the other members, with
 * the caller's own role, mute/pin/archive flags and unread count. A message sent over REST is
 * stored and published on the broker ({@link MqttBroker}) to the inbox topic msg/{userId}/inbox of
 * every other member, the way MqttMessagingService subscribes to it. GET api/messages/mqtt/credentials
 * starts the broker and hands out a password for the caller.
 */
final class MessagingApi implements StubServer.Area {
    private static final String BASE = "api/messages/conversations";
    private final StubServer stub;

    MessagingApi(StubServer stub) { this.stub = stub; }

    @Override public MockResponse handle(StubServer.Call c) {
        if (c.match("POST", "api/media/upload") != null) return upload(c);
        if (!c.path.startsWith("api/messages/")) return null;
        String[] v;
        if (c.match("GET", "api/messages/mqtt/credentials") != null) return credentials(c);
        if (c.match("GET", "api/messages/search") != null) return search(c);
        if (c.match("POST", "api/messages/read") != null || c.match("POST", "api/messages/delivered") != null) {
            String field = c.path.endsWith("read") ? "readBy" : "deliveredTo";
            for (JsonElement id : arr(c.json(), "messageIds")) {
                JsonObject m = stub.store.get("messages", id.getAsString());
                if (m != null) addTo(m, field, c.userId);
            }
            return stub.ok200(null);
        }
        if (c.match("GET", BASE) != null) return list(c);
        if (c.match("POST", BASE) != null) return create(c);
        if ((v = c.match("POST", "api/messages/join/{}")) != null) {
            JsonObject invite = stub.store.get("invites", v[0]);
            JsonObject conv = invite == null ? null : stub.store.get("conversations", invite.get("conversationId").getAsString());
            if (conv == null) return stub.fail(404, "Invite not found");
            if (member(conv, c.userId) == null) arr(conv, "members").add(newMember(c.userId, "member"));
            return stub.ok200(Map.of("conversationId", conv.get("id").getAsString()));
        }
        String[] parts = c.path.substring(BASE.length()).split("/");
        if (!c.path.startsWith(BASE + "/") || parts.length < 2) return null;
        JsonObject conv = stub.store.get("conversations", parts[1]);
        if (conv == null || member(conv, c.userId) == null) return stub.fail(404, "Conversation not found");
        if (c.match("GET", BASE + "/{}") != null) return stub.ok200(view(conv, c.userId));
        if (c.match("DELETE", BASE + "/{}") != null) { // leave
            arr(conv, "members").remove(member(conv, c.userId));
            return stub.ok200(null);
        }
        if ((v = c.match("POST", BASE + "/{}/{}")) != null && FLAGS.containsKey(v[1])) {
            String flag = FLAGS.get(v[1]);
            if (flag.equals("readAt")) conv.getAsJsonObject("readAt").addProperty(c.userId, System.currentTimeMillis());
            else if (v[1].startsWith("un")) removeFrom(conv, flag, c.userId);
            else addTo(conv, flag, c.userId);
            return stub.ok200(null);
        }
        if (c.match("GET", BASE + "/{}/messages") != null) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : messages(conv)) out.add(messageView(conv, m, c.userId));
            return stub.ok200(Map.of("messages", out, "hasMore", false));
        }
        if (c.match("POST", BASE + "/{}/messages") != null) {
            JsonObject m = c.json().deepCopy();
            m.remove("id");
            return stub.ok200(post(conv, m, c.userId));
        }
        if (c.match("GET", BASE + "/{}/media") != null) return media(conv, c);
        if (c.match("POST", BASE + "/{}/invite") != null) {
            JsonObject invite = new JsonObject();
            invite.addProperty("id", UUID.randomUUID().toString().substring(0, 8));
            invite.addProperty("conversationId", parts[1]);
            return stub.ok200(Map.of("inviteCode", stub.store.add("invites", invite).get("id").getAsString()));
        }
        if (c.match("GET", BASE + "/{}/members") != null) return stub.ok200(Map.of("members", arr(conv, "members")));
        if (c.path.contains("/members")) return members(c, conv);
        if (parts.length >= 4 && parts[2].equals("messages")) return message(c, conv, parts[3]);
        return null;
    }

    /** Action routes that set or clear one of the caller's flags on a conversation. */
    private static final Map<String, String> FLAGS = Map.of("archive", "archived", "unarchive", "archived",
            "mute", "muted", "unmute", "muted", "pin", "pinned", "unpin", "pinned", "read", "readAt");

    /** The caller's conversations (all, or only archived / not archived), pinned first, latest first. */
    private MockResponse list(StubServer.Call c) {
        String archived = c.query("archived");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject conv : stub.store.list("conversations", o -> member(o, c.userId) != null)) {
            JsonObject view = view(conv, c.userId);
            if (archived == null || Boolean.parseBoolean(archived) == view.get("isArchived").getAsBoolean()) out.add(view);
        }
        out.sort(Comparator.comparing((JsonObject o) -> !o.get("isPinned").getAsBoolean())
                .thenComparing(o -> -time(o, "lastMessageAt")));
        return stub.ok200(Map.of("conversations", out, "hasMore", false));
    }

    /** A direct conversation with a user (the existing one when there is one), or a group with its members. */
    private MockResponse create(StubServer.Call c) {
        JsonObject in = c.json();
        boolean group = "group".equals(str(in, "type"));
        List<String> others = new ArrayList<>();
        if (group) for (JsonElement id : arr(in, "memberIds")) others.add(id.getAsString());
        else others.add(str(in, "userId"));
        for (String id : others) if (id == null || stub.username(id) == null) return stub.fail(404, "User not found: " + id);
        if (!group) {
            for (JsonObject conv : stub.store.list("conversations", o -> "direct".equals(str(o, "type"))
                    && member(o, c.userId) != null && member(o, others.get(0)) != null && arr(o, "members").size() == 2)) {
                return stub.ok200(Map.of("id", str(conv, "id"), "isNew", false, "type", "direct"));
            }
        }
        JsonObject conv = new JsonObject();
        conv.addProperty("type", group ? "group" : "direct");
        if (group) conv.addProperty("name", str(in, "name"));
        if (str(in, "description") != null) conv.addProperty("description", str(in, "description"));
        JsonArray members = new JsonArray();
        members.add(newMember(c.userId, group ? "owner" : "member"));
        for (String id : others) if (!id.equals(c.userId)) members.add(newMember(id, "member"));
        conv.add("members", members);
        for (String flag : List.of("archived", "muted", "pinned")) conv.add(flag, new JsonArray());
        conv.add("readAt", new JsonObject());
        conv = stub.store.add("conversations", conv);
        return stub.ok200(Map.of("id", str(conv, "id"), "isNew", true, "type", str(conv, "type")));
    }

    /** Add (POST members), remove (DELETE members/{userId}) or change the role of (PUT members/{userId}/role) members: admins only. */
    private MockResponse members(StubServer.Call c, JsonObject conv) {
        if (!member(conv, c.userId).get("role").getAsString().matches("owner|admin")) return stub.fail(403, "Only admins can manage members");
        String[] v;
        if (c.match("POST", BASE + "/{}/members") != null) {
            for (JsonElement id : arr(c.json(), "memberIds")) {
                if (stub.username(id.getAsString()) == null) return stub.fail(404, "User not found: " + id.getAsString());
                if (member(conv, id.getAsString()) == null) arr(conv, "members").add(newMember(id.getAsString(), "member"));
            }
            return stub.ok200(null);
        }
        JsonObject target = (v = c.match(c.method, BASE + "/{}/members/{}")) != null || (v = c.match(c.method, BASE + "/{}/members/{}/role")) != null
                ? member(conv, v[1]) : null;
        if (target == null) return stub.fail(404, "Not a member");
        if (c.method.equals("DELETE") && !c.path.endsWith("/role")) arr(conv, "members").remove(target);
        else if (c.method.equals("PUT") && c.path.endsWith("/role")) target.addProperty("role", str(c.json(), "role"));
        else return null;
        return stub.ok200(null);
    }

    /** Edit (PUT, sender only), delete (DELETE ?scope=me hides it for the caller, else for all: sender only), pin, forward, react. */
    private MockResponse message(StubServer.Call c, JsonObject conv, String messageId) {
        JsonObject m = stub.store.get("messages", messageId);
        if (m == null || !str(conv, "id").equals(str(m, "conversationId"))) return stub.fail(404, "Message not found");
        boolean own = c.userId.equals(str(m, "senderId"));
        String action = c.path.substring(c.path.lastIndexOf('/') + 1);
        switch (c.method + " " + (action.equals(messageId) ? "" : action)) {
            case "PUT ":
                if (!own) return stub.fail(403, "Only the sender can edit a message");
                m.addProperty("content", str(c.json(), "content"));
                m.addProperty("editedAt", System.currentTimeMillis());
                return stub.ok200(messageView(conv, m, c.userId));
            case "DELETE ":
                String scope = c.query("scope");
                if (scope == null || scope.equals("me")) addTo(m, "hiddenFor", c.userId);
                else if (!own) return stub.fail(403, "Only the sender can delete a message for everyone");
                else { m.addProperty("isDeleted", true); m.remove("content"); }
                return stub.ok200(null);
            case "POST pin": case "DELETE pin":
                m.addProperty("pinned", c.method.equals("POST"));
                return stub.ok200(null);
            case "POST react":
                JsonObject r = new JsonObject();
                r.addProperty("userId", c.userId);
                r.addProperty("reaction", str(c.json(), "reaction"));
                if (!arr(m, "reactions").contains(r)) arr(m, "reactions").add(r);
                return stub.ok200(null);
            case "DELETE react":
                JsonObject gone = new JsonObject();
                gone.addProperty("userId", c.userId);
                gone.addProperty("reaction", c.query("reaction"));
                arr(m, "reactions").remove(gone);
                return stub.ok200(null);
            case "POST forward":
                List<String> ids = new ArrayList<>();
                for (JsonElement target : arr(c.json(), "targetIds")) {
                    JsonObject to = stub.store.get("conversations", target.getAsString());
                    if (to == null || member(to, c.userId) == null) return stub.fail(404, "Conversation not found: " + target.getAsString());
                    JsonObject copy = new JsonObject();
                    for (String f : List.of("content", "messageType", "mediaUrls", "fileName", "fileSize", "mimeType", "latitude", "longitude")) {
                        if (m.has(f)) copy.add(f, m.get(f));
                    }
                    copy.addProperty("forwardedFrom", str(m, "senderName"));
                    ids.add(str(post(to, copy, c.userId), "id"));
                }
                return stub.ok200(Map.of("messageIds", ids));
            default: return null;
        }
    }

    /** Stores a message from the user in the conversation and publishes it to the other members' inboxes. */
    private JsonObject post(JsonObject conv, JsonObject m, String userId) {
        m.addProperty("conversationId", str(conv, "id"));
        m.addProperty("senderId", userId);
        m.addProperty("senderName", stub.username(userId));
        m.addProperty("deliveryStatus", "sent");
        m = stub.store.add("messages", m);
        conv.addProperty("lastMessageAt", m.get("createdAt").getAsLong());
        conv.addProperty("lastMessagePreview", str(m, "content"));
        String event = StubServer.GSON.toJson(m);
        for (JsonElement member : arr(conv, "members")) {
            String to = str(member.getAsJsonObject(), "userId");
            if (!to.equals(userId)) stub.mqtt.publish("msg/" + to + "/inbox", event, 1);
        }
        return messageView(conv, m, userId);
    }

    /** Messages of the caller's conversations (or one of them) whose text holds q, ignoring case. */
    private MockResponse search(StubServer.Call c) {
        String q = c.query("q") == null ? "" : c.query("q").toLowerCase(Locale.ROOT), in = c.query("conversationId");
        int limit = c.query("limit") == null ? 20 : Integer.parseInt(c.query("limit"));
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject conv : stub.store.list("conversations", o -> member(o, c.userId) != null && (in == null || in.equals(str(o, "id"))))) {
            for (JsonObject m : messages(conv)) {
                String text = str(messageView(conv, m, c.userId), "content");
                if (text == null || q.isEmpty() || !text.toLowerCase(Locale.ROOT).contains(q) || results.size() >= limit) continue;
                JsonObject r = new JsonObject();
                r.addProperty("messageId", str(m, "id"));
                for (String f : List.of("conversationId", "senderId", "senderName", "content", "messageType", "createdAt")) r.add(f, m.get(f));
                results.add(r);
            }
        }
        return stub.ok200(Map.of("results", results));
    }

    /** The conversation's attachments (messages with media), and its text messages holding a link as type "link". */
    private MockResponse media(JsonObject conv, StubServer.Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : messages(conv)) {
            JsonObject shown = messageView(conv, m, c.userId);
            String type = shown.has("mediaUrls") ? str(shown, "messageType")
                    : str(shown, "content") != null && str(shown, "content").matches("(?s).*https?://.*") ? "link" : null;
            if (type == null || (c.query("type") != null && !c.query("type").equals(type))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("messageId", str(m, "id"));
            item.addProperty("type", type);
            for (String f : List.of("fileName", "fileSize", "mimeType", "width", "height", "durationMs", "mediaUrls", "createdAt", "senderId")) {
                if (shown.has(f)) item.add(f, shown.get(f));
            }
            if (type.equals("link")) item.addProperty("mediaUrls", str(shown, "content"));
            out.add(item);
        }
        return stub.ok200(Map.of("media", out, "hasMore", false));
    }

    private MockResponse credentials(StubServer.Call c) {
        try { stub.mqtt.start(); } catch (IOException e) { return stub.fail(503, "Broker unavailable: " + e.getMessage()); }
        return stub.ok200(Map.of("username", c.username, "password", stub.mqtt.allow(c.username), "broker", MqttBroker.HOST,
                "port", MqttBroker.PORT, "tlsPort", MqttBroker.TLS_PORT, "wssPort", 0));
    }

    /** Stores the multipart "file" part and answers the URL it is served at. */
    private MockResponse upload(StubServer.Call c) {
        String type = c.request.getHeader("Content-Type"), boundary = type == null ? null : okhttp3.MediaType.parse(type).parameter("boundary");
        if (boundary == null) return stub.fail(400, "Expected a multipart body");
        try (MultipartReader reader = new MultipartReader(new okio.Buffer().write(c.bytes()), boundary)) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = part.headers().get("Content-Disposition");
                if (disposition == null || !disposition.contains("name=\"file\"")) continue;
                String name = disposition.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String path = "/media/uploads/" + UUID.randomUUID() + "/" + name;
                String partType = part.headers().get("Content-Type");
                stub.putFile(path, part.body().readByteArray(), partType == null ? "application/octet-stream" : partType);
                return stub.ok200(Map.of("url", "https://" + StubServer.HOSTS.get(0) + path));
            }
        } catch (IOException e) {
            return stub.fail(400, "Malformed multipart body");
        }
        return stub.fail(400, "No file part");
    }

    // ── per-caller views ─────────────────────────────────────────────

    /** The conversation as the user sees it: the other members, the user's role and flags, the unread count. */
    private JsonObject view(JsonObject conv, String userId) {
        JsonObject out = conv.deepCopy();
        for (String f : List.of("archived", "muted", "pinned", "readAt")) out.remove(f);
        out.addProperty("isArchived", arr(conv, "archived").contains(new JsonPrimitive(userId)));
        out.addProperty("isMuted", arr(conv, "muted").contains(new JsonPrimitive(userId)));
        out.addProperty("isPinned", arr(conv, "pinned").contains(new JsonPrimitive(userId)));
        out.addProperty("role", str(member(conv, userId), "role"));
        long readAt = time(conv.getAsJsonObject("readAt"), userId);
        out.addProperty("lastReadAt", readAt);
        out.addProperty("unreadCount", messages(conv).stream()
                .filter(m -> !userId.equals(str(m, "senderId")) && time(m, "createdAt") > readAt).count());
        JsonArray others = new JsonArray();
        for (JsonElement m : arr(conv, "members")) if (!userId.equals(str(m.getAsJsonObject(), "userId"))) others.add(m);
        out.add("members", others);
        return out;
    }

    /** The message as the user sees it: deleted when deleted for all or hidden for the user; read by the user's read mark. */
    private JsonObject messageView(JsonObject conv, JsonObject m, String userId) {
        JsonObject out = m.deepCopy();
        out.remove("hiddenFor");
        if (arr(m, "hiddenFor").contains(new JsonPrimitive(userId))) { out.addProperty("isDeleted", true); out.remove("content"); }
        out.addProperty("read", userId.equals(str(m, "senderId")) || time(m, "createdAt") <= time(conv.getAsJsonObject("readAt"), userId)
                || arr(m, "readBy").contains(new JsonPrimitive(userId)));
        return out;
    }

    private List<JsonObject> messages(JsonObject conv) {
        return stub.store.list("messages", m -> str(conv, "id").equals(str(m, "conversationId")));
    }

    private JsonObject newMember(String userId, String role) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", userId);
        m.addProperty("displayName", stub.username(userId));
        m.addProperty("role", role);
        m.addProperty("joinedAt", System.currentTimeMillis());
        return m;
    }

    private static JsonObject member(JsonObject conv, String userId) {
        for (JsonElement m : arr(conv, "members")) if (m.getAsJsonObject().get("userId").getAsString().equals(userId)) return m.getAsJsonObject();
        return null;
    }

    private static JsonArray arr(JsonObject o, String field) {
        if (!o.has(field) || !o.get(field).isJsonArray()) o.add(field, new JsonArray());
        return o.getAsJsonArray(field);
    }

    private static void addTo(JsonObject o, String field, String value) {
        JsonPrimitive p = new JsonPrimitive(value);
        if (!arr(o, field).contains(p)) arr(o, field).add(p);
    }

    private static void removeFrom(JsonObject o, String field, String value) { arr(o, field).remove(new JsonPrimitive(value)); }

    private static long time(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsLong() : 0;
    }
}
