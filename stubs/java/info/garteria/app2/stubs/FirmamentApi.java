/*
 * Routes each request under the lock on the stub server in a fixed order: first the four per-user
 * stored resources, then astrology, or the sky routes, then the almanac (GET only), then the INDI
 * connection and telescope routes, and gives null when nothing matches. Telescope connections and
 * the command log are kept in the store. The mount's position and flags are kept only in the
 * in-memory map keyed by connection id. Every telescope command first needs its connection set to
 * CONNECTED through the connect route.
 */
package info.garteria.app2.stubs;

import static info.garteria.app2.stubs.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import info.garteria.app2.ui.skyview.OfflineEphemeris;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import kotlin.Triple;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for firmament-host.example. Computed with the app's own ephemeris (OfflineEphemeris) and
 * star/deep-sky catalogue (src/main/assets/firmament): natal, sidereal, synastry, transit,
 * progression and solar-return charts (birth time read as local mean time of the birth longitude,
 * noon when none is given), dashas, yogas, ashtakavarga, divisional charts, nakshatras, object search, Messier,
 * tonight's plan, events (equinoxes, solstices, oppositions), and the almanac (moon, gardening and
 * fishing calendars, golden hour). What only a real server holds (APOD, NEO and launch feeds,
 * satellites' positions and passes, announced events) is put in by the run through {@link #addFeedItem}.
 * Sessions, targets, equipment and locations are the user's plain resources in the store. The
 * telescope behind INDI is a plain stand-in for the mount, which keeps its position and state from
 * the commands sent (goto and sync set the position at once, park/unpark, tracking, slew rate) and
 * logs each command.
 */
public final class FirmamentApi implements StubServer.Area {
    private static final String BASE = "api/firmament/";
    private static final OfflineEphemeris E = OfflineEphemeris.INSTANCE;
    private static final long DAY = 86_400_000L;
    private static final String[] ELEMENTS = {"FIRE", "EARTH", "AIR", "WATER"};
    private final StubServer stub;
    private final Store s;
    private final Map<String, JsonObject> mounts = new HashMap<>(); // the mount's state by connection id

    public FirmamentApi(StubServer stub) { this.stub = stub; this.s = stub.store; }

    @Override public MockResponse handle(StubServer.Call c) {
        if (!c.path.startsWith(BASE)) return null;
        synchronized (stub) {
            for (String[] r : new String[][] {{"sessions", "astro-sessions"}, {"targets", "astro-targets"}, {"equipment", "equipment-profiles"}, {"locations", "observation-locations"}}) {
                MockResponse m = stub.rest(c, BASE + r[0], r[1] + "/" + c.userId, true);
                if (m != null) return m;
            }
            MockResponse m = c.path.startsWith(BASE + "astrology/") ? astrology(c) : sky(c);
            if (m != null) return m;
            m = c.method.equals("GET") ? almanac(c) : null;
            if (m != null) return m;
            if (c.match("POST", BASE + "indi/telescope/goto/object") != null) {
                JsonObject o = object(c.query("catalog_id"), null, null);
                if (o == null) return stub.fail(404, "No such object");
                JsonObject body = new JsonObject();
                body.addProperty("connection_id", c.query("connection_id"));
                body.addProperty("ra", o.get("ra").getAsDouble() / 15.0);
                body.add("dec", o.get("dec"));
                body.add("target_name", o.get("name"));
                return telescope(c, "goto", body);
            }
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
            if (cmd != null) return telescope(c, cmd[0], c.method.equals("POST") ? c.json() : new JsonObject());
            if (c.match("DELETE", BASE + "indi/connections/{}") != null) return stub.rest(c, BASE + "indi/connections", "telescope-connections", true);
        }
        return null;
    }

    private MockResponse telescope(StubServer.Call c, String command, JsonObject body) {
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
            case "site":
                profile.add("site_latitude", body.get("latitude"));
                profile.add("site_longitude", body.get("longitude"));
                profile.add("site_elevation", body.get("elevation"));
                break;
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

    /** Feeds only a real server holds, put in by the run: "apod", "neo", "launches" (data/events), "events" (announced astronomical events), "satellites" (sub-point lat/lon and orbit altitude in km), "satellite-passes". */
    public JsonObject addFeedItem(String feed, JsonObject item) { synchronized (stub) { return s.add("firmament-" + feed, item); } }

    private List<JsonObject> feed(String name) { return s.list("firmament-" + name); }

    // ---------- Astrology ----------

    private MockResponse astrology(StubServer.Call c) {
        String what = c.path.substring((BASE + "astrology/").length());
        if (c.method.equals("POST")) {
            JsonObject req = c.json();
            if (what.equals("natal")) return stub.ok200(natal(req));
            if (what.equals("sidereal/chart")) return stub.ok200(siderealChart(req));
            JsonObject chart = s.get("natal-charts", str(req, what.equals("synastry") ? "chart1Id" : "chartId"));
            if (chart == null) return stub.fail(404, "No such chart");
            if (what.equals("synastry")) {
                JsonObject other = s.get("natal-charts", str(req, "chart2Id"));
                return other == null ? stub.fail(404, "No such chart") : stub.ok200(synastry(chart, other));
            }
            return what.equals("progressions") ? stub.ok200(progressions(chart, str(req, "targetDate"), str(req, "progressionType"))) : null;
        }
        if (what.equals("sidereal/nakshatras")) return stub.ok200(nakshatras());
        if (c.query("chartId") == null) return null;
        JsonObject chart = s.get("natal-charts", c.query("chartId"));
        if (chart == null) return stub.fail(404, "No such chart");
        Map<String, Double> sid = new LinkedHashMap<>();
        double ay = chart.has("ayanamsaValue") ? chart.get("ayanamsaValue").getAsDouble() : E.lahiriAyanamsa(E.unixToJD(chart.get("birthMillis").getAsLong()));
        longitudes(chart).forEach((k, v) -> sid.put(k, E.normalizeDeg(v - ay)));
        switch (what) {
            case "transits": return stub.ok200(transits(chart));
            case "solar-return": return stub.ok200(solarReturn(chart, Integer.parseInt(c.query("year")), num(c.query("latitude"), chart.get("birthLat")), num(c.query("longitude"), chart.get("birthLon"))));
            case "sidereal/dashas":
                if (!"VIMSHOTTARI".equals(c.query("system"))) return stub.fail(400, "Unsupported dasha system");
                return stub.ok200(dashas(chart.get("birthMillis").getAsLong(), sid.get("Moon")));
            case "sidereal/yogas": return stub.ok200(yogas(sid));
            case "sidereal/ashtakavarga": return stub.ok200(ashtakavarga(sid, E.normalizeDeg(chart.get("ascendantDeg").getAsDouble() - ay)));
            case "sidereal/divisional": {
                JsonArray out = new JsonArray();
                for (Object[] d : new Object[][] {{1, "Rasi", "Body and life as a whole"}, {9, "Navamsa", "Marriage, dharma and strength of planets"}}) {
                    Map<String, Double> lons = new LinkedHashMap<>();
                    sid.forEach((k, v) -> lons.put(k, E.normalizeDeg(v * (Integer) d[0])));
                    JsonObject o = new JsonObject();
                    o.addProperty("division", (Integer) d[0]); o.addProperty("name", (String) d[1]); o.addProperty("purpose", (String) d[2]);
                    o.add("positions", positions(lons, null));
                    out.add(o);
                }
                return stub.ok200(out);
            }
            default: return null;
        }
    }

    private static Double num(String q, JsonElement fallback) { return q != null ? Double.valueOf(q) : fallback.getAsDouble(); }

    private static long birthMillis(JsonObject req) {
        String time = str(req, "birthTime");
        return LocalDate.parse(str(req, "birthDate"))
                .atTime(time == null || time.isBlank() ? LocalTime.NOON : LocalTime.parse(time))
                .toInstant(ZoneOffset.UTC).toEpochMilli() - Math.round(req.get("longitude").getAsDouble() / 15.0 * 3_600_000);
    }

    /** Ecliptic longitudes of the Sun, the Moon and the planets at jd. */
    private static Map<String, Double> longitudes(double jd) {
        Map<String, Double> lons = new LinkedHashMap<>();
        lons.put("Sun", E.solarPosition(jd).getEclipticLonDeg());
        lons.put("Moon", E.lunarPosition(jd).getEclipticLonDeg());
        for (OfflineEphemeris.PlanetaryPosition p : E.planetPositions(jd)) lons.put(p.getName(), p.getEclipticLonDeg());
        return lons;
    }

    private static Map<String, Double> longitudes(JsonObject chart) {
        Map<String, Double> lons = new LinkedHashMap<>();
        chart.getAsJsonObject("positions").entrySet().forEach(e -> lons.put(e.getKey(), e.getValue().getAsJsonObject().get("absoluteDegree").getAsDouble()));
        return lons;
    }

    /** The ecliptic longitude rising in the east (local sidereal time and obliquity of the date). */
    private static double ascendant(double jd, double lat, double lon) {
        double t = Math.toRadians(E.localSiderealTimeDeg(jd, lon)), eps = Math.toRadians(E.meanObliquity(E.julianCenturies(jd)));
        return E.normalizeDeg(Math.toDegrees(Math.atan2(Math.cos(t), -(Math.sin(t) * Math.cos(eps) + Math.tan(Math.toRadians(lat)) * Math.sin(eps)))));
    }

    private JsonObject natal(JsonObject req) {
        long millis = birthMillis(req);
        double jd = E.unixToJD(millis);
        Map<String, Double> lons = longitudes(jd);
        JsonObject chart = new JsonObject();
        for (String k : List.of("birthDate", "birthTime", "houseSystem")) if (req.has(k)) chart.add(k, req.get(k));
        chart.add("birthLat", req.get("latitude"));
        chart.add("birthLon", req.get("longitude"));
        chart.add("birthLocation", req.get("locationName"));
        chart.addProperty("birthMillis", millis);
        chart.addProperty("ascendantDeg", ascendant(jd, req.get("latitude").getAsDouble(), req.get("longitude").getAsDouble()));
        chart.add("positions", positions(lons, E.computeRetrogradeStatus(jd)));
        chart.add("houses", new JsonArray());
        chart.add("aspects", aspects(lons, null));
        return s.add("natal-charts", chart);
    }

    private static JsonObject positions(Map<String, Double> lons, Map<String, Boolean> retrograde) {
        JsonObject out = new JsonObject();
        lons.forEach((name, lon) -> {
            JsonObject p = position(lon);
            p.addProperty("isRetrograde", retrograde != null && Boolean.TRUE.equals(retrograde.get(name)));
            out.add(name, p);
        });
        return out;
    }

    private static JsonObject position(double lon) {
        OfflineEphemeris.ZodiacPosition z = E.eclipticLonToZodiac(lon, 0.0);
        JsonObject p = new JsonObject();
        p.addProperty("sign", z.getSignName());
        p.addProperty("degree", z.getDegreeInSign() + z.getMinuteInDegree() / 60.0);
        p.addProperty("absoluteDegree", lon);
        return p;
    }

    /** The app's aspects within one chart (b null), or between the bodies of a and those of b. */
    private static JsonArray aspects(Map<String, Double> a, Map<String, Double> b) {
        Map<String, Double> all = new LinkedHashMap<>();
        a.forEach((k, v) -> all.put(b == null ? k : "1|" + k, v));
        if (b != null) b.forEach((k, v) -> all.put("2|" + k, v));
        JsonArray out = new JsonArray();
        for (OfflineEphemeris.AspectData d : E.computeAspects(all, null)) {
            if (b != null && d.getPlanet1().charAt(0) == d.getPlanet2().charAt(0)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("planet1", b == null ? d.getPlanet1() : d.getPlanet1().substring(2));
            o.addProperty("planet2", b == null ? d.getPlanet2() : d.getPlanet2().substring(2));
            o.addProperty("aspectType", d.getAspectName().toUpperCase());
            o.addProperty("exactAngle", d.getExactAngle());
            o.addProperty("orb", d.getOrb());
            o.addProperty("strength", d.getStrength());
            out.add(o);
        }
        return out;
    }

    private JsonArray transits(JsonObject chart) {
        double jd = E.unixToJD(System.currentTimeMillis());
        Map<String, Double> now = longitudes(jd);
        Map<String, Boolean> retro = E.computeRetrogradeStatus(jd);
        JsonArray out = new JsonArray();
        for (JsonElement e : aspects(now, longitudes(chart))) {
            JsonObject a = e.getAsJsonObject(), t = new JsonObject();
            String planet = a.get("planet1").getAsString();
            t.addProperty("id", UUID.randomUUID().toString());
            t.addProperty("transitPlanet", planet);
            t.add("natalPlanet", a.get("planet2"));
            t.add("aspectType", a.get("aspectType"));
            t.add("orb", a.get("orb"));
            t.addProperty("transitSign", E.eclipticLonToZodiac(now.get(planet), 0.0).getSignName());
            t.addProperty("isRetrograde", Boolean.TRUE.equals(retro.get(planet)));
            out.add(t);
        }
        return out;
    }

    private static String element(double lon) { return ELEMENTS[E.eclipticLonToZodiac(lon, 0.0).getSignIndex() % 4]; }

    /** Aspects between the charts, the share of harmonious ones as the score, elements of both, and the composite (midpoints). */
    private JsonObject synastry(JsonObject c1, JsonObject c2) {
        Map<String, Double> l1 = longitudes(c1), l2 = longitudes(c2), mid = new LinkedHashMap<>();
        JsonArray aspects = aspects(l1, l2);
        int harmonious = 0;
        for (JsonElement a : aspects) if (List.of("TRINE", "SEXTILE", "CONJUNCTION").contains(a.getAsJsonObject().get("aspectType").getAsString())) harmonious++;
        JsonObject elements = new JsonObject();
        for (String el : ELEMENTS) elements.addProperty(el, 0.0);
        for (Map<String, Double> l : List.of(l1, l2)) for (double lon : l.values()) {
            String el = element(lon);
            elements.addProperty(el, elements.get(el).getAsDouble() + 1.0 / (l1.size() + l2.size()));
        }
        l1.forEach((k, v) -> { if (l2.containsKey(k)) { double d = E.normalizeDeg(l2.get(k) - v); mid.put(k, E.normalizeDeg(v + (d > 180 ? d - 360 : d) / 2)); } });
        JsonObject r = new JsonObject();
        r.addProperty("id", UUID.randomUUID().toString());
        r.addProperty("chart1Name", name(c1));
        r.addProperty("chart2Name", name(c2));
        r.addProperty("compatibilityScore", aspects.isEmpty() ? 50.0 : 100.0 * harmonious / aspects.size());
        r.add("elementBalance", elements);
        r.add("aspects", aspects);
        r.add("compositePositions", positions(mid, null));
        return r;
    }

    private static String name(JsonObject chart) { return str(chart, "chartName") != null ? str(chart, "chartName") : str(chart, "birthDate"); }

    /** Secondary: a day after birth for each year of life; solar arc: the natal chart moved by the progressed Sun's arc; primary: by Naibod's 0.9856° a year. */
    private JsonObject progressions(JsonObject chart, String targetDate, String type) {
        long birth = chart.get("birthMillis").getAsLong();
        double years = (LocalDate.parse(targetDate).atTime(LocalTime.NOON).toInstant(ZoneOffset.UTC).toEpochMilli() - birth) / (365.25 * DAY);
        Map<String, Double> natal = longitudes(chart), progressed = longitudes(E.unixToJD(birth) + years);
        if (!"SECONDARY".equals(type)) {
            double arc = "SOLAR_ARC".equals(type) ? progressed.get("Sun") - natal.get("Sun") : years * 0.98564736;
            natal.forEach((k, v) -> progressed.put(k, E.normalizeDeg(v + arc)));
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", UUID.randomUUID().toString());
        r.addProperty("progressionType", type);
        r.addProperty("targetDate", targetDate);
        r.add("positions", positions(progressed, null));
        r.add("aspectsToNatal", aspects(progressed, natal));
        return r;
    }

    /** The moment in the year when the Sun returns to its natal longitude, and the chart for then. */
    private JsonObject solarReturn(JsonObject chart, int year, double lat, double lon) {
        long birth = chart.get("birthMillis").getAsLong();
        double natalSun = longitudes(chart).get("Sun");
        double jd = E.unixToJD(birth) + (year - LocalDate.parse(str(chart, "birthDate")).getYear()) * 365.2422;
        for (int i = 0; i < 6; i++) {
            double d = E.normalizeDeg(natalSun - E.solarPosition(jd).getEclipticLonDeg());
            jd += (d > 180 ? d - 360 : d) / 0.98564736;
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", UUID.randomUUID().toString());
        r.addProperty("returnYear", year);
        r.addProperty("exactTime", Math.round((jd - 2440587.5) * DAY));
        r.add("locationName", chart.get("birthLocation"));
        r.addProperty("ascendantDeg", ascendant(jd, lat, lon));
        r.add("positions", positions(longitudes(jd), null));
        return r;
    }

    /** A natal chart for the birth data, seen in the sidereal zodiac of the chosen ayanamsa (Lahiri and its usual offsets). */
    private JsonObject siderealChart(JsonObject req) {
        JsonObject natal = natal(req);
        String type = str(req, "ayanamsa") == null ? "LAHIRI" : str(req, "ayanamsa");
        double jd = E.unixToJD(natal.get("birthMillis").getAsLong());
        double ay = E.lahiriAyanamsa(jd) + Map.of("RAMAN", -1.45, "KP", -0.1, "FAGAN_BRADLEY", 0.88).getOrDefault(type, 0.0);
        natal.addProperty("ayanamsa", type);
        natal.addProperty("ayanamsaValue", ay);
        natal.addProperty("zodiacType", "SIDEREAL");
        Map<String, Double> sid = new LinkedHashMap<>();
        longitudes(natal).forEach((k, v) -> sid.put(k, E.normalizeDeg(v - ay)));
        OfflineEphemeris.ZodiacPosition lagna = E.eclipticLonToZodiac(natal.get("ascendantDeg").getAsDouble(), ay);
        kotlin.Pair<String, Integer> moon = E.findNakshatra(sid.get("Moon"));
        JsonObject r = new JsonObject();
        r.addProperty("id", UUID.randomUUID().toString());
        r.add("chartId", natal.get("id"));
        r.addProperty("ayanamsaType", type);
        r.addProperty("ayanamsaDegrees", ay);
        r.addProperty("lagnaSign", lagna.getSignName());
        r.addProperty("lagnaDegree", lagna.getDegreeInSign() + lagna.getMinuteInDegree() / 60.0);
        for (OfflineEphemeris.NakshatraInfo n : nakshatraTable()) if (n.getName().equals(moon.getFirst())) r.addProperty("moonNakshatraId", n.getId());
        r.addProperty("moonPada", moon.getSecond());
        r.add("d1Positions", positions(sid, null));
        r.add("specialYogas", yogas(sid));
        return r;
    }

    /** The ephemeris's own nakshatra table (it keeps it private). */
    @SuppressWarnings("unchecked")
    private static List<OfflineEphemeris.NakshatraInfo> nakshatraTable() {
        try {
            Field f = OfflineEphemeris.class.getDeclaredField("NAKSHATRAS");
            f.setAccessible(true);
            return (List<OfflineEphemeris.NakshatraInfo>) f.get(null);
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }

    private static JsonArray nakshatras() {
        JsonArray out = new JsonArray();
        for (OfflineEphemeris.NakshatraInfo n : nakshatraTable()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", n.getId()); o.addProperty("name", n.getName());
            o.addProperty("startDegree", n.getStartDeg()); o.addProperty("endDegree", n.getEndDeg());
            o.addProperty("rulingPlanet", n.getRulingPlanet()); o.addProperty("deity", n.getDeity());
            o.addProperty("gana", n.getGana()); o.addProperty("dashaYears", n.getDashaYears());
            out.add(o);
        }
        return out;
    }

    /** Vimshottari mahadashas from birth, with the antardashas of the one running now. */
    private static JsonArray dashas(long birth, double moonSidereal) {
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        String lord = null;
        boolean inCurrent = false;
        for (OfflineEphemeris.DashaPeriod p : E.computeVimshottariDasha(moonSidereal)) {
            long start = birth + Math.round(p.getStartDay() * DAY), end = birth + Math.round(p.getEndDay() * DAY);
            boolean maha = p.getLevel().equals("Mahadasha"), current = start <= now && now < end;
            if (maha) { lord = p.getLordPlanet(); inCurrent = current; } else if (!inCurrent) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", UUID.randomUUID().toString());
            o.addProperty("dashaSystem", "VIMSHOTTARI");
            o.addProperty("level", maha ? "MAHA" : "ANTAR");
            o.addProperty("planet", lord);
            if (!maha) o.addProperty("subPlanet", p.getLordPlanet());
            o.addProperty("startDate", start); o.addProperty("endDate", end);
            o.addProperty("durationDays", (int) ((end - start) / DAY));
            o.addProperty("isCurrent", current);
            out.add(o);
        }
        return out;
    }

    private static JsonArray yogas(Map<String, Double> sidereal) {
        JsonArray out = new JsonArray();
        for (OfflineEphemeris.YogaResult y : E.detectYogas(sidereal)) {
            JsonObject o = new JsonObject();
            o.addProperty("name", y.getName()); o.addProperty("type", y.getCategory());
            o.add("planets", StubServer.GSON.toJsonTree(y.getPlanets()));
            o.addProperty("isPresent", y.isActive()); o.addProperty("description", y.getCondition());
            out.add(o);
        }
        return out;
    }

    private static final String[] AV_PLANETS = {"Sun", "Moon", "Mars", "Mercury", "Jupiter", "Venus", "Saturn"};
    /**
     * Parashara's benefic places of each planet's Bhinnashtakavarga (houses 1-9, a-c = 10-12), counted
     * from the signs of the Sun, Moon, Mars, Mercury, Jupiter, Venus, Saturn and the lagna in turn.
     */
    private static final String[] AV_PLACES = {
        "124789ab 36ab 124789ab 3569abc 569b 67c 124789ab 346abc",              // Sun, 48
        "3678ab 1367ab 23569ab 134578ab 1478abc 34579ab 356b 36ab",              // Moon, 49
        "356ab 36b 12478ab 356b 6abc 68bc 14789ab 136ab",                        // Mars, 39
        "569bc 2468ab 124789ab 13569abc 68bc 1234589b 124789ab 12468ab",         // Mercury, 54
        "1234789ab 2579b 12478ab 124569ab 123478ab 2569ab 356c 1245679ab",       // Jupiter, 56
        "8bc 1234589bc 3569bc 3569b 589ab 1234589ab 34589ab 1234589b",           // Venus, 52
        "12478ab 36b 356abc 689abc 56bc 6bc 356b 1346ab"                         // Saturn, 39
    };

    /** Each planet's bindus per sign (Aries first) from the sidereal signs of the seven planets and the lagna. */
    private static JsonObject ashtakavarga(Map<String, Double> sidereal, double lagna) {
        JsonObject out = new JsonObject();
        for (int p = 0; p < AV_PLANETS.length; p++) {
            int[] bindus = new int[12];
            String[] from = AV_PLACES[p].split(" ");
            for (int r = 0; r < from.length; r++) {
                int sign = (int) ((r < AV_PLANETS.length ? sidereal.get(AV_PLANETS[r]) : lagna) / 30);
                for (char h : from[r].toCharArray()) bindus[(sign + Character.digit(h, 16) - 1) % 12]++;
            }
            JsonObject row = new JsonObject();
            row.add("bindus", StubServer.GSON.toJsonTree(bindus));
            row.addProperty("total", java.util.Arrays.stream(bindus).sum());
            out.add(AV_PLANETS[p], row);
        }
        return out;
    }

    // ---------- Sky: catalogue, planets, satellites, events, feeds ----------

    private MockResponse sky(StubServer.Call c) {
        if (!c.method.equals("GET")) return null;
        Double lat = c.query("lat") == null ? null : Double.valueOf(c.query("lat")), lon = c.query("lon") == null ? null : Double.valueOf(c.query("lon"));
        String what = c.path.substring(BASE.length());
        switch (what) {
            case "objects/search": {
                String q = c.query("query").toLowerCase(), types = c.query("types");
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject o : objects(lat, lon))
                    if ((str(o, "name").toLowerCase().contains(q) || str(o, "id").equalsIgnoreCase(q)) && (types == null || List.of(types.split(",")).contains(str(o, "type")))) hits.add(o);
                return stub.ok200(hits.subList(0, Math.min(hits.size(), Integer.parseInt(c.query("limit")))));
            }
            case "objects/catalog/messier": {
                boolean onlyVisible = Boolean.parseBoolean(c.query("onlyVisible"));
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject o : objects(lat, lon)) if ("Messier".equals(str(o, "catalog")) && (!onlyVisible || o.get("isVisible").getAsBoolean())) out.add(o);
                return stub.ok200(out);
            }
            case "planning/tonight": return stub.ok200(tonight(lat, lon, c.query("types"), Integer.parseInt(c.query("limit"))));
            case "events": return stub.ok200(events(System.currentTimeMillis(), Integer.parseInt(c.query("days")), c.query("types")));
            case "satellites": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject sat : feed("satellites")) {
                    JsonObject o = satellite(sat, lat, lon, Double.parseDouble(c.query("altitude")));
                    if ((c.query("category") == null || c.query("category").equals(str(sat, "category"))) && (!Boolean.parseBoolean(c.query("onlyVisible")) || o.get("isVisible").getAsBoolean())) out.add(o);
                }
                return stub.ok200(out);
            }
            case "data/apod": {
                String date = c.query("date") != null ? c.query("date") : LocalDate.now(ZoneOffset.UTC).toString();
                JsonObject best = null;
                for (JsonObject a : feed("apod")) if (str(a, "date").compareTo(date) <= 0 && (best == null || str(a, "date").compareTo(str(best, "date")) > 0)) best = a;
                return best == null ? stub.fail(404, "No picture for " + date) : stub.ok200(best);
            }
            case "data/neo": {
                boolean hazardous = Boolean.parseBoolean(c.query("hazardousOnly"));
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject n : feed("neo")) if (!hazardous || n.get("isPotentiallyHazardous").getAsBoolean()) out.add(n);
                return stub.ok200(out);
            }
            case "data/events": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject e : feed("launches")) if (c.query("type") == null || c.query("type").equals(str(e, "eventType"))) out.add(e);
                out.sort(Comparator.comparingLong(e -> e.get("scheduledAt").getAsLong()));
                return stub.ok200(out.subList(0, Math.min(out.size(), Integer.parseInt(c.query("limit")))));
            }
            default: break;
        }
        String[] id = c.match("GET", BASE + "satellites/{}");
        if (id != null) {
            for (JsonObject sat : feed("satellites"))
                if (id[0].equals(str(sat, "id")) || id[0].equals("iss") && "25544".equals(str(sat, "id"))) return stub.ok200(satellite(sat, lat, lon, Double.parseDouble(c.query("altitude"))));
            return stub.fail(404, "No such satellite");
        }
        id = c.match("GET", BASE + "satellites/{}/passes");
        if (id != null) {
            String norad = id[0].equals("iss") ? "25544" : id[0];
            long now = System.currentTimeMillis(), until = now + Integer.parseInt(c.query("days")) * DAY;
            double minEl = Double.parseDouble(c.query("minElevation"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : feed("satellite-passes"))
                if (norad.equals(str(p, "satelliteId")) && p.get("endTime").getAsLong() > now && p.get("startTime").getAsLong() < until && p.get("peakAltitude").getAsDouble() >= minEl) out.add(p);
            return stub.ok200(out);
        }
        id = c.match("GET", BASE + "objects/{}");
        if (id == null) return null;
        JsonObject o = object(id[0], lat, lon);
        return o == null ? stub.fail(404, "No such object") : stub.ok200(o);
    }

    private JsonObject object(String id, Double lat, Double lon) {
        for (JsonObject o : objects(lat, lon)) if (str(o, "id").equalsIgnoreCase(id)) return o;
        return null;
    }

    private static JsonArray catalogue(String file) {
        try {
            return JsonParser.parseString(Files.readString(Path.of("src/main/assets/firmament", file))).getAsJsonArray();
        } catch (IOException e) { throw new IllegalStateException(e); }
    }

    /** The app's catalogue (deep-sky objects, stars) and the planets now, placed in the observer's sky when a place is given. */
    private static List<JsonObject> objects(Double lat, Double lon) { return objects(lat, lon, System.currentTimeMillis()); }

    private static List<JsonObject> objects(Double lat, Double lon, long millis) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalogue("dso_catalog.json")) {
            JsonObject d = e.getAsJsonObject(), o = new JsonObject();
            o.add("id", d.get("id")); o.add("name", d.get("name"));
            o.addProperty("type", str(d, "type").toUpperCase().replace(' ', '_'));
            o.addProperty("catalog", d.get("messier").isJsonNull() ? "NGC" : "Messier");
            o.add("catalogId", d.get("id")); o.add("constellation", d.get("con"));
            o.add("ra", d.get("ra")); o.add("dec", d.get("dec")); o.add("magnitude", d.get("mag")); o.add("angularSize", d.get("size"));
            out.add(o);
        }
        for (JsonElement e : catalogue("stars_naked_eye.json")) {
            JsonObject st = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("id", "HIP" + st.get("hip").getAsString()); o.add("name", st.get("name"));
            o.addProperty("type", "STAR"); o.addProperty("catalog", "HIP"); o.add("constellation", st.get("con"));
            o.add("ra", st.get("ra")); o.add("dec", st.get("dec")); o.add("magnitude", st.get("mag")); o.add("spectralType", st.get("spec"));
            out.add(o);
        }
        double jd = E.unixToJD(millis);
        for (OfflineEphemeris.PlanetaryPosition p : E.planetPositions(jd)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.getName()); o.addProperty("name", p.getName()); o.addProperty("type", "PLANET");
            o.addProperty("ra", p.getRaDeg()); o.addProperty("dec", p.getDecDeg()); o.addProperty("magnitude", p.getMagnitude());
            o.addProperty("distanceAu", p.getDistanceAu()); o.addProperty("distanceFromSunAu", p.getDistanceSunAu());
            o.addProperty("illumination", p.getIllumination()); o.addProperty("elongation", p.getElongationDeg());
            out.add(o);
        }
        for (JsonObject o : out) {
            o.addProperty("raHms", String.format("%02dh%04.1fm", (int) (o.get("ra").getAsDouble() / 15), o.get("ra").getAsDouble() / 15 % 1 * 60));
            if (lat == null || lon == null) continue;
            kotlin.Pair<Double, Double> h = E.equatorialToHorizontal(o.get("ra").getAsDouble(), o.get("dec").getAsDouble(), E.localSiderealTimeDeg(jd, lon), lat);
            o.addProperty("altitude", h.getFirst()); o.addProperty("azimuth", h.getSecond());
            o.addProperty("isVisible", h.getFirst() > 0);
        }
        return out;
    }

    private static double[] ecef(double lat, double lon, double r) {
        double la = Math.toRadians(lat), lo = Math.toRadians(lon);
        return new double[] {r * Math.cos(la) * Math.cos(lo), r * Math.cos(la) * Math.sin(lo), r * Math.sin(la)};
    }

    /** A stored satellite (sub-point and orbit altitude in km) as the observer sees it: horizontal and equatorial place, range, speed. */
    private static JsonObject satellite(JsonObject sat, double lat, double lon, double altitudeM) {
        double orbit = sat.get("orbitalAltitude").getAsDouble(), earth = 6371.0;
        double[] o = ecef(lat, lon, earth + altitudeM / 1000), p = ecef(sat.get("lat").getAsDouble(), sat.get("lon").getAsDouble(), earth + orbit);
        double dx = p[0] - o[0], dy = p[1] - o[1], dz = p[2] - o[2], range = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double la = Math.toRadians(lat), lo = Math.toRadians(lon);
        double east = -Math.sin(lo) * dx + Math.cos(lo) * dy;
        double north = -Math.sin(la) * Math.cos(lo) * dx - Math.sin(la) * Math.sin(lo) * dy + Math.cos(la) * dz;
        double up = Math.cos(la) * Math.cos(lo) * dx + Math.cos(la) * Math.sin(lo) * dy + Math.sin(la) * dz;
        JsonObject r = sat.deepCopy();
        double alt = Math.toDegrees(Math.asin(up / range));
        r.addProperty("altitude", alt);
        r.addProperty("azimuth", E.normalizeDeg(Math.toDegrees(Math.atan2(east, north))));
        r.addProperty("ra", E.normalizeDeg(Math.toDegrees(Math.atan2(dy, dx)) + E.greenwichMeanSiderealTimeDeg(E.unixToJD(System.currentTimeMillis()))));
        r.addProperty("dec", Math.toDegrees(Math.asin(dz / range)));
        r.addProperty("range", range);
        r.addProperty("rangeRate", 0.0);
        r.addProperty("velocity", Math.sqrt(398600.4418 / (earth + orbit)));
        r.addProperty("isVisible", alt > 0);
        r.addProperty("isIlluminated", true);
        r.addProperty("inEclipse", false);
        return r;
    }

    /** Equinoxes and solstices, oppositions of the outer planets (greatest elongation near 180°), and the announced events in the next days. */
    private JsonArray events(long from, int days, String types) {
        List<JsonObject> out = new ArrayList<>();
        double jd0 = E.unixToJD(from);
        for (int d = 0; d < days; d++) {
            double jd = jd0 + d, a = E.solarPosition(jd).getEclipticLonDeg(), b = E.solarPosition(jd + 1).getEclipticLonDeg();
            if ((int) (a / 90) != (int) (b / 90)) {
                int q = (int) (b / 90);
                double t = jd + E.normalizeDeg(q * 90 - a) / E.normalizeDeg(b - a);
                out.add(event(q % 2 == 0 ? "EQUINOX" : "SOLSTICE", new String[] {"March equinox", "June solstice", "September equinox", "December solstice"}[q], t, "Sun"));
            }
            List<OfflineEphemeris.PlanetaryPosition> prev = E.planetPositions(jd - 1), now = E.planetPositions(jd), next = E.planetPositions(jd + 1);
            for (int i = 0; i < now.size(); i++) {
                double el = now.get(i).getElongationDeg();
                if (el > 170 && el >= prev.get(i).getElongationDeg() && el > next.get(i).getElongationDeg())
                    out.add(event("PLANETARY_OPPOSITION", now.get(i).getName() + " at opposition", jd, now.get(i).getName()));
            }
        }
        for (JsonObject e : feed("events")) if (e.get("startTime").getAsLong() >= from && e.get("startTime").getAsLong() < from + days * DAY) out.add(e);
        JsonArray r = new JsonArray();
        out.stream().filter(e -> types == null || List.of(types.split(",")).contains(str(e, "type")))
                .sorted(Comparator.comparingLong(e -> e.get("startTime").getAsLong())).forEach(r::add);
        return r;
    }

    private static JsonObject event(String type, String title, double jd, String object) {
        JsonObject e = new JsonObject();
        long t = Math.round((jd - 2440587.5) * DAY);
        e.addProperty("id", type + "-" + t);
        e.addProperty("type", type); e.addProperty("title", title);
        e.addProperty("startTime", t); e.addProperty("peakTime", t);
        e.add("objects", StubServer.GSON.toJsonTree(List.of(object)));
        e.addProperty("isVisibleFromLocation", true);
        e.addProperty("importance", "NORMAL");
        return e;
    }

    /** The coming night at the place: sun and twilight times, the Moon, and what stands highest at its middle. */
    private JsonObject tonight(double lat, double lon, String types, int limit) {
        long now = System.currentTimeMillis();
        double jd0 = dayStart(LocalDate.ofInstant(Instant.ofEpochMilli(now + Math.round(lon / 15 * 3_600_000)), ZoneOffset.UTC));
        Triple<Long, Long, Long> today = E.sunRiseTransitSet(jd0, lat, lon), tomorrow = E.sunRiseTransitSet(jd0 + 1, lat, lon);
        long dusk = today.getSecond() + sunHourAngle(today.getSecond(), lat, -18), dawn = tomorrow.getSecond() - sunHourAngle(tomorrow.getSecond(), lat, -18);
        long middle = (dusk + dawn) / 2;
        OfflineEphemeris.LunarPosition moon = E.lunarPosition(E.unixToJD(middle));
        long[] moonTimes = moonDay(today.getThird(), lat, lon);
        JsonArray best = new JsonArray(), planets = new JsonArray(), passes = new JsonArray();
        objects(lat, lon, middle).stream()
                .filter(o -> o.get("altitude").getAsDouble() > 20 && !"PLANET".equals(str(o, "type")) && (types == null || List.of(types.split(",")).contains(str(o, "type"))))
                .sorted(Comparator.comparingDouble(o -> o.get("magnitude").getAsDouble())).limit(limit).forEach(best::add);
        for (JsonObject o : objects(lat, lon, middle)) if ("PLANET".equals(str(o, "type")) && o.get("isVisible").getAsBoolean()) planets.add(o);
        for (JsonObject p : feed("satellite-passes")) if (p.get("startTime").getAsLong() >= today.getThird() && p.get("startTime").getAsLong() < tomorrow.getFirst()) passes.add(p);
        JsonObject r = new JsonObject();
        r.addProperty("sunset", today.getThird());
        r.addProperty("astronomicalTwilightEnd", dusk);
        r.addProperty("astronomicalTwilightStart", dawn);
        r.addProperty("sunrise", tomorrow.getFirst());
        r.addProperty("moonPhase", E.moonPhaseFromAge(moon.getAgeDays()));
        r.addProperty("moonIllumination", moon.getIllumination());
        if (moonTimes[2] > 0) r.addProperty("moonRise", moonTimes[2]);
        if (moonTimes[3] > 0) r.addProperty("moonSet", moonTimes[3]);
        r.add("bestObjects", best);
        r.add("visiblePlanets", planets);
        r.add("satellitePasses", passes);
        r.add("events", events(today.getThird(), 1, null));
        return r;
    }

    // ---------- Almanac ----------

    private static double dayStart(LocalDate date) { return E.unixToJD(date.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()); }

    /** Millis from the Sun's transit to when it stands at altitude h (degrees), by the hour angle for its declination then. */
    private static long sunHourAngle(long transit, double lat, double h) {
        double dec = Math.toRadians(E.solarPosition(E.unixToJD(transit)).getDecDeg()), la = Math.toRadians(lat);
        double cosH = (Math.sin(Math.toRadians(h)) - Math.sin(la) * Math.sin(dec)) / (Math.cos(la) * Math.cos(dec));
        return Math.round(Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 360.0 * DAY);
    }

    /** The Moon over 24 h from start in 10-minute steps: {transit (highest), antitransit (lowest), rise, set}, 0 when it does not rise or set. */
    private static long[] moonDay(long start, double lat, double lon) {
        long[] r = new long[4];
        double hi = -91, lo = 91, prev = Double.NaN;
        for (long t = start; t <= start + DAY; t += 600_000) {
            double jd = E.unixToJD(t);
            OfflineEphemeris.LunarPosition m = E.lunarPosition(jd);
            double alt = E.equatorialToHorizontal(m.getRaDeg(), m.getDecDeg(), E.localSiderealTimeDeg(jd, lon), lat).getFirst();
            if (alt > hi) { hi = alt; r[0] = t; }
            if (alt < lo) { lo = alt; r[1] = t; }
            if (prev < 0 && alt >= 0 && r[2] == 0) r[2] = t;
            if (prev >= 0 && alt < 0 && r[3] == 0) r[3] = t;
            prev = alt;
        }
        return r;
    }

    private MockResponse almanac(StubServer.Call c) {
        String what = c.path.substring(BASE.length());
        if (!what.startsWith("almanac/")) return null;
        double lat = c.query("latitude") == null ? 0 : Double.parseDouble(c.query("latitude")), lon = c.query("longitude") == null ? 0 : Double.parseDouble(c.query("longitude"));
        if (what.equals("almanac/golden-hour")) return stub.ok200(goldenHour(LocalDate.parse(c.query("date")), lat, lon));
        LocalDate first = LocalDate.of(Integer.parseInt(c.query("year")), Integer.parseInt(c.query("month")), 1);
        JsonArray days = new JsonArray();
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            double jd = dayStart(d) + 0.5;
            OfflineEphemeris.LunarPosition moon = E.lunarPosition(jd);
            OfflineEphemeris.ZodiacPosition z = E.eclipticLonToZodiac(moon.getEclipticLonDeg(), 0.0);
            String phase = E.moonPhaseFromAge(moon.getAgeDays()), element = ELEMENTS[z.getSignIndex() % 4];
            boolean waxing = moon.getAgeDays() < 14.77;
            JsonObject o = new JsonObject();
            o.addProperty("date", d.toString());
            if (what.equals("almanac/moon-calendar")) {
                o.addProperty("phaseName", phase);
                o.addProperty("phaseEmoji", new String(Character.toChars(0x1F311 + List.of("NEW_MOON", "WAXING_CRESCENT", "FIRST_QUARTER", "WAXING_GIBBOUS", "FULL_MOON", "WANING_GIBBOUS", "LAST_QUARTER", "WANING_CRESCENT").indexOf(phase))));
                o.addProperty("illumination", moon.getIllumination());
                o.addProperty("ageDays", moon.getAgeDays());
                o.addProperty("zodiacSign", z.getSignName());
                o.addProperty("zodiacDegree", z.getDegreeInSign() + z.getMinuteInDegree() / 60.0);
            } else if (what.equals("almanac/gardening")) {
                // The Moon's sign's element gives the day's crop (fire fruit, earth root, air flower, water leaf); sow while it waxes, harvest while it wanes.
                String crop = Map.of("FIRE", "Fruit", "EARTH", "Root", "AIR", "Flower", "WATER", "Leaf").get(element);
                o.addProperty("moonSign", z.getSignName());
                o.addProperty("element", element);
                o.addProperty("dayType", crop + " day");
                o.addProperty("moonPhase", phase);
                o.addProperty("isWaxing", waxing);
                o.add("activities", StubServer.GSON.toJsonTree(List.of(waxing ? "Sow and transplant " + crop.toLowerCase() + " crops" : "Harvest, prune and weed")));
                o.addProperty("rating", (waxing ? 3 : 2) + (element.equals("WATER") || element.equals("EARTH") ? 2 : 0) - (phase.equals("NEW_MOON") || phase.equals("FULL_MOON") ? 1 : 0));
            } else if (what.equals("almanac/fishing")) {
                // Solunar: major periods two hours about the Moon's transit and antitransit, minor ones an hour about its rise and set; best near new and full moon.
                long[] m = moonDay(d.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli() - Math.round(lon / 15 * 3_600_000), lat, lon);
                String[] keys = {"majorPeriod1", "majorPeriod2", "minorPeriod1", "minorPeriod2"};
                for (int i = 0; i < 4; i++) if (m[i] > 0) {
                    long half = i < 2 ? 3_600_000 : 1_800_000;
                    o.addProperty(keys[i] + "Start", m[i] - half); o.addProperty(keys[i] + "End", m[i] + half);
                }
                o.addProperty("moonTransit", m[0]); o.addProperty("moonAntiTransit", m[1]);
                o.addProperty("rating", 1 + (int) Math.round(4 * Math.abs(2 * moon.getIllumination() / 100 - 1)));
                o.addProperty("moonPhase", phase);
                o.addProperty("moonIllumination", moon.getIllumination());
            } else return null;
            days.add(o);
        }
        if (!what.equals("almanac/moon-calendar")) return stub.ok200(days);
        JsonObject month = new JsonObject();
        month.addProperty("year", first.getYear()); month.addProperty("month", first.getMonthValue());
        month.add("days", days);
        return stub.ok200(month);
    }

    /** Sunrise and sunset from the ephemeris; twilights, golden (-4° to 6°) and blue (-6° to -4°) hours by the Sun's hour angle at those altitudes. */
    private static JsonObject goldenHour(LocalDate date, double lat, double lon) {
        Triple<Long, Long, Long> rts = E.sunRiseTransitSet(dayStart(date), lat, lon);
        long noon = rts.getSecond();
        JsonObject g = new JsonObject();
        g.addProperty("date", date.toString());
        g.addProperty("sunrise", rts.getFirst()); g.addProperty("sunset", rts.getThird()); g.addProperty("solarNoon", noon);
        g.addProperty("dayLengthSeconds", (rts.getThird() - rts.getFirst()) / 1000);
        for (Object[] t : new Object[][] {{"civilTwilight", -6.0}, {"nauticalTwilight", -12.0}, {"astronomicalTwilight", -18.0}}) {
            long w = sunHourAngle(noon, lat, (Double) t[1]);
            g.addProperty(t[0] + "Start", noon - w); g.addProperty(t[0] + "End", noon + w);
        }
        long low = sunHourAngle(noon, lat, -4), high = sunHourAngle(noon, lat, 6), blue = sunHourAngle(noon, lat, -6);
        g.addProperty("goldenHourMorningStart", noon - low); g.addProperty("goldenHourMorningEnd", noon - high);
        g.addProperty("goldenHourEveningStart", noon + high); g.addProperty("goldenHourEveningEnd", noon + low);
        g.addProperty("blueHourMorningStart", noon - blue); g.addProperty("blueHourMorningEnd", noon - low);
        g.addProperty("blueHourEveningStart", noon + low); g.addProperty("blueHourEveningEnd", noon + blue);
        g.addProperty("sunAltitudeNoon", 90 - Math.abs(lat - E.solarPosition(E.unixToJD(noon)).getDecDeg()));
        return g;
    }

    private static JsonObject map(String k, String v) { JsonObject o = new JsonObject(); o.addProperty(k, v); return o; }
}
