package info.garteria.app2.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the app server's home board endpoints (api/home/...): each user's boards and pins in
 * the stub's store (ordered by sortOrder; a board lists its pin count), moving, archiving and
 * reordering pins, and resolving a shared link into the embed data of an external pin (platform and
 * title taken from the URL itself; nothing is fetched).
 */
final class HomeApi implements StubServer.Area {
    private static final String BOARDS = "home_boards", PINS = "home_pins";
    private final StubServer stub;

    HomeApi(StubServer stub) { this.stub = stub; }

    @Override public MockResponse handle(StubServer.Call c) {
        if (!c.path.startsWith("api/home/boards") && !c.path.startsWith("api/home/pins") && !c.path.startsWith("api/home/embed")) return null;
        JsonObject in = c.json();
        String[] v;
        if (c.match("PUT", "api/home/boards/reorder") != null) return reorder(c, BOARDS, "boards", "boardId");
        if (c.match("PUT", "api/home/pins/reorder") != null) return reorder(c, PINS, "pins", "pinId");
        if (c.match("POST", "api/home/embed/resolve") != null) return resolve(in);
        if (c.match("GET", "api/home/boards") != null) {
            List<JsonObject> boards = mine(c, BOARDS, Map.of());
            for (JsonObject b : boards) b.addProperty("pinCount", mine(c, PINS, Map.of("boardId", b.get("id").getAsString())).size());
            return stub.ok200(boards);
        }
        if (c.match("GET", "api/home/pins") != null) {
            Map<String, String> filters = new LinkedHashMap<>();
            for (String name : List.of("boardId", "pinType")) if (c.query(name) != null) filters.put(name, c.query(name));
            return stub.ok200(mine(c, PINS, filters));
        }
        if (c.match("POST", "api/home/boards") != null) {
            in.addProperty("sortOrder", mine(c, BOARDS, Map.of()).size());
            in.addProperty("isDefault", false);
            in.addProperty("isCollapsed", false);
            return stub.ok200(stub.store.add(BOARDS, owned(c, in)));
        }
        if (c.match("POST", "api/home/pins") != null) {
            if (!in.has("pinType")) return stub.fail(400, "pinType is required");
            if (!in.has("tileSize")) in.addProperty("tileSize", "medium");
            in.addProperty("sortOrder", mine(c, PINS, Map.of()).size());
            in.addProperty("pinnedAt", System.currentTimeMillis());
            in.addProperty("isArchived", false);
            return stub.ok200(stub.store.add(PINS, owned(c, in)));
        }
        if ((v = c.match("POST", "api/home/pins/{}/move")) != null) return change(c, v[0], "boardId", in.get("boardId"));
        if ((v = c.match("POST", "api/home/pins/{}/archive")) != null) return change(c, v[0], "isArchived", in.get("archive"));
        if ((v = c.match("POST", "api/home/pins/{}/interact")) != null) {
            return change(c, v[0], "lastTappedAt", StubServer.GSON.toJsonTree(System.currentTimeMillis()));
        }
        for (String[] res : new String[][] {{"api/home/boards", BOARDS}, {"api/home/pins", PINS}}) {
            String[] id = c.match(c.method, res[0] + "/{}");
            if (id == null) continue;
            JsonObject item = stub.store.get(res[1], id[0]);
            if (item == null || !c.userId.equals(item.get("userId").getAsString())) return stub.fail(404, "Not found: " + id[0]);
            return stub.rest(c, res[0], res[1], true);
        }
        return null;
    }

    /** The signed-in user's items that match the filters, by sortOrder. */
    private List<JsonObject> mine(StubServer.Call c, String collection, Map<String, String> filters) {
        Map<String, String> all = new LinkedHashMap<>(filters);
        all.put("userId", c.userId);
        List<JsonObject> items = stub.store.list(collection, all);
        items.removeIf(o -> filters.keySet().stream().anyMatch(k -> !o.has(k) || o.get(k).isJsonNull()));
        items.sort(Comparator.comparingInt(o -> o.has("sortOrder") ? o.get("sortOrder").getAsInt() : 0));
        return items;
    }

    private static JsonObject owned(StubServer.Call c, JsonObject item) {
        item.remove("id");
        item.addProperty("userId", c.userId);
        return item;
    }

    private MockResponse change(StubServer.Call c, String pinId, String field, JsonElement value) {
        JsonObject pin = stub.store.get(PINS, pinId);
        if (pin == null || !c.userId.equals(pin.get("userId").getAsString())) return stub.fail(404, "Pin not found");
        if (value == null || value.isJsonNull()) return stub.fail(400, field + " is required");
        JsonObject changes = new JsonObject();
        changes.add(field, value);
        stub.store.update(PINS, pinId, changes);
        return stub.ok200(null);
    }

    /** Body {list: [{idField, sortOrder}]}: sets each of the user's items' sortOrder. */
    private MockResponse reorder(StubServer.Call c, String collection, String list, String idField) {
        JsonElement orders = c.json().get(list);
        if (orders == null || !orders.isJsonArray()) return stub.fail(400, list + " is required");
        for (JsonElement e : orders.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject(), item = stub.store.get(collection, o.get(idField).getAsString());
            if (item == null || !c.userId.equals(item.get("userId").getAsString())) return stub.fail(404, "Not found: " + o.get(idField));
            stub.store.set(collection, item.get("id").getAsString(), "sortOrder", o.get("sortOrder").getAsInt());
        }
        return stub.ok200(null);
    }

    /** The embed data of a link: its platform is the host's name without "www." and top-level domain. */
    private MockResponse resolve(JsonObject in) {
        HttpUrl url = in.has("url") ? HttpUrl.parse(in.get("url").getAsString()) : null;
        if (url == null) return stub.fail(400, "Not a valid URL");
        String host = url.host().replaceFirst("^www\\.", "");
        String platform = host.contains(".") ? host.substring(0, host.lastIndexOf('.')) : host;
        List<String> segments = url.pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        JsonObject embed = new JsonObject();
        embed.addProperty("url", url.toString());
        embed.addProperty("platform", platform);
        embed.addProperty("title", last.isEmpty() ? host : last.replace('-', ' ') + " (" + host + ")");
        embed.addProperty("description", url.toString());
        return stub.ok200(embed);
    }
}
