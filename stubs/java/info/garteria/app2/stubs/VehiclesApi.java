package info.garteria.app2.stubs;

import static info.garteria.app2.stubs.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.*;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the app server's vehicle, camera and drone services and for the devices behind them:
 * the cars (a remote command changes the state the next telemetry reading reports), the IP cameras
 * with their HLS relay at camera-service.example (PTZ moves, presets and recordings change what the
 * camera reports) and the drone bridge (each command changes the status it reports). Plain
 * resources live in the stub's generic store; what a real car or camera would send on its own
 * (vehicles, telemetry) is put in by the run through the public methods.
 */
public final class VehiclesApi implements StubServer.Area {
    private final StubServer stub;
    private final Store store;
    private long serial = 1; // numeric ids (telemetry, locations, TPMS readings, activity)
    private final Map<String, Map<String, String>> cars = new HashMap<>(); // device state by vehicle id
    private final JsonObject drone = new JsonObject();                     // the drone bridge's status
    private final Set<String> relays = new HashSet<>();                    // cameras whose HLS relay runs
    private String flightId;                                               // the flight in the air
    private boolean streaming;
    private static final List<String> NESTED = List.of("maintenance/schedules", "geofences/events", "alerts/rules",
            "alerts/history", "dashcam/cameras", "dashcam/events", "climate/schedules");
    private static final Set<String> NUMERIC = Set.of("telemetry", "locations", "tpms", "activity");
    private static final Set<String> CAMERA_SINGLES = Set.of("image-settings", "audio-config", "storage-config", "network-config");

    public VehiclesApi(StubServer stub) {
        this.stub = stub;
        this.store = stub.store;
        drone.addProperty("connected", false);
        drone.addProperty("drone_state", "disconnected");
        drone.addProperty("patrol_state", "idle");
        drone.addProperty("battery", 100);
        drone.addProperty("flying_state", "landed");
        drone.addProperty("altitude", 0.0);
    }

    @Override public MockResponse handle(StubServer.Call c) {
        synchronized (stub) {
            if (c.path.startsWith("api/vehicle/")) return vehicle(c);
            if (c.path.startsWith("api/camera/")) return camera(c);
            if (c.path.startsWith("api/drone/")) return drone(c);
            return null;
        }
    }

    // ── Vehicles ────────────────────────────────────────────────────

    /** A car registered to the user, with its first telemetry reading (doors unlocked, engine off); returns its id. */
    public String addVehicle(String username, String nickname, String make, String model, int year) {
        synchronized (stub) {
            JsonObject v = new JsonObject();
            v.addProperty("user_id", stub.userId(username));
            v.addProperty("nickname", nickname);
            v.addProperty("make", make);
            v.addProperty("model", model);
            v.addProperty("year", year);
            v.addProperty("created_at", System.currentTimeMillis());
            String id = store.add("vehicles", v).get("id").getAsString();
            Map<String, String> state = new LinkedHashMap<>();
            state.put("doors", "unlocked");
            state.put("engine", "off");
            state.put("trunk", "closed");
            state.put("climate", "off");
            cars.put(id, state);
            JsonObject t = new JsonObject();
            t.addProperty("fuel_level_pct", 80);
            t.addProperty("odometer", 12000);
            t.addProperty("battery_voltage", 12.6);
            reading(id, t);
            return id;
        }
    }

    /** A telemetry reading the car sends (merged over its last one, with its device state). */
    public void addTelemetry(String vehicleId, JsonObject values) { synchronized (stub) { reading(vehicleId, values); } }

    private JsonObject reading(String vid, JsonObject values) {
        JsonObject last = latest("vehicle/" + vid + "/telemetry");
        JsonObject t = last == null ? new JsonObject() : last.deepCopy();
        for (Map.Entry<String, JsonElement> e : values.entrySet()) t.add(e.getKey(), e.getValue());
        Map<String, String> state = cars.get(vid);
        if (state != null) {
            t.addProperty("rpm", "running".equals(state.get("engine")) ? 750 : 0);
            StringJoiner extra = new StringJoiner(", ");
            state.forEach((k, v) -> extra.add(k + " " + v));
            t.addProperty("extra", extra.toString());
        }
        t.addProperty("id", serial++);
        t.addProperty("vehicle_id", vid);
        t.addProperty("recorded_at", System.currentTimeMillis());
        return store.add("vehicle/" + vid + "/telemetry", t);
    }

    private JsonObject latest(String collection) {
        List<JsonObject> all = store.list(collection);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private MockResponse vehicle(StubServer.Call c) {
        String[] p;
        if (c.match("GET", "api/vehicle/list") != null) return stub.ok200(store.list("vehicles", v -> Objects.equals(str(v, "user_id"), c.userId)));
        if (c.match("GET", "api/vehicle/health") != null) return stub.ok200(Map.of("status", "ok"));
        if (c.path.startsWith("api/vehicle/charge-locations")) return post(c, "api/vehicle/charge-locations", "vehicle_charge_locations", null);
        String[] seg = c.path.split("/");
        JsonObject vehicle = store.get("vehicles", seg[2]);
        if (vehicle == null || !Objects.equals(str(vehicle, "user_id"), c.userId)) return stub.fail(404, "Vehicle not found");
        String vid = seg[2];
        if (seg.length == 3) return c.method.equals("GET") ? stub.ok200(vehicle) : null;
        String rest = c.path.substring(("api/vehicle/" + vid + "/").length());
        if (c.match("PUT", "api/vehicle/{}/settings") != null) return stub.ok200(store.update("vehicles", vid, c.json()));
        if (c.match("POST", "api/vehicle/{}/commands") != null) return command(c, vid);
        if (c.match("GET", "api/vehicle/{}/diagnostics") != null) return diagnostics(vid);
        String sub = NESTED.stream().filter(n -> rest.equals(n) || rest.startsWith(n + "/")).findFirst().orElse(seg[3]);
        if (sub.equals("alerts")) sub = "alerts/history"; // alerts/{aId}/ack
        String coll = "vehicle/" + vid + "/" + sub, base = "api/vehicle/" + vid + "/" + sub;
        List<JsonObject> items = store.list(coll);
        if ((p = c.match("GET", base + "/latest")) != null) return items.isEmpty() ? stub.fail(404, "No readings") : stub.ok200(items.get(items.size() - 1));
        if (c.match("GET", "api/vehicle/{}/expenses/summary") != null) {
            double total = items.stream().mapToDouble(e -> e.has("amount") ? e.get("amount").getAsDouble() : 0).sum();
            return stub.ok200(Map.of("total", total));
        }
        if (c.match("GET", "api/vehicle/{}/telemetry/stats") != null) {
            DoubleSummaryStatistics speed = items.stream().filter(t -> t.has("speed_mph")).mapToDouble(t -> t.get("speed_mph").getAsDouble()).summaryStatistics();
            return stub.ok200(Map.of("avg_speed_mph", speed.getCount() == 0 ? 0 : speed.getAverage(), "max_speed_mph", speed.getCount() == 0 ? 0 : speed.getMax(), "total_readings", items.size()));
        }
        if ((p = c.match("PUT", base + "/{}/ack")) != null) {
            store.set(coll, p[0], "acknowledged", true);
            return stub.ok200(store.set(coll, p[0], "ack_at", System.currentTimeMillis()));
        }
        if ((p = c.match("PUT", base + "/{}/clear")) != null) return stub.ok200(store.set(coll, p[0], "status", "cleared"));
        if ((p = c.match("DELETE", "api/vehicle/{}/keys/{}")) != null) return stub.ok200(store.set(coll, p[1], "is_active", false));
        return post(c, base, coll, vid);
    }

    /** The generic store, with the owner's ids on what is posted (and upsert where the body names an existing id). */
    private MockResponse post(StubServer.Call c, String base, String coll, String vid) {
        if (!(c.method.equals("POST") && c.path.equals(base))) return stub.rest(c, base, coll, true);
        JsonObject body = c.json();
        if (body.has("id") && store.get(coll, body.get("id").getAsString()) != null) return stub.ok200(store.update(coll, body.get("id").getAsString(), body));
        if (vid != null) body.addProperty("vehicle_id", vid);
        if (!body.has("user_id")) body.addProperty("user_id", c.userId);
        if (coll.endsWith("/climate/schedules") && !body.has("is_active")) body.addProperty("is_active", true); // a new schedule is on
        body.addProperty("created_at", System.currentTimeMillis());
        if (NUMERIC.contains(base.substring(base.lastIndexOf('/') + 1))) body.addProperty("id", serial++);
        return stub.ok200(store.add(coll, body));
    }

    /** The car carries out a remote command: its state changes and it sends a new telemetry reading. */
    private MockResponse command(StubServer.Call c, String vid) {
        JsonObject cmd = c.json();
        String name = str(cmd, "command");
        Map<String, String> state = cars.computeIfAbsent(vid, k -> new LinkedHashMap<>());
        String error = null;
        switch (name == null ? "" : name) {
            case "lock": state.put("doors", "locked"); break;
            case "unlock": state.put("doors", "unlocked"); break;
            case "remote_start": state.put("engine", "running"); break;
            case "remote_stop": state.put("engine", "off"); break;
            case "open_trunk": state.put("trunk", "open"); break;
            case "climate_on": {
                JsonElement params = cmd.has("params") && !cmd.get("params").isJsonNull() ? JsonParser.parseString(cmd.get("params").getAsString()) : null;
                state.put("climate", "on" + (params != null && params.getAsJsonObject().has("target_temp_f") ? " " + params.getAsJsonObject().get("target_temp_f").getAsInt() + "F" : ""));
                break;
            }
            case "climate_off": state.put("climate", "off"); break;
            case "honk": case "flash_lights": break;
            default: error = "Unknown command: " + name;
        }
        long now = System.currentTimeMillis();
        cmd.addProperty("vehicle_id", vid);
        cmd.addProperty("user_id", c.userId);
        cmd.addProperty("status", error == null ? "completed" : "failed");
        if (error != null) cmd.addProperty("error_message", error);
        cmd.addProperty("sent_at", now);
        cmd.addProperty("completed_at", now);
        cmd.addProperty("created_at", now);
        JsonObject stored = store.add("vehicle/" + vid + "/commands", cmd);
        if (error == null) reading(vid, new JsonObject());
        return stub.ok200(stored);
    }

    private MockResponse diagnostics(String vid) {
        JsonObject t = latest("vehicle/" + vid + "/telemetry");
        Map<String, Object> d = new LinkedHashMap<>();
        List<JsonObject> dtcs = store.list("vehicle/" + vid + "/dtc");
        long active = dtcs.stream().filter(x -> !"cleared".equals(str(x, "status")) && !"pending".equals(str(x, "status"))).count();
        d.put("active_dtc_count", active);
        d.put("pending_dtc_count", dtcs.stream().filter(x -> "pending".equals(str(x, "status"))).count());
        d.put("overdue_maintenance", store.list("vehicle/" + vid + "/maintenance/schedules", s -> s.has("is_overdue") && s.get("is_overdue").getAsBoolean()).size());
        d.put("health_score", Math.max(0, 100 - 10 * active));
        if (t != null) for (String k : List.of("battery_voltage", "coolant_temp_f", "oil_temp_f", "odometer")) if (t.has(k)) d.put(k, t.get(k));
        return stub.ok200(d);
    }

    // ── Cameras ─────────────────────────────────────────────────────

    /** The camera's own state: where its PTZ head points. */
    private void position(JsonObject cam, double pan, double tilt, double zoom) {
        cam.addProperty("pan_position", Math.max(-1, Math.min(1, pan)));
        cam.addProperty("tilt_position", Math.max(-1, Math.min(1, tilt)));
        cam.addProperty("zoom_position", Math.max(0, Math.min(1, zoom)));
    }

    private static double num(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0; }

    private MockResponse camera(StubServer.Call c) {
        String[] p;
        if (c.match("GET", "api/camera/sites") != null) {
            for (JsonObject s : store.list("camera_sites"))
                s.addProperty("camera_count", store.list("cameras", x -> Objects.equals(str(x, "site_id"), str(s, "id"))).size());
            return stub.ok200(store.list("camera_sites"));
        }
        if ((p = c.match("GET", "api/camera/sites/{}/cameras")) != null) {
            String site = p[0];
            return stub.ok200(store.list("cameras", x -> Objects.equals(str(x, "site_id"), site)));
        }
        if (c.match("POST", "api/camera/cameras") != null) {
            JsonObject cam = c.json();
            cam.addProperty("status", "online");
            position(cam, 0, 0, 0);
            return stub.ok200(store.add("cameras", cam));
        }
        if (c.match("GET", "api/camera/cameras") != null) return stub.rest(c, "api/camera/cameras", "cameras", true);
        if (c.match("GET", "api/camera/favorites") != null) {
            List<JsonObject> favs = store.list("camera_favorites", f -> Objects.equals(str(f, "user_id"), c.userId));
            favs.forEach(f -> f.add("camera", store.get("cameras", str(f, "camera_id"))));
            return stub.ok200(favs);
        }
        if ((p = c.match("GET", "api/camera/groups/{}/members")) != null) {
            String g = p[0];
            return stub.ok200(store.list("camera_group_members", m -> Objects.equals(str(m, "group_id"), g)));
        }
        if ((p = c.match("POST", "api/camera/groups/{}/cameras")) != null) {
            JsonObject m = c.json();
            m.addProperty("group_id", p[0]);
            JsonObject cam = store.get("cameras", str(m, "camera_id"));
            if (cam == null || store.get("camera_groups", p[0]) == null) return stub.fail(404, "Not found");
            m.addProperty("camera_name", str(cam, "name"));
            store.add("camera_group_members", m);
            return groupCount(p[0]);
        }
        if ((p = c.match("DELETE", "api/camera/groups/{}/cameras/{}")) != null) {
            String g = p[0], cid = p[1];
            store.list("camera_group_members", m -> g.equals(str(m, "group_id")) && cid.equals(str(m, "camera_id"))).forEach(m -> store.remove("camera_group_members", str(m, "id")));
            return groupCount(g);
        }
        if ((p = c.match("PUT", "api/camera/events/{}/acknowledge")) != null) {
            store.set("camera_events", p[0], "acknowledged_at", System.currentTimeMillis());
            return stub.ok200(store.set("camera_events", p[0], "is_acknowledged", true));
        }
        if ((p = c.match("POST", "api/camera/ptz/tours/{}/{}")) != null) return stub.ok200(store.set("camera_ptz/tours", p[0], "is_active", p[1].equals("start")));
        if (c.path.startsWith("api/camera/cameras/")) {
            String[] seg = c.path.split("/", 5);
            JsonObject cam = store.get("cameras", seg[3]);
            if (cam == null) return stub.fail(404, "Camera not found");
            if (seg.length == 5) return cameraDevice(c, cam, seg[3], seg[4]);
            return stub.rest(c, "api/camera/cameras", "cameras", true);
        }
        for (String sub : List.of("ptz/presets", "ptz/tours", "alerts/log", "streams", "snapshots", "alerts", "zones", "schedules", "exports", "bookmarks", "permissions", "groups", "sites")) {
            String base = "api/camera/" + sub;
            if (c.path.equals(base) || c.path.startsWith(base + "/")) return stub.rest(c, base, "camera_" + sub, true);
        }
        return null;
    }

    /**
     * The relay's stream, the camera's own: a tone (8 kHz mono 16-bit PCM, which plays with no codec) as
     * fragmented MP4, an init segment and three 2 s fragments in the playlist at dir.
     */
    private void relay(String dir) {
        int rate = 8000, frames = 800, perSegment = 20; // samples of 0.1 s
        byte[] entry = cat(new byte[] {0, 0, 0, 0, 0, 0, 0, 1}, ints(0, 0, 1 << 16 | 16, 0, rate << 16)); // 'sowt': mono, 16 bits
        byte[] stbl = box("stbl", full("stsd", 0, ints(1), box("sowt", entry)), full("stts", 0, ints(0)), full("stsc", 0, ints(0)),
                full("stsz", 0, ints(0, 0)), full("stco", 0, ints(0)));
        byte[] minf = box("minf", full("smhd", 0, ints(0)), box("dinf", full("dref", 0, ints(1), full("url ", 1))), stbl);
        byte[] matrix = ints(1 << 16, 0, 0, 0, 1 << 16, 0, 0, 0, 1 << 30);
        byte[] trak = box("trak", full("tkhd", 7, ints(0, 0, 1, 0, 0, 0, 0, 0, 1 << 24), matrix, ints(0, 0)),
                box("mdia", full("mdhd", 0, ints(0, 0, rate, 0, 0x55C4 << 16)), full("hdlr", 0, ints(0), "soun".getBytes(), ints(0, 0, 0), "camera\0".getBytes()), minf));
        byte[] moov = box("moov", full("mvhd", 0, ints(0, 0, 1000, 0, 1 << 16, 1 << 24, 0, 0), matrix, ints(0, 0, 0, 0, 0, 0, 2)),
                trak, box("mvex", full("trex", 0, ints(1, 1, 0, 0, 0))));
        stub.putFile(dir + "init.mp4", cat(box("ftyp", "iso6".getBytes(), ints(0), "iso6".getBytes()), moov), "video/mp4");
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:2\n#EXT-X-MAP:URI=\"init.mp4\"\n");
        for (int seg = 0; seg < 3; seg++) {
            byte[] pcm = new byte[frames * perSegment * 2];
            for (int i = 0; i < pcm.length / 2; i++) { // 440 Hz
                short v = (short) (3000 * Math.sin(2 * Math.PI * 440 * (seg * frames * perSegment + i) / rate));
                pcm[2 * i] = (byte) v;
                pcm[2 * i + 1] = (byte) (v >> 8);
            }
            int[] trun = new int[2 + 2 * perSegment];
            trun[0] = perSegment;
            for (int i = 0; i < perSegment; i++) { trun[2 + 2 * i] = frames; trun[3 + 2 * i] = frames * 2; }
            byte[] moof = null;
            for (int pass = 0; pass < 2; pass++) { // the data offset is the moof's own size and the mdat header's
                trun[1] = pass == 0 ? 0 : moof.length + 8;
                moof = box("moof", full("mfhd", 0, ints(seg + 1)), box("traf", full("tfhd", 0x020000, ints(1)),
                        full("tfdt", 1 << 24, ints(0, seg * frames * perSegment)), full("trun", 0x301, ints(trun))));
            }
            stub.putFile(dir + seg + ".m4s", cat(moof, box("mdat", pcm)), "video/iso.segment");
            playlist.append("#EXTINF:2.0,\n").append(seg).append(".m4s\n");
        }
        stub.putFile(dir + "stream.m3u8", playlist.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(ints(8 + body.length), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    private static byte[] full(String type, int versionAndFlags, byte[]... parts) { return box(type, cat(ints(versionAndFlags), cat(parts))); }

    private static byte[] ints(int... values) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(4 * values.length);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    private static byte[] cat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    private MockResponse groupCount(String group) {
        store.set("camera_groups", group, "camera_count", store.list("camera_group_members", m -> group.equals(str(m, "group_id"))).size());
        return stub.ok200(null);
    }

    /** A request for one camera: its device commands, its single settings, its lists. */
    private MockResponse cameraDevice(StubServer.Call c, JsonObject cam, String cid, String sub) {
        long now = System.currentTimeMillis();
        JsonObject body = c.json();
        switch (c.method + " " + sub) {
            case "POST ptz/move":
                position(cam, num(cam, "pan_position") + num(body, "pan") * num(body, "speed"),
                        num(cam, "tilt_position") + num(body, "tilt") * num(body, "speed"),
                        num(cam, "zoom_position") + num(body, "zoom") * num(body, "speed"));
                return stub.ok200(null);
            case "POST ptz/stop": return stub.ok200(null);
            case "POST ptz/home": position(cam, 0, 0, 0); return stub.ok200(null);
            case "POST ptz/goto": {
                JsonObject preset = store.list("camera_ptz/presets", x -> cid.equals(str(x, "camera_id")) && Objects.equals(str(x, "preset_token"), str(body, "preset_token")))
                        .stream().findFirst().orElse(null);
                if (preset == null) return stub.fail(404, "Unknown preset");
                position(cam, num(preset, "pan_position"), num(preset, "tilt_position"), num(preset, "zoom_position"));
                return stub.ok200(null);
            }
            case "POST ptz/presets":
                body.addProperty("preset_token", "preset-" + serial++);
                for (String k : List.of("pan_position", "tilt_position", "zoom_position")) body.add(k, cam.get(k));
                break;
            case "POST recording/start":
                if (store.list("camera_recordings", r -> cid.equals(str(r, "camera_id")) && "recording".equals(str(r, "status"))).isEmpty()) {
                    JsonObject rec = new JsonObject();
                    rec.addProperty("camera_id", cid);
                    rec.addProperty("recording_type", "manual");
                    rec.addProperty("status", "recording");
                    rec.addProperty("start_time", now);
                    store.add("camera_recordings", rec);
                }
                return stub.ok200(null);
            case "POST recording/stop":
                for (JsonObject r : store.list("camera_recordings", r -> cid.equals(str(r, "camera_id")) && "recording".equals(str(r, "status")))) {
                    r.addProperty("status", "completed");
                    r.addProperty("end_time", now);
                    r.addProperty("duration_seconds", (now - r.get("start_time").getAsLong()) / 1000);
                }
                return stub.ok200(null);
            case "POST relay/start":
                relays.add(cid);
                relay("/hls/cameras/" + cid + "/");
                return stub.ok200(null);
            case "POST relay/stop": relays.remove(cid); return stub.ok200(null);
            case "POST favorite":
                if (store.list("camera_favorites", f -> cid.equals(str(f, "camera_id")) && Objects.equals(str(f, "user_id"), c.userId)).isEmpty()) {
                    JsonObject f = new JsonObject();
                    f.addProperty("camera_id", cid);
                    f.addProperty("user_id", c.userId);
                    store.add("camera_favorites", f);
                }
                return stub.ok200(null);
            case "DELETE favorite":
                store.list("camera_favorites", f -> cid.equals(str(f, "camera_id")) && Objects.equals(str(f, "user_id"), c.userId)).forEach(f -> store.remove("camera_favorites", str(f, "id")));
                return stub.ok200(null);
            case "POST snapshots": case "POST onvif/snapshot":
                sub = "snapshots";
                body.addProperty("snapshot_type", "manual");
                body.addProperty("format", "jpeg");
                body.addProperty("captured_at", now);
                break;
            case "POST onvif/discover": case "GET onvif/capabilities": return stub.ok200(List.of());
            default: break;
        }
        if (CAMERA_SINGLES.contains(sub)) {
            JsonObject one = store.get("camera_" + sub, cid);
            if (one == null) {
                one = new JsonObject();
                one.addProperty("id", cid);
                one.addProperty("camera_id", cid);
                one = store.add("camera_" + sub, one);
            }
            return stub.ok200(c.method.equals("PUT") ? store.update("camera_" + sub, cid, body) : one);
        }
        String coll = "camera_" + sub;
        if (c.method.equals("POST")) {
            body.addProperty("camera_id", cid);
            body.addProperty("created_at", now);
            return stub.ok200(store.add(coll, body));
        }
        if (!c.method.equals("GET")) return null;
        return stub.ok200(store.list(coll, x -> cid.equals(str(x, "camera_id"))));
    }

    // ── Drone bridge ────────────────────────────────────────────────

    /** The drone's status as the bridge reports it. */
    public JsonObject droneStatus() { synchronized (stub) { return drone.deepCopy(); } }

    /** An alert the drone raises. */
    public String addDroneAlert(String type, String severity, String message) {
        synchronized (stub) {
            JsonObject a = new JsonObject();
            a.addProperty("alert_type", type);
            a.addProperty("severity", severity);
            a.addProperty("message", message);
            a.addProperty("acknowledged", false);
            return keyed("drone_alerts", "alert_id", a).get("alert_id").getAsString();
        }
    }

    private JsonObject keyed(String coll, String key, JsonObject item) {
        item.addProperty("created_at", System.currentTimeMillis());
        JsonObject stored = store.add(coll, item);
        stored.addProperty(key, stored.get("id").getAsString());
        return stored;
    }

    private MockResponse drone(StubServer.Call c) {
        String[] p;
        if (c.match("GET", "api/drone/status") != null) return stub.ok200(drone);
        if (c.match("POST", "api/drone/command") != null) return droneCommand(c.json());
        if (c.match("GET", "api/drone/video/live") != null) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("streaming", streaming);
            if (streaming) v.put("hls_url", "https://api.media-host.example/hls/live/index.m3u8");
            return stub.ok200(v);
        }
        if ((p = c.match("GET", "api/drone/telemetry/{}")) != null) {
            String unit = p[0];
            List<JsonObject> all = store.list("drone_telemetry", t -> unit.equals(str(t, "unit_id")));
            int limit = c.query("limit") == null ? all.size() : Integer.parseInt(c.query("limit"));
            return stub.ok200(all.subList(Math.max(0, all.size() - limit), all.size()));
        }
        if (c.match("GET", "api/drone/alerts") != null) {
            boolean unacked = "true".equals(c.query("unacked"));
            return stub.ok200(store.list("drone_alerts", a -> !unacked || !a.get("acknowledged").getAsBoolean()));
        }
        if ((p = c.match("PUT", "api/drone/alerts/{}/ack")) != null) {
            store.set("drone_alerts", p[0], "ack_by", c.username);
            store.set("drone_alerts", p[0], "ack_ts", System.currentTimeMillis());
            return stub.ok200(store.set("drone_alerts", p[0], "acknowledged", true));
        }
        if ((p = c.match("GET", "api/drone/flights/{}/video")) != null) {
            JsonObject f = store.get("drone_flights", p[0]);
            return f == null ? stub.fail(404, "Flight not found") : stub.ok200(Map.of("flight_id", p[0], "video_path", f.has("video_path") ? f.get("video_path").getAsString() : ""));
        }
        if (c.match("GET", "api/drone/flights") != null) {
            List<JsonObject> all = store.list("drone_flights");
            Collections.reverse(all);
            return stub.ok200(all);
        }
        for (String[] r : new String[][] {{"units", "unit_id"}, {"routes", "route_id"}, {"schedules", "schedule_id"}, {"flights", "flight_id"}}) {
            String base = "api/drone/" + r[0];
            if (!c.path.equals(base) && !c.path.startsWith(base + "/")) continue;
            if (!(c.method.equals("POST") && c.path.equals(base))) return stub.rest(c, base, "drone_" + r[0], true);
            JsonObject body = c.json();
            if (r[0].equals("schedules")) {
                JsonObject route = store.get("drone_routes", str(body, "route_id"));
                if (route == null) return stub.fail(404, "Route not found");
                body.addProperty("route_name", str(route, "name"));
            }
            return stub.ok200(keyed("drone_" + r[0], r[1], body));
        }
        return null;
    }

    /** The bridge carries out one command; the answer is its plain reply. */
    private MockResponse droneCommand(JsonObject cmd) {
        String action = str(cmd, "action");
        JsonObject params = cmd.has("params") && cmd.get("params").isJsonObject() ? cmd.getAsJsonObject("params") : new JsonObject();
        boolean connected = drone.get("connected").getAsBoolean();
        String flying = drone.get("flying_state").getAsString();
        boolean airborne = !flying.equals("landed");
        if (action == null) return stub.fail(400, "No action");
        if (!connected && !action.equals("connect")) return stub.fail(409, "Drone not connected");
        switch (action) {
            case "connect": drone.addProperty("connected", true); drone.addProperty("drone_state", "connected"); break;
            case "disconnect":
                if (airborne) return stub.fail(409, "Drone is flying");
                drone.addProperty("connected", false); drone.addProperty("drone_state", "disconnected"); break;
            case "takeoff":
                if (airborne) return stub.fail(409, "Already flying");
                drone.addProperty("flying_state", "hovering");
                drone.addProperty("altitude", 2.0);
                startFlight();
                break;
            case "land": case "emergency":
                if (!airborne) return stub.fail(409, "Not flying");
                drone.addProperty("flying_state", "landed");
                drone.addProperty("altitude", 0.0);
                drone.addProperty("patrol_state", "idle");
                endFlight(action.equals("land") ? "landed" : "emergency");
                break;
            case "return_home":
                if (!airborne) return stub.fail(409, "Not flying");
                drone.addProperty("flying_state", "returning");
                break;
            case "patrol_start":
                if (store.list("drone_routes", r -> Objects.equals(str(r, "name"), str(params, "route"))).isEmpty()) return stub.fail(404, "Unknown route");
                if (!airborne) startFlight();
                drone.addProperty("patrol_state", "patrolling");
                drone.addProperty("flying_state", "flying");
                break;
            case "patrol_stop": drone.addProperty("patrol_state", "idle"); if (airborne) drone.addProperty("flying_state", "hovering"); break;
            case "goto":
                if (!airborne) return stub.fail(409, "Not flying");
                JsonObject gps = new JsonObject();
                gps.add("lat", params.get("lat"));
                gps.add("lon", params.get("lon"));
                drone.add("gps", gps);
                drone.add("altitude", params.get("alt"));
                drone.addProperty("flying_state", "flying");
                break;
            case "move":
                if (!airborne) return stub.fail(409, "Not flying");
                drone.addProperty("altitude", Math.max(0, drone.get("altitude").getAsDouble() + num(params, "vertical") / 100 * num(params, "duration") * 2));
                drone.addProperty("flying_state", num(params, "roll") == 0 && num(params, "pitch") == 0 && num(params, "yaw") == 0 && num(params, "vertical") == 0 ? "hovering" : "flying");
                break;
            case "camera_tilt": case "camera_pan": drone.addProperty(action, num(drone, action) + num(params, "angle")); break;
            case "video_start":
                streaming = true;
                stub.putFile("/hls/live/index.m3u8", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n".getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
                break;
            case "video_stop": streaming = false; break;
            default: return stub.fail(400, "Unknown action: " + action);
        }
        JsonObject t = drone.deepCopy();
        t.addProperty("id", serial++);
        t.addProperty("ts", System.currentTimeMillis());
        List<JsonObject> units = store.list("drone_units");
        if (!units.isEmpty()) t.addProperty("unit_id", str(units.get(0), "unit_id"));
        t.remove("gps");
        store.add("drone_telemetry", t);
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody(StubServer.GSON.toJson(Map.of("success", true, "action", action, "state", drone)));
    }

    private void startFlight() {
        JsonObject f = new JsonObject();
        List<JsonObject> units = store.list("drone_units");
        if (!units.isEmpty()) f.addProperty("unit_id", str(units.get(0), "unit_id"));
        f.addProperty("start_ts", System.currentTimeMillis());
        f.addProperty("start_battery", drone.get("battery").getAsInt());
        flightId = keyed("drone_flights", "flight_id", f).get("flight_id").getAsString();
    }

    private void endFlight(String reason) {
        JsonObject f = store.get("drone_flights", flightId);
        if (f == null) return;
        f.addProperty("end_ts", System.currentTimeMillis());
        f.addProperty("end_battery", drone.get("battery").getAsInt());
        f.addProperty("end_reason", reason);
        if (streaming) f.addProperty("video_path", "flights/" + flightId + "/index.m3u8");
        flightId = null;
    }
}
