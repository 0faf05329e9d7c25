/*
 * Serves four path groups (user media, download jobs, the TV back end and broadcasts), all backed
 * by the stub's Store; the constructor registers this area through addArea. Playlists, media
 * items, download jobs and broadcasts are matched to their caller by ownerId, so another user's id
 * answers 404. The setup methods and the download thread synchronize on the stub object around
 * store access. Each download job runs in a daemon thread of its own, in four steps: it is marked
 * downloading, fetched with OkHttp, and filed as a media item under /media/dl/<id>/<filename>,
 * unless the URL's path is already one of that playlist's items; it then ends completed or failed.
 * A job cancelled or deleted before then is left as it is.
 */
package info.garteria.app2.stubs;

import static info.garteria.app2.stubs.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the app's media server, test class path only: the user's playlists and media items
 * (api/user-media), the server-side download jobs (api/download: each job really fetches its URL
 * over HTTP, in a thread of its own, and files the bytes as a media item of its playlist, served
 * under /media), the TV back end (api/tvheadend, the TVHeadend API: channels, programmes and
 * recordings the run puts in or the app schedules) and the OBS broadcast sessions (api/obs). Data a
 * real server holds (channels, programmes, media files) is put in by the run through the public
 * methods below.
 */
public final class MediaApi implements StubServer.Area {
    private final StubServer stub;
    private final OkHttpClient http = new OkHttpClient();
    private int nextEventId = 1;

    public MediaApi(StubServer stub) { this.stub = stub; stub.addArea(this); }

    // ── What the run puts in ─────────────────────────────────────

    /** A TV channel; returns its uuid. */
    public String addChannel(String name, int number) {
        synchronized (stub) {
            String uuid = stub.store.add("tv_channels", obj("name", name, "number", number, "enabled", true)).get("id").getAsString();
            stub.store.set("tv_channels", uuid, "uuid", uuid);
            return uuid;
        }
    }

    /** A programme of the channel's EPG (start and stop in epoch seconds); returns its event id. */
    public int addProgramme(String channelUuid, String title, long start, long stop) {
        synchronized (stub) {
            int eventId = nextEventId++;
            stub.store.add("tv_epg", obj("eventId", eventId, "channelUuid", channelUuid, "start", start, "stop", stop, "title", title));
            return eventId;
        }
    }

    /** A playlist of the user's; returns its id. */
    public String addPlaylist(String username, String name) {
        synchronized (stub) { return stub.store.add("playlists", obj("name", name, "ownerId", stub.userId(username))).get("id").getAsString(); }
    }

    /** The user's media item in the playlist, its bytes served at /media + path; returns its id. */
    public String addMediaItem(String username, String playlistId, String title, String path, byte[] bytes, String mimeType) {
        synchronized (stub) {
            stub.putFile("/media" + path, bytes, mimeType);
            return stub.store.add("media_items", obj("title", title, "url", path, "playlistId", playlistId, "mimeType", mimeType,
                    "fileSize", bytes.length, "ownerId", stub.userId(username))).get("id").getAsString();
        }
    }

    /** The broadcast session as the server holds it (null when there is none). */
    public JsonObject broadcast(String sessionId) { synchronized (stub) { return stub.store.get("broadcasts", sessionId); } }

    /** The user's playlists as the server holds them. */
    public List<JsonObject> playlists(String username) {
        synchronized (stub) { return stub.store.list("playlists", owned(stub.userId(username))); }
    }

    // ── Endpoints ────────────────────────────────────────────────

    @Override public MockResponse handle(StubServer.Call c) {
        if (c.path.startsWith("api/user-media/")) return media(c);
        if (c.path.startsWith("api/download/")) return downloads(c);
        if (c.path.startsWith("api/tvheadend/")) return tv(c);
        if (c.path.startsWith("api/obs/broadcast/")) return broadcasts(c);
        return null;
    }

    private MockResponse media(StubServer.Call c) {
        String[] v;
        if (c.match("GET", "api/user-media/playlists") != null) {
            JsonArray out = new JsonArray();
            for (JsonObject p : stub.store.list("playlists", owned(c.userId))) out.add(withCount(p));
            return raw(obj("playlists", out, "success", true));
        }
        if (c.match("POST", "api/user-media/playlists") != null) {
            String name = str(c.json(), "name");
            if (name == null || name.isBlank()) return stub.fail(400, "Name required");
            return stub.ok200(stub.store.add("playlists", obj("name", name.trim(), "description", str(c.json(), "description"), "ownerId", c.userId)));
        }
        if ((v = c.match("GET", "api/user-media/playlists/{}/items")) != null) {
            if (own("playlists", v[0], c) == null) return stub.fail(404, "Playlist not found");
            List<JsonObject> items = itemsOf(v[0]);
            int offset = intQuery(c, "offset", 0), limit = intQuery(c, "limit", 100);
            List<JsonObject> page = items.subList(Math.min(offset, items.size()), Math.min(items.size(), offset + limit));
            return raw(obj("items", page, "success", true, "hasMore", offset + page.size() < items.size(),
                    "total", items.size(), "offset", offset, "limit", limit));
        }
        if ((v = c.match("GET", "api/user-media/playlists/{}")) != null) {
            JsonObject p = own("playlists", v[0], c);
            return p == null ? stub.fail(404, "Playlist not found") : stub.ok200(withCount(p));
        }
        if ((v = c.match("PUT", "api/user-media/playlists/{}")) != null) {
            JsonObject p = own("playlists", v[0], c);
            String name = str(c.json(), "name");
            if (p == null) return stub.fail(404, "Playlist not found");
            if (name == null || name.isBlank()) return stub.fail(400, "Name required");
            String old = p.get("name").getAsString();
            stub.store.set("playlists", v[0], "name", name.trim());
            return stub.ok200(obj("playlistId", v[0], "oldName", old, "newName", name.trim(), "updatedMediaCount", itemsOf(v[0]).size()));
        }
        if ((v = c.match("DELETE", "api/user-media/playlists/{}")) != null) {
            if (own("playlists", v[0], c) == null) return stub.fail(404, "Playlist not found");
            for (JsonObject item : itemsOf(v[0])) stub.store.remove("media_items", item.get("id").getAsString());
            stub.store.remove("playlists", v[0]);
            return stub.ok200(null);
        }
        if ((v = c.match("GET", "api/user-media/items/{}")) != null) {
            JsonObject item = own("media_items", v[0], c);
            return item == null ? stub.fail(404, "Media item not found") : stub.ok200(item);
        }
        if ((v = c.match("DELETE", "api/user-media/items/{}")) != null) {
            if (own("media_items", v[0], c) == null) return stub.fail(404, "Media item not found");
            stub.store.remove("media_items", v[0]);
            return stub.ok200(obj("message", "Media item deleted", "fileMoved", false));
        }
        if ((v = c.match("POST", "api/user-media/items/{}/move")) != null) {
            JsonObject item = own("media_items", v[0], c);
            String target = str(c.json(), "targetPlaylistId");
            if (item == null) return stub.fail(404, "Media item not found");
            if (own("playlists", target, c) == null) return stub.fail(404, "Target playlist not found");
            stub.store.set("media_items", v[0], "playlistId", target);
            return stub.ok200(obj("message", "Moved", "newUrl", item.get("url").getAsString()));
        }
        return null;
    }

    private MockResponse downloads(StubServer.Call c) {
        String[] v;
        if (c.match("POST", "api/download/create") != null) {
            JsonObject in = c.json();
            String url = str(in, "url"), playlistId = str(in, "playlistId");
            if (url == null || HttpUrl.parse(url) == null) return stub.fail(400, "A valid URL is required");
            if (own("playlists", playlistId, c) == null) return stub.fail(404, "Playlist not found");
            JsonObject job = stub.store.add("download_jobs", obj("clientJobId", str(in, "clientJobId"), "url", url,
                    "playlistId", playlistId, "title", str(in, "title"), "status", "queued", "progress", 0, "queuePosition", 0,
                    "ownerId", c.userId));
            String id = job.get("id").getAsString();
            stub.store.set("download_jobs", id, "jobId", id);
            Thread worker = new Thread(() -> download(id), "stub-download-" + id);
            worker.setDaemon(true);
            worker.start();
            return stub.ok200(job);
        }
        if (c.match("GET", "api/download/jobs") != null) {
            return stub.ok200(stub.store.list("download_jobs", j -> owned(c.userId).test(j) && !terminal(j)));
        }
        if ((v = c.match("GET", "api/download/jobs/{}")) != null) {
            JsonObject job = own("download_jobs", v[0], c);
            return job == null ? stub.fail(404, "Job not found") : stub.ok200(job);
        }
        if ((v = c.match("POST", "api/download/jobs/{}/cancel")) != null) {
            JsonObject job = own("download_jobs", v[0], c);
            if (job == null) return stub.fail(404, "Job not found");
            if (terminal(job)) return stub.fail(409, "Job already " + job.get("status").getAsString());
            return stub.ok200(stub.store.set("download_jobs", v[0], "status", "cancelled"));
        }
        if ((v = c.match("DELETE", "api/download/jobs/{}")) != null) {
            if (own("download_jobs", v[0], c) == null) return stub.fail(404, "Job not found");
            stub.store.remove("download_jobs", v[0]);
            return stub.ok200(null);
        }
        return null;
    }

    /** The job's work: fetch the URL, then file it in the playlist (a URL of one of its own items is that item). */
    private void download(String id) {
        String url;
        synchronized (stub) {
            url = stub.store.get("download_jobs", id).get("url").getAsString();
            stub.store.update("download_jobs", id, obj("status", "downloading", "progress", 10, "startedAt", System.currentTimeMillis()));
        }
        JsonObject result;
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            byte[] bytes = response.body().bytes();
            MediaType type = response.body().contentType();
            synchronized (stub) {
                JsonObject job = stub.store.get("download_jobs", id);
                if (job == null || terminal(job)) return;
                String playlistId = job.get("playlistId").getAsString(), path = HttpUrl.get(url).encodedPath();
                List<String> segments = HttpUrl.get(url).pathSegments();
                String filename = segments.get(segments.size() - 1).isEmpty() ? "download" : segments.get(segments.size() - 1);
                JsonObject existing = itemsOf(playlistId).stream()
                        .filter(i -> path.equals("/media" + i.get("url").getAsString())).findFirst().orElse(null);
                if (existing == null) {
                    String itemPath = "/dl/" + id + "/" + filename;
                    stub.putFile("/media" + itemPath, bytes, type == null ? "application/octet-stream" : type.toString());
                    JsonElement title = job.get("title");
                    stub.store.add("media_items", obj("title", title == null || title.isJsonNull() ? filename : title.getAsString(),
                            "url", itemPath, "playlistId", playlistId, "mimeType", type == null ? "video/mp4" : type.type() + "/" + type.subtype(),
                            "fileSize", bytes.length, "ownerId", job.get("ownerId").getAsString()));
                }
                result = obj("status", "completed", "progress", 100, "filename", filename, "fileSize", bytes.length,
                        "completedAt", System.currentTimeMillis());
            }
        } catch (IOException | RuntimeException e) {
            result = obj("status", "failed", "error", "Download failed: " + e.getMessage());
        }
        synchronized (stub) {
            JsonObject job = stub.store.get("download_jobs", id);
            if (job != null && !terminal(job)) stub.store.update("download_jobs", id, result);
        }
    }

    private MockResponse tv(StubServer.Call c) {
        long now = System.currentTimeMillis() / 1000;
        if (c.match("GET", "api/tvheadend/channel/grid") != null) {
            String filter = c.query("filter");
            List<JsonObject> channels = stub.store.list("tv_channels", ch -> filter == null
                    || ch.get("name").getAsString().toLowerCase().contains(filter.toLowerCase()));
            channels.sort(Comparator.comparingInt(ch -> ch.get("number").getAsInt()));
            int start = intQuery(c, "start", 0), limit = intQuery(c, "limit", 100);
            return raw(obj("entries", channels.subList(Math.min(start, channels.size()), Math.min(channels.size(), start + limit)),
                    "total", channels.size()));
        }
        if (c.match("GET", "api/tvheadend/profile/list") != null) return raw(obj("entries", stub.store.list("tv_profiles")));
        if (c.match("GET", "api/tvheadend/epg/events/grid") != null) {
            String channel = c.query("channel");
            long from = c.query("start") == null ? now : Long.parseLong(c.query("start"));
            List<JsonObject> events = stub.store.list("tv_epg", e -> channel == null
                    ? e.get("start").getAsLong() <= now && e.get("stop").getAsLong() >= now
                    : channel.equals(e.get("channelUuid").getAsString()) && e.get("stop").getAsLong() >= from);
            events.sort(Comparator.comparingLong(e -> e.get("start").getAsLong()));
            return raw(obj("entries", events.stream().limit(intQuery(c, "limit", 50)).collect(Collectors.toList())));
        }
        if (c.match("GET", "api/tvheadend/dvr/entry/grid_upcoming") != null)
            return raw(obj("entries", stub.store.list("tv_recordings", r -> r.get("start").getAsLong() > now && !ended(r))));
        if (c.match("GET", "api/tvheadend/dvr/entry/grid_running") != null)
            return raw(obj("entries", stub.store.list("tv_recordings", r -> r.get("start").getAsLong() <= now && !ended(r) && r.get("stop").getAsLong() >= now)));
        if (c.match("GET", "api/tvheadend/dvr/entry/grid_finished") != null)
            return raw(obj("entries", stub.store.list("tv_recordings", r -> ended(r) || r.get("stop").getAsLong() < now)));
        if (c.match("POST", "api/tvheadend/dvr/entry/create") != null) {
            JsonObject in = c.json();
            JsonObject channel = stub.store.get("tv_channels", str(in, "channel"));
            if (channel == null) return stub.fail(404, "Channel not found");
            JsonObject rec = stub.store.add("tv_recordings", obj("channelname", channel.get("name").getAsString(),
                    "title", str(in, "title") == null ? "Recording" : str(in, "title"), "start", in.get("start").getAsLong(),
                    "stop", in.get("stop").getAsLong(), "status", "scheduled", "eventId", in.get("eventId")));
            stub.store.set("tv_recordings", rec.get("id").getAsString(), "uuid", rec.get("id").getAsString());
            return stub.ok200(null);
        }
        if (c.match("POST", "api/tvheadend/dvr/entry/cancel") != null) {
            JsonObject rec = stub.store.get("tv_recordings", c.query("uuid"));
            if (rec == null) return stub.fail(404, "Recording not found");
            // A scheduled recording goes away; a running one ends now and is kept as finished.
            if (rec.get("start").getAsLong() > now) stub.store.remove("tv_recordings", c.query("uuid"));
            else stub.store.update("tv_recordings", c.query("uuid"), obj("stop", now, "status", "completed"));
            return stub.ok200(null);
        }
        if (c.match("POST", "api/tvheadend/dvr/entry/remove") != null) {
            return stub.store.remove("tv_recordings", c.query("uuid")) == null ? stub.fail(404, "Recording not found") : stub.ok200(null);
        }
        return null;
    }

    private MockResponse broadcasts(StubServer.Call c) {
        String[] v;
        String sessionId = c.query("sessionId");
        if (c.match("POST", "api/obs/broadcast/start") != null) {
            JsonObject in = c.json();
            if (str(in, "title") == null || str(in, "title").isBlank()) return stub.fail(400, "Title required");
            JsonObject session = stub.store.add("broadcasts", obj("title", str(in, "title"), "description", str(in, "description"),
                    "streamKey", UUID.randomUUID().toString().replace("-", ""), "rtmpUrl", "rtmp://media.example/live",
                    "status", "live", "startTime", System.currentTimeMillis(), "viewerCount", 0,
                    "bitrate", in.get("bitrate").getAsInt(), "resolution", str(in, "resolution"),
                    "useIonosphere", in.get("useIonosphere").getAsBoolean(), "ownerId", c.userId));
            stub.store.set("broadcasts", session.get("id").getAsString(), "sessionId", session.get("id").getAsString());
            return raw(obj("session", session, "message", "Broadcast started"));
        }
        if (c.match("POST", "api/obs/broadcast/stop") != null) {
            JsonObject session = own("broadcasts", sessionId, c);
            if (session == null) return stub.fail(404, "Session not found");
            if (session.get("status").getAsString().equals("idle")) return stub.fail(409, "Broadcast already stopped");
            stub.store.update("broadcasts", sessionId, obj("status", "idle", "endTime", System.currentTimeMillis()));
            return stub.ok200(null);
        }
        if ((v = c.match("GET", "api/obs/broadcast/status/{}")) != null) {
            JsonObject session = own("broadcasts", v[0], c);
            return session == null ? stub.fail(404, "Session not found") : raw(session);
        }
        if (c.match("GET", "api/obs/broadcast/active") != null)
            return raw(stub.store.list("broadcasts", s -> owned(c.userId).test(s) && s.get("status").getAsString().equals("live")));
        if (c.match("PATCH", "api/obs/broadcast/settings") != null) {
            if (own("broadcasts", sessionId, c) == null) return stub.fail(404, "Session not found");
            if (c.query("bitrate") != null) stub.store.set("broadcasts", sessionId, "bitrate", Integer.parseInt(c.query("bitrate")));
            if (c.query("resolution") != null) stub.store.set("broadcasts", sessionId, "resolution", c.query("resolution"));
            return stub.ok200(null);
        }
        if ((v = c.match("GET", "api/obs/broadcast/stats/{}")) != null) {
            JsonObject session = own("broadcasts", v[0], c);
            return session == null ? stub.fail(404, "Session not found")
                    : raw(obj("viewerCount", session.get("viewerCount"), "bitrate", session.get("bitrate")));
        }
        return null;
    }

    // ── Helpers ──────────────────────────────────────────────────

    private static java.util.function.Predicate<JsonObject> owned(String userId) {
        return o -> o.has("ownerId") && !o.get("ownerId").isJsonNull() && o.get("ownerId").getAsString().equals(userId);
    }

    private JsonObject own(String collection, String id, StubServer.Call c) {
        JsonObject o = stub.store.get(collection, id);
        return o != null && owned(c.userId).test(o) ? o : null;
    }

    private List<JsonObject> itemsOf(String playlistId) {
        return stub.store.list("media_items", i -> playlistId.equals(i.get("playlistId").getAsString()));
    }

    private JsonObject withCount(JsonObject playlist) {
        JsonObject out = playlist.deepCopy();
        out.addProperty("itemCount", itemsOf(playlist.get("id").getAsString()).size());
        return out;
    }

    private static boolean terminal(JsonObject job) {
        String s = job.get("status").getAsString();
        return s.equals("completed") || s.equals("failed") || s.equals("cancelled");
    }

    private static boolean ended(JsonObject recording) { return recording.get("status").getAsString().equals("completed"); }

    private static int intQuery(StubServer.Call c, String name, int fallback) {
        try { return c.query(name) == null ? fallback : Integer.parseInt(c.query(name)); } catch (NumberFormatException e) { return fallback; }
    }

    private static JsonObject obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return StubServer.GSON.toJsonTree(m).getAsJsonObject();
    }

    private MockResponse raw(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(StubServer.GSON.toJson(body));
    }
}
