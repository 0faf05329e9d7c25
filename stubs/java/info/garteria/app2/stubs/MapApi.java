/*
 * Answers the geocoding, routing, navigation, traffic, camera, saved-route and
 * home-automation-state calls from the Store. Search matches a lowercased substring of name plus
 * displayName. Reverse geocoding returns the nearest stored place at any distance. Distances use
 * the haversine formula on a sphere of radius 6,371 km.
 */
package info.garteria.app2.stubs;

import static info.garteria.app2.stubs.StubServer.obj;
import static info.garteria.app2.stubs.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.util.*;
import okhttp3.mockwebserver.MockResponse;

/**
 * The map endpoints: place search and reverse geocoding over the places the run puts in, the
 * routing service (GraphHopper's POST api/route, computed here: from each asked point the route goes
 * first along the meridian to the next point's latitude, then along the parallel to it, with a turn
 * where the two legs meet), live navigation sessions, traffic reports, speed cameras, saved routes
 * and the home-automation device trackers the run puts in.
 */
public final class MapApi implements StubServer.Area {
    private static final double EARTH_M = 6_371_000;
    private final StubServer stub;
    private final Store s;

    public MapApi(StubServer stub) { this.stub = stub; this.s = stub.store; }

    /** A place the geocoder finds by name. */
    public void addPlace(String name, String displayName, double lat, double lon) {
        synchronized (stub) { s.add("places", obj("name", name, "displayName", displayName, "latitude", lat, "longitude", lon)); }
    }

    /** A device tracker entity of the home-automation server (its state "home", "not_home", ...). */
    public void addDeviceTracker(String entityId, String name, String state, double lat, double lon) {
        synchronized (stub) {
            // Battery level and GPS accuracy are fixed at 80 and 10 here, whatever the tracker
            // would report.
            JsonObject attributes = obj("friendly_name", name, "latitude", lat, "longitude", lon, "battery_level", 80, "gps_accuracy", 10);
            s.add("ha-states", obj("id", entityId, "entity_id", entityId, "state", state, "attributes", attributes, "last_updated", Instant.now().toString()));
        }
    }

    @Override public MockResponse handle(StubServer.Call c) {
        JsonObject b = c.json();
        String[] v;
        if (c.match("GET", "api/geocode/search") != null) {
            String q = String.valueOf(c.query("q")).toLowerCase(Locale.ROOT);
            List<JsonObject> hits = s.list("places", p -> (str(p, "name") + " " + str(p, "displayName")).toLowerCase(Locale.ROOT).contains(q));
            return json(obj("results", hits));
        }
        if (c.match("GET", "api/geocode/reverse") != null) {
            double lat = Double.parseDouble(c.query("lat")), lon = Double.parseDouble(c.query("lon"));
            JsonObject best = null;
            for (JsonObject p : s.list("places")) if (best == null || dist(lat, lon, p) < dist(lat, lon, best)) best = p;
            return best == null ? stub.fail(404, "No place near") : stub.ok200(best);
        }
        if (c.match("POST", "api/route") != null) return route(b);
        if (c.match("POST", "api/map/navigation/start") != null) return stub.ok200(obj("sessionId", str(s.add("nav-sessions:" + c.userId, b), "id")));
        if (c.match("POST", "api/map/navigation/update") != null) {
            double lat = num(b, "latitude"), lon = num(b, "longitude");
            return stub.ok200(obj("trafficAlerts", near("traffic", lat, lon, 2_000), "speedCameras", near("cameras", lat, lon, 2_000)));
        }
        if (c.match("POST", "api/map/navigation/end") != null) {
            s.remove("nav-sessions:" + c.userId, str(b, "sessionId"));
            return stub.ok200(null);
        }
        if (c.match("POST", "api/traffic/report") != null) {
            b.addProperty("reportedBy", c.username);
            b.addProperty("reportedAt", Instant.now().toString());
            b.addProperty("verificationCount", 0);
            b.addProperty("isActive", true);
            return stub.ok200(s.add("traffic", b));
        }
        if (c.match("GET", "api/traffic/nearby") != null)
            return stub.ok200(near("traffic", Double.parseDouble(c.query("lat")), Double.parseDouble(c.query("lon")), radius(c)));
        if (c.match("GET", "api/map/cameras/nearby") != null)
            return stub.ok200(near("cameras", Double.parseDouble(c.query("lat")), Double.parseDouble(c.query("lon")), radius(c)));
        if (c.match("POST", "api/map/route/save") != null) {
            b.addProperty("savedAt", Instant.now().toString());
            return stub.ok200(s.add("saved-routes:" + c.userId, b));
        }
        if (c.match("GET", "api/map/route/saved") != null) return stub.ok200(s.list("saved-routes:" + c.userId));
        if ((v = c.match("DELETE", "api/map/route/saved/{}")) != null) return stub.rest(c, "api/map/route/saved", "saved-routes:" + c.userId, true);
        if (c.match("GET", "api/map/route/history") != null) return stub.ok200(new ArrayList<>());
        if (c.match("GET", "api/ha/states") != null) return json(s.list("ha-states"));
        return null;
    }

    /**
     * Unlike GraphHopper, which follows the road network, this route ignores roads: each leg runs
     * along the meridian, then along the parallel. Time uses a fixed speed per profile, so a car
     * covering 1,000 m at 50/3.6 ≈ 13.9 m/s takes 72,000 ms.
     */
    private MockResponse route(JsonObject b) {
        JsonArray asked = b.getAsJsonArray("points");
        if (asked == null || asked.size() < 2) return stub.fail(400, "At least two points are needed");
        String profile = b.has("profile") ? b.get("profile").getAsString() : "car";
        double speed = Map.of("car", 50.0, "bike", 15.0, "foot", 5.0).getOrDefault(profile, 50.0) / 3.6; // m/s
        List<double[]> pts = new ArrayList<>(); // lon, lat
        List<JsonObject> steps = new ArrayList<>();
        double[] from = lonLat(asked.get(0));
        pts.add(from);
        for (int i = 1; i < asked.size(); i++) {
            double[] to = lonLat(asked.get(i));
            double[] corner = {from[0], to[1]};
            if (corner[1] != from[1]) {
                pts.add(corner);
                steps.add(step(to[1] > from[1] ? "Head north" : "Head south", from, corner, pts.size() - 2, speed, 0));
            }
            if (to[0] != corner[0]) {
                boolean east = to[0] > corner[0];
                int sign = corner[1] == from[1] ? 0 : (to[1] > from[1]) == east ? 2 : -2; // heading north, east is a right turn
                String text = sign == 0 ? (east ? "Head east" : "Head west") : sign > 0 ? "Turn right" : "Turn left";
                pts.add(to);
                steps.add(step(text, corner, to, pts.size() - 2, speed, sign));
            }
            from = to;
        }
        JsonObject arrive = step("Arrive at destination", from, from, pts.size() - 1, speed, 4);
        steps.add(arrive);
        double distance = 0;
        long time = 0;
        for (JsonObject st : steps) { distance += st.get("distance").getAsDouble(); time += st.get("time").getAsLong(); }
        JsonArray coords = new JsonArray();
        for (double[] p : pts) { JsonArray a = new JsonArray(); a.add(p[0]); a.add(p[1]); coords.add(a); }
        JsonObject path = obj("distance", distance, "time", time, "points", obj("type", "LineString", "coordinates", coords), "instructions", steps);
        return json(obj("paths", List.of(path)));
    }

    private static JsonObject step(String text, double[] a, double[] b, int startIndex, double speed, int sign) {
        double d = meters(a[1], a[0], b[1], b[0]);
        return obj("text", text, "distance", d, "time", (long) (d / speed * 1000), "sign", sign, "interval", List.of(startIndex, startIndex + (d > 0 ? 1 : 0)));
    }

    private List<JsonObject> near(String collection, double lat, double lon, double radiusM) {
        return s.list(collection, o -> dist(lat, lon, o) <= radiusM);
    }

    private static double radius(StubServer.Call c) {
        try { return Double.parseDouble(c.query("radiusKm")) * 1000; } catch (RuntimeException e) { return 5_000; }
    }

    private static double dist(double lat, double lon, JsonObject o) { return meters(lat, lon, num(o, "latitude"), num(o, "longitude")); }

    /** Great-circle distance (haversine). */
    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_M * Math.asin(Math.sqrt(h));
    }

    private static double[] lonLat(JsonElement e) { JsonArray a = e.getAsJsonArray(); return new double[] {a.get(0).getAsDouble(), a.get(1).getAsDouble()}; }

    private static double num(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0; }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(StubServer.GSON.toJson(body));
    }

}
