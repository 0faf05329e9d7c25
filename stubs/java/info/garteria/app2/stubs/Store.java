package info.garteria.app2.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.*;
import java.util.function.Predicate;

/**
 * The stub server's generic in-memory store of plain resources: named collections of JSON objects
 * keyed by their "id". Adding an item gives it an id (when it has none) and createdAt/updatedAt
 * (epoch millis, when absent); updating merges the given fields and stamps updatedAt. Safe to call
 * from any thread: each method takes the store's one lock.
 */
public final class Store {
    private final Map<String, LinkedHashMap<String, JsonObject>> collections = new HashMap<>();

    private synchronized LinkedHashMap<String, JsonObject> coll(String name) {
        return collections.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Stores the item (a copy of it) and returns the stored object. */
    public synchronized JsonObject add(String collection, JsonObject item) {
        JsonObject copy = item == null ? new JsonObject() : item.deepCopy();
        if (!copy.has("id") || copy.get("id").isJsonNull() || copy.get("id").getAsString().isEmpty()) copy.addProperty("id", UUID.randomUUID().toString());
        long now = System.currentTimeMillis();
        if (!copy.has("createdAt")) copy.addProperty("createdAt", now);
        if (!copy.has("updatedAt")) copy.addProperty("updatedAt", now);
        coll(collection).put(copy.get("id").getAsString(), copy);
        return copy;
    }

    /** The items in insertion order. */
    public synchronized List<JsonObject> list(String collection) { return new ArrayList<>(coll(collection).values()); }

    /** The items that pass the test, in insertion order. */
    public synchronized List<JsonObject> list(String collection, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : coll(collection).values()) if (test.test(o)) out.add(o);
        return out;
    }

    /** Items whose fields equal the given values (compared as strings); a filter on a field the items lack is ignored. */
    public synchronized List<JsonObject> list(String collection, Map<String, String> filters) {
        return list(collection, o -> {
            for (Map.Entry<String, String> f : filters.entrySet()) {
                JsonElement v = o.get(f.getKey());
                if (v != null && !(v.isJsonPrimitive() && v.getAsString().equalsIgnoreCase(f.getValue()))) return false;
            }
            return true;
        });
    }

    public synchronized JsonObject get(String collection, String id) { return id == null ? null : coll(collection).get(id); }

    /** Merges the given fields into the item (the id stays); null when there is no such item. */
    public synchronized JsonObject update(String collection, String id, JsonObject changes) {
        JsonObject item = get(collection, id);
        if (item == null) return null;
        if (changes != null) for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (!e.getKey().equals("id")) item.add(e.getKey(), e.getValue());
        }
        item.addProperty("updatedAt", System.currentTimeMillis());
        return item;
    }

    /** Sets one field of the item; null when there is no such item. */
    public synchronized JsonObject set(String collection, String id, String field, Object value) {
        JsonObject changes = new JsonObject();
        changes.add(field, StubServer.GSON.toJsonTree(value));
        return update(collection, id, changes);
    }

    /** Removes the item; returns it, or null when there was none. */
    public synchronized JsonObject remove(String collection, String id) { return id == null ? null : coll(collection).remove(id); }
}
