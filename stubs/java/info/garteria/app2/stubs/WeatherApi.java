package info.garteria.app2.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the app server's weather, local-station, ionosphere, HF-tracking and radio endpoints.
 * Observations, stations, forecasts, alerts, images, soundings, solar data and deliveries are put in
 * by the run ({@link #put}, {@link #addDelivery}); the answers that a server computes (current
 * conditions near a point, a propagation forecast for a path, a delivery's distance and ETA,
 * propagation statistics, the radio summary) are computed from them. A user's saved locations and
 * radio records are kept per user.
 */
public final class WeatherApi implements StubServer.Area {
    private static final double EARTH_KM = 6371.0;
    private static final Set<String> ACTIVE_DELIVERY = Set.of("assigned", "en_route", "arrived");
    private final StubServer stub;

    public WeatherApi(StubServer stub) {
        this.stub = stub;
        stub.addArea(this);
    }

    /**
     * Puts in one record a real server would hold: collection is one of stations, observations,
     * forecasts, alerts, radar, satellite, history, localStations, localObservations, localDaily,
     * localDevices, localPasses, localCaptures, localGoes, localPredictions, ionoConditions, solar,
     * soundings, spaceAlerts, transmissionLog, positions. A station's id is its stationId.
     */
    public JsonObject put(String collection, Map<String, ?> item) {
        JsonObject o = StubServer.GSON.toJsonTree(item).getAsJsonObject();
        if (!o.has("id") && o.has("stationId") && collection.equals("stations")) o.add("id", o.get("stationId"));
        synchronized (stub) { return stub.store.add(collection, o); }
    }

    /** Puts in an active delivery: its endpoint's callsign, current position and speed (km/h), and drop-off; returns its id. */
    public String addDelivery(String callsign, double lat, double lon, double speedKmh, double dropLat, double dropLon, String dropAddress) {
        long now = System.currentTimeMillis();
        String id = UUID.randomUUID().toString(), endpoint = "ep-" + callsign;
        JsonObject delivery = obj("delivery_id", id, "station_id", endpoint, "dropoff_lat", dropLat, "dropoff_lon", dropLon,
                "dropoff_address", dropAddress, "status", "en_route", "created_at", now);
        JsonObject station = obj("station_id", endpoint, "callsign", callsign, "status", "active", "created_at", now, "updated_at", now);
        JsonObject position = obj("station_id", endpoint, "lat", lat, "lon", lon, "speed", speedKmh, "method", "hf",
                "last_update", now, "propagation_status", "good");
        JsonObject tracking = obj("id", id, "delivery", delivery, "station", station, "current_position", position);
        synchronized (stub) { stub.store.add("deliveries", tracking); }
        return id;
    }

    @Override public MockResponse handle(StubServer.Call c) {
        if (c.path.startsWith("api/weather/")) return weather(c);
        if (c.path.startsWith("api/ionosphere/")) return ionosphere(c);
        if (c.path.startsWith("api/hf-tracking/")) return tracking(c);
        if (c.path.startsWith("api/radio/")) return radio(c);
        return null;
    }

    // ── Weather ─────────────────────────────────────────────────────

    private MockResponse weather(StubServer.Call c) {
        String locations = "weatherLocations:" + c.userId;
        String[] id;
        if ((id = c.match("PUT", "api/weather/locations/{}/alerts")) != null) return found(stub.store.update(locations, id[0], c.json()));
        if (c.method.equals("POST") && c.path.equals("api/weather/locations")) {
            JsonObject loc = obj("userId", c.userId, "label", "Home", "isPrimary", false, "alertSevere", true, "alertRain", false,
                    "alertSnow", false, "displayUnit", "IMPERIAL");
            c.json().entrySet().forEach(e -> loc.add(e.getKey(), e.getValue()));
            boolean first = stub.store.list(locations).isEmpty();
            if (first) loc.addProperty("isPrimary", true);
            JsonObject added = stub.store.add(locations, loc);
            if (added.get("isPrimary").getAsBoolean()) onlyPrimary(locations, added);
            return stub.ok200(added);
        }
        if ((id = c.match("PUT", "api/weather/locations/{}")) != null) {
            JsonObject loc = stub.store.update(locations, id[0], c.json());
            if (loc != null && loc.has("isPrimary") && loc.get("isPrimary").getAsBoolean()) onlyPrimary(locations, loc);
            return found(loc);
        }
        MockResponse plain = stub.rest(c, "api/weather/locations", locations, true);
        if (plain != null) return plain;
        if (c.path.startsWith("api/weather/local/")) {
            String[] parts = c.path.split("/");
            String name = parts[3], coll = "local" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            if (name.equals("captures") && parts.length == 5) return found(stub.store.get("localCaptures", parts[4]));
            return stub.rest(c, "api/weather/local/" + name, coll, true);
        }
        if (!c.method.equals("GET")) return null;
        double lat = num(c, "lat"), lon = num(c, "lon");
        switch (c.path) {
            case "api/weather/current": {
                String stationId = c.query("stationId");
                List<JsonObject> stations = stationId != null ? listOf("stations", s -> str(s, "stationId").equals(stationId))
                        : near(stub.store.list("stations"), lat, lon, 100);
                for (JsonObject s : stations) {
                    JsonObject latest = latest(listOf("observations", o -> str(o, "stationId").equals(str(s, "stationId"))), "observedAt");
                    if (latest != null) return stub.ok200(latest);
                }
                return stub.fail(404, "No observations near " + lat + ", " + lon);
            }
            case "api/weather/stations": {
                String type = c.query("type");
                return stub.ok200(near(listOf("stations", s -> type == null || type.equalsIgnoreCase(str(s, "stationType"))),
                        lat, lon, intParam(c, "radiusKm", 100)));
            }
            case "api/weather/forecast/hourly": return stub.ok200(forecasts("hourly", lat, lon, intParam(c, "hours", 24)));
            case "api/weather/forecast/daily": return stub.ok200(forecasts("daily", lat, lon, intParam(c, "days", 10)));
            case "api/weather/alerts": {
                long now = System.currentTimeMillis();
                return stub.ok200(near(listOf("alerts", a -> !a.has("expiresAt") || a.get("expiresAt").getAsLong() > now), lat, lon, intParam(c, "radiusKm", 50)));
            }
            case "api/weather/radar": {
                String product = c.query("product");
                List<JsonObject> sites = near(listOf("radar", r -> blank(product) || product.equalsIgnoreCase(str(r, "productType"))), lat, lon, 250);
                return stub.ok200(newest(sites, "scanTime", intParam(c, "limit", 10)));
            }
            case "api/weather/satellite": {
                String satellite = c.query("satellite");
                return stub.ok200(newest(listOf("satellite", s -> blank(satellite) || satellite.equalsIgnoreCase(str(s, "satellite"))),
                        "passStart", intParam(c, "limit", 20)));
            }
            case "api/weather/history": {
                String station = c.query("stationId"), from = c.query("startDate"), to = c.query("endDate");
                List<JsonObject> days = listOf("history", h -> str(h, "stationId").equals(station)
                        && (from == null || str(h, "dateVal").compareTo(from) >= 0) && (to == null || str(h, "dateVal").compareTo(to) <= 0));
                days.sort(Comparator.comparing(h -> str(h, "dateVal")));
                return stub.ok200(days);
            }
            default: break;
        }
        if ((id = c.match("GET", "api/weather/stations/{}")) != null) return found(stub.store.get("stations", id[0]));
        return null;
    }

    private void onlyPrimary(String locations, JsonObject primary) {
        for (JsonObject other : stub.store.list(locations)) if (other != primary) other.addProperty("isPrimary", false);
    }

    private List<JsonObject> forecasts(String type, double lat, double lon, int limit) {
        List<JsonObject> list = near(listOf("forecasts", f -> type.equalsIgnoreCase(str(f, "forecastType"))), lat, lon, 50);
        list.sort(Comparator.comparingLong(f -> f.get("validFrom").getAsLong()));
        return list.subList(0, Math.min(limit, list.size()));
    }

    // ── Ionosphere ──────────────────────────────────────────────────

    private MockResponse ionosphere(StubServer.Call c) {
        switch (c.path) {
            case "api/ionosphere/conditions": return stub.rest(c, c.path, "ionoConditions", true);
            case "api/ionosphere/solar": return stub.ok200(newest(stub.store.list("solar"), "timestamp", intParam(c, "limit", 24)));
            case "api/ionosphere/soundings": return stub.rest(c, c.path, "soundings", true);
            case "api/ionosphere/alerts": return stub.rest(c, c.path, "spaceAlerts", true);
            case "api/ionosphere/transmission-log": {
                List<JsonObject> log = newest(stub.store.list("transmissionLog"), "startTime", Integer.MAX_VALUE);
                int start = Math.min(intParam(c, "start", 0), log.size());
                return stub.ok200(log.subList(start, Math.min(log.size(), start + intParam(c, "limit", 50))));
            }
            case "api/ionosphere/propagation": return c.method.equals("GET") ? propagation(c) : null;
            default: return null;
        }
    }

    /**
     * A point-to-point HF forecast from the sounding nearest the path's midpoint: the path is split
     * into hops of at most 3000 km reflected at the F2 peak (hmF2, else 300 km); the MUF is foF2
     * times the secant of the angle of incidence at the layer (curved earth); the optimum working
     * frequency is 85% of the MUF and the LUF a quarter of it; reliability falls off from the
     * optimum towards either limit and is 0 above the MUF.
     */
    private MockResponse propagation(StubServer.Call c) {
        double lat1 = num(c, "fromLat"), lon1 = num(c, "fromLon"), lat2 = num(c, "toLat"), lon2 = num(c, "toLon");
        double distance = km(lat1, lon1, lat2, lon2);
        double[] mid = midpoint(lat1, lon1, lat2, lon2);
        List<JsonObject> soundings = near(listOf("soundings", s -> s.has("fof2")), mid[0], mid[1], Double.MAX_VALUE);
        if (soundings.isEmpty()) return stub.fail(422, "No ionosonde soundings to forecast from");
        JsonObject sounding = soundings.get(0);
        double fof2 = sounding.get("fof2").getAsDouble(), h = sounding.has("hmf2") ? sounding.get("hmf2").getAsDouble() : 300;
        int hops = Math.max(1, (int) Math.ceil(distance / 3000));
        double half = distance / hops / 2 / EARTH_KM;   // half a hop, as an angle at the earth's centre
        double ratio = EARTH_KM / (EARTH_KM + h);
        double elevation = Math.atan((Math.cos(half) - ratio) / Math.sin(Math.max(half, 1e-9)));
        double incidence = Math.asin(ratio * Math.cos(elevation));
        double muf = fof2 / Math.cos(incidence), fot = 0.85 * muf, luf = 0.25 * muf;
        String freqParam = c.query("frequencyMhz");
        double f = freqParam == null ? fot : Double.parseDouble(freqParam);
        int reliability = f > muf ? 0 : f < luf ? 5
                : (int) Math.round(Math.max(5, 95 - 90 * Math.abs(f - fot) / (f > fot ? muf - fot : fot - luf)));
        double slantKm = hops * 2 * Math.sqrt(Math.pow(distance / hops / 2, 2) + h * h);
        JsonObject forecast = obj("id", UUID.randomUUID().toString(), "fromLat", lat1, "fromLon", lon1, "toLat", lat2, "toLon", lon2,
                "distanceKm", distance, "bearingDeg", bearing(lat1, lon1, lat2, lon2), "forecastTime", System.currentTimeMillis(),
                "frequencyMhz", f, "muf", muf, "luf", luf, "hpf", 1.1 * muf, "reliabilityPct", reliability,
                "modeOfPropagation", hops + "F2", "takeoffAngle", Math.toDegrees(elevation),
                "pathLossDb", 32.45 + 20 * Math.log10(f) + 20 * Math.log10(slantKm));
        return stub.ok200(List.of(forecast));
    }

    // ── HF tracking ─────────────────────────────────────────────────

    private MockResponse tracking(StubServer.Call c) {
        String[] id;
        if (c.match("GET", "api/hf-tracking/deliveries/active") != null) {
            List<JsonObject> active = listOf("deliveries", d -> ACTIVE_DELIVERY.contains(str(d.getAsJsonObject("delivery"), "status")));
            return stub.ok200(active.stream().map(this::withEta).collect(Collectors.toList()));
        }
        if ((id = c.match("GET", "api/hf-tracking/deliveries/{}")) != null) {
            JsonObject d = stub.store.get("deliveries", id[0]);
            return d == null ? stub.fail(404, "Delivery not found") : stub.ok200(withEta(d));
        }
        if (c.match("GET", "api/hf-tracking/stats") != null) {
            long since = System.currentTimeMillis() - intParam(c, "hours", 24) * 3_600_000L;
            List<JsonObject> recent = listOf("positions", p -> p.get("received_at").getAsLong() >= since);
            long hf = recent.stream().filter(p -> str(p, "method").equals("hf")).count();
            long cellular = recent.stream().filter(p -> str(p, "method").equals("cellular")).count();
            List<Double> snr = recent.stream().filter(p -> p.has("radio_metadata") && p.getAsJsonObject("radio_metadata").has("snr"))
                    .map(p -> p.getAsJsonObject("radio_metadata").get("snr").getAsDouble()).collect(Collectors.toList());
            int total = recent.size();
            return stub.ok200(obj("time_period_hours", intParam(c, "hours", 24), "hf_count", hf, "cellular_count", cellular,
                    "hf_percentage", total == 0 ? 0.0 : 100.0 * hf / total, "cellular_percentage", total == 0 ? 0.0 : 100.0 * cellular / total,
                    "avg_snr", snr.isEmpty() ? null : snr.stream().mapToDouble(x -> x).average().getAsDouble(),
                    "min_snr", snr.isEmpty() ? null : snr.stream().mapToDouble(x -> x).min().getAsDouble(),
                    "max_snr", snr.isEmpty() ? null : snr.stream().mapToDouble(x -> x).max().getAsDouble()));
        }
        if ((id = c.match("GET", "api/hf-tracking/stations/{}/history")) != null) {
            String station = id[0];
            long since = System.currentTimeMillis() - intParam(c, "hours", 24) * 3_600_000L;
            List<JsonObject> positions = newest(listOf("positions", p -> str(p, "station_id").equals(station)
                    && p.get("received_at").getAsLong() >= since), "received_at", intParam(c, "limit", 100));
            return json(obj("station_id", station, "positions", positions, "total_count", positions.size()));
        }
        if (c.match("POST", "api/hf-tracking/position") != null) {
            JsonObject in = c.json(), pos = in.has("position") ? in.getAsJsonObject("position") : new JsonObject();
            long now = System.currentTimeMillis();
            String station = str(in, "station_id");
            JsonObject stored = pos.deepCopy();
            stored.addProperty("station_id", station);
            stored.add("method", in.get("method"));
            stored.addProperty("received_at", now);
            stored.addProperty("transmitted_at", now);
            if (in.has("radio_metadata")) stored.add("radio_metadata", in.get("radio_metadata"));
            stub.store.add("positions", stored);
            for (JsonObject d : listOf("deliveries", d -> str(d.getAsJsonObject("station"), "station_id").equals(station))) {
                JsonObject current = d.getAsJsonObject("current_position");
                pos.entrySet().forEach(e -> current.add(e.getKey(), e.getValue()));
                current.add("method", in.get("method"));
                current.addProperty("last_update", now);
            }
            return json(obj("success", true, "station_id", station, "received_at", now));
        }
        return null;
    }

    /** The delivery with its distance to the drop-off and the ETA at its current speed (none when it stands). */
    private JsonObject withEta(JsonObject tracking) {
        JsonObject d = tracking.deepCopy(), pos = d.getAsJsonObject("current_position"), delivery = d.getAsJsonObject("delivery");
        double distance = km(pos.get("lat").getAsDouble(), pos.get("lon").getAsDouble(),
                delivery.get("dropoff_lat").getAsDouble(), delivery.get("dropoff_lon").getAsDouble());
        d.addProperty("distance_to_destination_km", distance);
        double speed = pos.has("speed") ? pos.get("speed").getAsDouble() : 0;
        if (speed > 0) d.addProperty("eta_minutes", (int) (distance / speed * 60));
        return d;
    }

    // ── Radio ───────────────────────────────────────────────────────

    private MockResponse radio(StubServer.Call c) {
        String user = ":" + c.userId, devices = "radioDevices" + user;
        String[] id;
        if (c.path.equals("api/radio/devices") && c.method.equals("POST")) {
            JsonObject in = c.json();
            long now = System.currentTimeMillis();
            JsonObject existing = listOf(devices, d -> str(d, "device_address").equals(str(in, "device_address"))).stream().findFirst().orElse(null);
            in.addProperty("last_seen_at", now);
            if (existing != null) return stub.ok200(stub.store.update(devices, existing.get("id").getAsString(), in));
            in.addProperty("user_id", c.userId);
            in.addProperty("first_seen_at", now);
            return stub.ok200(stub.store.add(devices, in));
        }
        if (c.path.equals("api/radio/devices") && c.method.equals("GET")) {
            String rf = c.query("rf_type");
            return stub.ok200(listOf(devices, d -> rf == null || rf.equals(str(d, "rf_type"))));
        }
        if ((id = c.match("GET", "api/radio/devices/{}")) != null) {
            JsonObject d = stub.store.get(devices, id[0]);
            if (d == null) return stub.fail(404, "Device not found");
            JsonObject detail = d.deepCopy();
            detail.add("recent_stats", StubServer.GSON.toJsonTree(newest(stub.store.list("radiostats:" + id[0]), "recorded_at", 10)));
            return stub.ok200(detail);
        }
        if ((id = c.match(c.method, "api/radio/devices/{}/{}")) != null && stub.store.get(devices, id[0]) != null) {
            String coll = "radio" + id[1] + ":" + id[0], base = "api/radio/devices/" + id[0] + "/" + id[1];
            return c.method.equals("POST") ? added(c, coll, id[1].equals("history") ? "event_at" : "recorded_at") : stub.rest(c, base, coll, true);
        }
        if (c.match("DELETE", "api/radio/devices/{}") != null || c.match("PUT", "api/radio/devices/{}") != null) {
            return stub.rest(c, "api/radio/devices", devices, true);
        }
        if (c.path.equals("api/radio/summary")) {
            List<JsonObject> all = stub.store.list(devices);
            long dayAgo = System.currentTimeMillis() - 86_400_000L;
            JsonArray byType = new JsonArray();
            all.stream().collect(Collectors.groupingBy(d -> str(d, "rf_type"), Collectors.counting()))
                    .forEach((type, n) -> byType.add(obj("rf_type", type, "count", n)));
            return stub.ok200(obj("devices_by_type", byType, "total_devices", all.size(),
                    "connected_count", all.stream().filter(d -> d.has("is_paired") && d.get("is_paired").getAsBoolean()).count(),
                    "total_antennas", stub.store.list("radioAntennas" + user).size(),
                    "transmissions_24h", listOf("radioTransmissions" + user, t -> t.get("transmitted_at").getAsLong() >= dayAgo).size()));
        }
        if (c.path.equals("api/radio/packets") && c.method.equals("POST")) {
            JsonElement body = c.body();
            int n = 0;
            if (body.isJsonArray()) for (JsonElement p : body.getAsJsonArray()) {
                JsonObject packet = p.getAsJsonObject();
                packet.addProperty("user_id", c.userId);
                if (!packet.has("captured_at")) packet.addProperty("captured_at", System.currentTimeMillis());
                stub.store.add("radioPackets" + user, packet);
                n++;
            }
            return stub.ok200(obj("accepted", n));
        }
        if (c.path.equals("api/radio/packets") && c.method.equals("DELETE")) {
            String device = c.query("device_id"), rf = c.query("rf_type");
            List<JsonObject> gone = listOf("radioPackets" + user, p -> (device == null || device.equals(str(p, "device_id"))) && (rf == null || rf.equals(str(p, "rf_type"))));
            gone.forEach(p -> stub.store.remove("radioPackets" + user, p.get("id").getAsString()));
            return stub.ok200(obj("deleted", gone.size()));
        }
        for (String name : List.of("scans", "transmissions", "peers", "packets", "antennas")) {
            String base = "api/radio/" + name, coll = "radio" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + user;
            if (c.path.equals(base) && c.method.equals("POST") && name.equals("transmissions")) return added(c, coll, "transmitted_at");
            if (c.path.equals(base) && c.method.equals("POST")) return added(c, coll, "created_at");
            if (c.path.equals(base) || c.path.startsWith(base + "/")) return stub.rest(c, base, coll, true);
        }
        return null;
    }

    /** Stores the body for the signed-in user, stamped with the time under the given name. */
    private MockResponse added(StubServer.Call c, String collection, String stamp) {
        JsonObject in = c.json();
        in.addProperty("user_id", c.userId);
        in.addProperty(stamp, System.currentTimeMillis());
        return stub.ok200(stub.store.add(collection, in));
    }

    // ── Helpers ─────────────────────────────────────────────────────

    private List<JsonObject> listOf(String collection, Predicate<JsonObject> test) { return stub.store.list(collection, test); }

    /** The items within radiusKm of the point, nearest first. */
    private static List<JsonObject> near(List<JsonObject> items, double lat, double lon, double radiusKm) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (o.has("lat") && km(lat, lon, o.get("lat").getAsDouble(), o.get("lon").getAsDouble()) <= radiusKm) out.add(o);
        out.sort(Comparator.comparingDouble(o -> km(lat, lon, o.get("lat").getAsDouble(), o.get("lon").getAsDouble())));
        return out;
    }

    private static List<JsonObject> newest(List<JsonObject> items, String field, int limit) {
        List<JsonObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparingLong((JsonObject o) -> o.has(field) ? o.get(field).getAsLong() : 0).reversed());
        return out.subList(0, Math.min(limit, out.size()));
    }

    private static JsonObject latest(List<JsonObject> items, String field) {
        List<JsonObject> sorted = newest(items, field, 1);
        return sorted.isEmpty() ? null : sorted.get(0);
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_KM * Math.asin(Math.sqrt(a));
    }

    private static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dl) * Math.cos(p2), x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private static double[] midpoint(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), l1 = Math.toRadians(lon1), dl = Math.toRadians(lon2 - lon1);
        double bx = Math.cos(p2) * Math.cos(dl), by = Math.cos(p2) * Math.sin(dl);
        double lat = Math.atan2(Math.sin(p1) + Math.sin(p2), Math.sqrt(Math.pow(Math.cos(p1) + bx, 2) + by * by));
        return new double[] {Math.toDegrees(lat), Math.toDegrees(l1 + Math.atan2(by, Math.cos(p1) + bx))};
    }

    private MockResponse found(JsonObject item) { return item == null ? stub.fail(404, "Not found") : stub.ok200(item); }

    private static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(StubServer.GSON.toJson(body));
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) if (pairs[i + 1] != null) o.add((String) pairs[i], StubServer.GSON.toJsonTree(pairs[i + 1]));
        return o;
    }

    private static String str(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static boolean blank(String s) { return s == null || s.isBlank(); }

    private static double num(StubServer.Call c, String name) {
        String v = c.query(name);
        return v == null ? 0 : Double.parseDouble(v);
    }

    private static int intParam(StubServer.Call c, String name, int fallback) {
        String v = c.query(name);
        return v == null ? fallback : Integer.parseInt(v);
    }
}
