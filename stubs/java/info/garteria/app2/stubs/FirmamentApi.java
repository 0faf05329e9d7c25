package info.garteria.app2.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import info.garteria.app2.ui.skyview.OfflineEphemeris;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for firmament-host.example: natal charts computed with the app's own ephemeris (birth
 * time read as local mean time of the birth longitude, noon when none is given), the user's telescope connection profiles in the
 * store, and a plain stand-in for the INDI mount, which keeps its position and state from the
 * commands sent (goto and sync set the position at once, park/unpark, tracking, slew rate) and
 * logs each command.
 */
public final class FirmamentApi implements StubServer.Area {
    private static final String BASE = "api/firmament/";
    private final StubServer stub;
    private final Store s;
    private final Map<String, JsonObject> mounts = new HashMap<>(); // the mount's state by connection id

    public FirmamentApi(StubServer stub) { this.stub = stub; this.s = stub.store; }

    @Override public MockResponse handle(StubServer.Call c) {
        if (!c.path.startsWith(BASE)) return null;
        synchronized (stub) {
            if (c.match("POST", BASE + "astrology/natal") != null) return stub.ok200(natal(c.json()));
            if (c.match("GET", BASE + "indi/connections") != null)
                return stub.ok200(s.list("telescope-connections", o -> c.userId.equals(str(o, "user_id"))));
            if (c.match("POST", BASE + "indi/connections") != null) {
                JsonObject o = new JsonObject();
                for (String q : c.url.queryParameterNames()) o.addProperty(q, c.query(q));
                o.addProperty("user_id", c.userId);
                o.addProperty("connection_status", "DISCONNECTED");
                JsonObject added = s.add("telescope-connections", o);
                return stub.ok200(map("id", str(added, "id")));
            }
            if (c.match("GET", BASE + "indi/status") != null) {
                JsonObject st = new JsonObject();
                st.addProperty("connected", !s.list("telescope-connections", o -> "CONNECTED".equals(str(o, "connection_status"))).isEmpty());
                return stub.ok200(st);
            }
            String[] conn = c.match("POST", BASE + "indi/{}");
            if (conn != null && (conn[0].equals("connect") || conn[0].equals("disconnect"))) {
                String id = str(c.json(), "connection_id");
                if (s.get("telescope-connections", id) == null) return stub.fail(404, "No such connection");
                s.set("telescope-connections", id, "connection_status", conn[0].equals("connect") ? "CONNECTED" : "DISCONNECTED");
                return stub.ok200(map("status", conn[0] + "ed"));
            }
            String[] cmd = c.match(c.method, BASE + "indi/telescope/{}");
            if (cmd != null) return telescope(c, cmd[0]);
        }
        return null;
    }

    private MockResponse telescope(StubServer.Call c, String command) {
        JsonObject body = c.method.equals("POST") ? c.json() : new JsonObject();
        String id = c.query("connection_id") != null ? c.query("connection_id") : str(body, "connection_id");
        JsonObject profile = s.get("telescope-connections", id);
        if (profile == null) return stub.fail(404, "No such connection");
        if (!"CONNECTED".equals(str(profile, "connection_status"))) return stub.fail(409, "Telescope not connected");
        JsonObject mount = mount(id);
        switch (command) {
            case "position": return stub.ok200(mount);
            case "commands": return stub.ok200(s.list("telescope-commands", o -> id.equals(str(o, "connection_id"))));
            case "goto": case "sync":
                if (mount.get("isParked").getAsBoolean()) return stub.fail(409, "Mount is parked");
                mount.add("ra", body.get("ra"));
                mount.add("dec", body.get("dec"));
                break;
            case "park": mount.addProperty("isParked", true); mount.addProperty("isTracking", false); break;
            case "unpark": mount.addProperty("isParked", false); break;
            case "abort": mount.addProperty("isSlewing", false); break;
            case "tracking": mount.add("trackingMode", body.get("mode")); mount.addProperty("isTracking", true); break;
            case "slew-rate": mount.add("slewRate", body.get("rate")); break;
            case "site": break;
            default: return stub.fail(404, "Unknown telescope command");
        }
        JsonObject log = new JsonObject();
        log.addProperty("connection_id", id);
        log.addProperty("command_type", command.toUpperCase());
        log.add("target_ra", body.get("ra"));
        log.add("target_dec", body.get("dec"));
        log.add("target_name", body.get("target_name"));
        log.addProperty("status", "COMPLETED");
        log.addProperty("executed_at", System.currentTimeMillis());
        s.add("telescope-commands", log);
        return stub.ok200(map("status", "ok"));
    }

    /** The mount's state for a connection, made at home position (RA 0, Dec 90, unparked) on first use. */
    private JsonObject mount(String id) {
        return mounts.computeIfAbsent(id, k -> {
        JsonObject m = new JsonObject();
        m.addProperty("ra", 0.0); m.addProperty("dec", 90.0);
        m.addProperty("isSlewing", false); m.addProperty("isTracking", false); m.addProperty("isParked", false);
        m.addProperty("trackingMode", "SIDEREAL");
        return m;
        });
    }

    private JsonObject natal(JsonObject req) {
        String time = str(req, "birthTime");
        long millis = LocalDate.parse(str(req, "birthDate"))
                .atTime(time == null || time.isBlank() ? LocalTime.NOON : LocalTime.parse(time))
                .toInstant(ZoneOffset.UTC).toEpochMilli() - Math.round(req.get("longitude").getAsDouble() / 15.0 * 3_600_000);
        OfflineEphemeris e = OfflineEphemeris.INSTANCE;
        double jd = e.unixToJD(millis);
        JsonObject positions = new JsonObject();
        positions.add("Sun", position(e.solarPosition(jd).getEclipticLonDeg()));
        positions.add("Moon", position(e.lunarPosition(jd).getEclipticLonDeg()));
        for (OfflineEphemeris.PlanetaryPosition p : e.planetPositions(jd)) positions.add(p.getName(), position(p.getEclipticLonDeg()));
        JsonObject chart = new JsonObject();
        for (String k : List.of("birthDate", "birthTime", "houseSystem")) if (req.has(k)) chart.add(k, req.get(k));
        chart.add("birthLat", req.get("latitude"));
        chart.add("birthLon", req.get("longitude"));
        chart.add("birthLocation", req.get("locationName"));
        chart.add("positions", positions);
        chart.add("houses", new JsonArray());
        chart.add("aspects", new JsonArray());
        return s.add("natal-charts", chart);
    }

    private static JsonObject position(double lon) {
        OfflineEphemeris.ZodiacPosition z = OfflineEphemeris.INSTANCE.eclipticLonToZodiac(lon, 0.0);
        JsonObject p = new JsonObject();
        p.addProperty("sign", z.getSignName());
        p.addProperty("degree", z.getDegreeInSign() + z.getMinuteInDegree() / 60.0);
        p.addProperty("absoluteDegree", lon);
        return p;
    }

    private static JsonObject map(String k, String v) { JsonObject o = new JsonObject(); o.addProperty(k, v); return o; }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }
}
