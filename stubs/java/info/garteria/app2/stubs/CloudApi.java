/*
 * Answers the app's api/cloud/ calls from handle, which matches the method and path against one
 * route after another and returns null for any path it doesn't serve. Its records are JSON objects
 * kept in the StubServer's store, and a single counter numbers both the users and every stored
 * item. A user reaches a folder or file only through a share whose user_id is theirs, via
 * ownShare, folder and file. The bytes of each version sit in versionBytes under the version's id,
 * and upload chunks wait in chunks under the session's id until complete joins them. A lock is a
 * "lock" object on the file's record, and lockInfo treats it as gone once its expiry time has
 * passed.
 */
package info.garteria.app2.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.net.URLConnection;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import okio.ByteString;

/**
 * The cloud files endpoints of the app's server (CloudApiService, api/cloud/...), part of the
 * {@link StubServer} stand-in: each user's shares, folders and files with their bytes and versions,
 * chunked upload sessions, tags, trash, sharing with users or by link, locks, search, saved
 * searches, quota and the activity log, all from what the app sent. Cloud ids are numbers, and so
 * are the users' ids here ({@link #userNumber}). What only a real server holds is put in by the run:
 * the exports it can mount ({@link #addAvailableShare}), a user's quota ({@link #setQuota}) and
 * another user's lock ({@link #lockAs}).
 */
public final class CloudApi implements StubServer.Area {
    private static final String SHARES = "cloud_shares", FOLDERS = "cloud_folders", FILES = "cloud_files",
            VERSIONS = "cloud_versions", TAGS = "cloud_tags", SEARCHES = "cloud_saved_searches",
            SHARING = "cloud_sharing", SESSIONS = "cloud_upload_sessions", ACTIVITY = "cloud_activity";
    private static final long DEFAULT_QUOTA = 10L << 30;
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");

    private final StubServer stub;
    private final Store store;
    private final Map<String, Long> users = new HashMap<>();
    private final Map<Long, Long> quotas = new HashMap<>();
    private final Map<Long, byte[]> versionBytes = new HashMap<>();
    private final Map<Long, TreeMap<Integer, byte[]>> chunks = new HashMap<>();
    private final List<JsonObject> available = new ArrayList<>();
    private long nextId = 1;
    /** Seconds before a folder listing's answer leaves the server, as on a slow network (0: at once). */
    public volatile int listingDelaySeconds;

    public CloudApi(StubServer stub) { this.stub = stub; this.store = stub.store; }

    // ── What the run puts in ───────────────────────────────────────

    /** The cloud's number for a user (given on first use). */
    public long userNumber(String username) {
        synchronized (stub) { return users.computeIfAbsent(username, u -> nextId++); }
    }

    /** An export the server can mount, listed by api/cloud/shares/available. */
    public void addAvailableShare(String host, String remotePath, boolean writable) {
        JsonObject a = new JsonObject();
        a.addProperty("host", host);
        a.addProperty("remote_path", remotePath);
        a.addProperty("share_type", "nfs");
        a.addProperty("writable", writable);
        a.addProperty("is_read_only", !writable);
        synchronized (stub) { available.add(a); }
    }

    public void setQuota(String username, long bytes) { synchronized (stub) { quotas.put(userNumber(username), bytes); } }

    /** Another user (on another device) takes the exclusive lock of a file for timeoutSeconds. */
    public void lockAs(String username, long fileId, int timeoutSeconds) {
        synchronized (stub) { lock(store.get(FILES, String.valueOf(fileId)), userNumber(username), "exclusive", timeoutSeconds); }
    }

    /** A share of the user's, as POST api/cloud/shares stores it. */
    public long addShare(String username, String name, boolean readOnly) {
        JsonObject body = new JsonObject();
        body.addProperty("share_name", name);
        body.addProperty("remote_path", "/exports/" + name);
        body.addProperty("is_read_only", readOnly);
        synchronized (stub) { return createShare(userNumber(username), body).get("id").getAsLong(); }
    }

    /** A file put in the share's root as an upload of the user's would store it. */
    public long addFile(String username, long shareId, String filename, byte[] bytes) {
        synchronized (stub) { return storeFile(userNumber(username), shareId, null, filename, null, bytes).get("id").getAsLong(); }
    }

    /** The stored files (trashed ones too), e.g. to check what an upload stored. */
    public List<JsonObject> files() { synchronized (stub) { return store.list(FILES); } }

    /** The current bytes of a file. */
    public byte[] bytes(long fileId) { synchronized (stub) { return currentBytes(fileId); } }

    // ── Routes ────────────────────────────────────────────────────

    @Override
    public MockResponse handle(StubServer.Call c) {
        if (!c.path.startsWith("api/cloud/")) return null;
        long me = userNumber(c.username);
        JsonObject in = c.json();
        String[] v;
        // Shares
        if (c.path.equals("api/cloud/shares")) {
            if (c.method.equals("POST")) return stub.ok200(createShare(me, in));
            return stub.ok200(mine(SHARES, me, o -> true));
        }
        if ((v = c.match("GET", "api/cloud/shares/available")) != null) return stub.ok200(available);
        if ((v = c.match("GET", "api/cloud/quota")) != null) return stub.ok200(quota(me));
        if ((v = c.match("GET", "api/cloud/shares/{}")) != null) return found(ownShare(me, v[0]));
        if ((v = c.match("PUT", "api/cloud/shares/{}")) != null) {
            JsonObject share = ownShare(me, v[0]);
            return share == null ? notFound() : stub.ok200(store.update(SHARES, v[0], in));
        }
        if ((v = c.match("DELETE", "api/cloud/shares/{}")) != null) {
            if (ownShare(me, v[0]) == null) return notFound();
            long id = Long.parseLong(v[0]);
            store.list(FOLDERS, o -> num(o, "share_id") == id).forEach(f -> store.remove(FOLDERS, f.get("id").getAsString()));
            store.list(FILES, o -> num(o, "share_id") == id).forEach(f -> store.remove(FILES, f.get("id").getAsString()));
            store.remove(SHARES, v[0]);
            return stub.ok200(null);
        }
        // Folders
        if (c.path.equals("api/cloud/folders")) {
            if (c.method.equals("POST")) return createFolder(c, me, in);
            Long shareId = longQuery(c, "share_id"), parentId = longQuery(c, "parent_id");
            return stub.ok200(visible(FOLDERS, me, o -> (shareId == null || num(o, "share_id") == shareId)
                    && Objects.equals(optNum(o, "parent_id"), parentId))).setHeadersDelay(listingDelaySeconds, TimeUnit.SECONDS);
        }
        if ((v = c.match("GET", "api/cloud/folders/{}")) != null) return found(folder(me, v[0]));
        if ((v = c.match("PUT", "api/cloud/folders/{}")) != null) {
            JsonObject f = folder(me, v[0]);
            if (f == null) return notFound();
            if (in.has("folder_name")) f.add("folder_name", in.get("folder_name"));
            log(me, "folder_update", null, f);
            return stub.ok200(f);
        }
        if ((v = c.match("PUT", "api/cloud/folders/{}/move")) != null) {
            JsonObject f = folder(me, v[0]);
            if (f == null) return notFound();
            String error = moveFolder(me, f, in.get("shareId").getAsLong(), optNum(in, "parentId"));
            return error != null ? stub.fail(400, error) : stub.ok200(f);
        }
        if ((v = c.match("DELETE", "api/cloud/folders/{}")) != null) {
            JsonObject f = folder(me, v[0]);
            if (f == null) return notFound();
            deleteFolder(f);
            log(me, "folder_delete", null, f);
            return stub.ok200(null);
        }
        // Files
        if (c.path.equals("api/cloud/files") && c.method.equals("GET")) return stub.ok200(page(c, listFiles(c, me)));
        if ((v = c.match("POST", "api/cloud/files/upload")) != null) return upload(c, me);
        if ((v = c.match("GET", "api/cloud/files/{}")) != null) return found(file(me, v[0]));
        if ((v = c.match("GET", "api/cloud/files/{}/download")) != null) {
            JsonObject f = file(me, v[0]);
            if (f == null || f.get("is_trashed").getAsBoolean()) return notFound();
            return new MockResponse().setHeader("Content-Type", f.get("mime_type").getAsString())
                    .setBody(new Buffer().write(currentBytes(f.get("id").getAsLong())));
        }
        if ((v = c.match("PUT", "api/cloud/files/{}/rename")) != null) {
            JsonObject f = file(me, v[0]);
            if (f == null) return notFound();
            String name = in.has("filename") ? in.get("filename").getAsString().trim() : "";
            MockResponse refused = name.isEmpty() ? stub.fail(400, "A file name is required") : editRefused(me, f);
            if (refused != null) return refused;
            if (sibling(f, optNum(f, "share_id"), optNum(f, "folder_id"), name) != null) return stub.fail(409, "A file named " + name + " already exists here");
            f.addProperty("filename", name);
            touch(f);
            log(me, "rename", f, null);
            return stub.ok200(f);
        }
        if ((v = c.match("PUT", "api/cloud/files/{}/move")) != null || (v = c.match("POST", "api/cloud/files/{}/copy")) != null) {
            JsonObject f = file(me, v[0]);
            if (f == null) return notFound();
            boolean move = c.method.equals("PUT");
            JsonObject target = move ? moveFile(me, f, in.get("shareId").getAsLong(), optNum(in, "folderId"))
                    : copyFile(me, f, in.get("targetShareId").getAsLong(), optNum(in, "targetFolderId"));
            return target == null ? stub.fail(400, "No such target folder") : stub.ok200(target);
        }
        if ((v = c.match("PUT", "api/cloud/files/{}/favorite")) != null) {
            JsonObject f = file(me, v[0]);
            if (f == null) return notFound();
            f.addProperty("is_favorite", !f.get("is_favorite").getAsBoolean());
            return stub.ok200(f);
        }
        if ((v = c.match("DELETE", "api/cloud/files/{}")) != null) {
            JsonObject f = file(me, v[0]);
            if (f == null) return notFound();
            MockResponse refused = editRefused(me, f);
            if (refused != null) return refused;
            trash(me, f);
            return stub.ok200(null);
        }
        if ((v = c.match("PUT", "api/cloud/files/{}/restore")) != null) {
            JsonObject f = file(me, v[0]);
            return f == null ? notFound() : stub.ok200(restore(me, f));
        }
        if ((v = c.match("DELETE", "api/cloud/files/{}/permanent")) != null) {
            JsonObject f = file(me, v[0]);
            if (f == null) return notFound();
            store.remove(FILES, v[0]);
            log(me, "delete", f, null);
            return stub.ok200(null);
        }
        // Versions
        if ((v = c.match("GET", "api/cloud/files/{}/versions")) != null) {
            String id = v[0];
            if (file(me, id) == null) return notFound();
            List<JsonObject> versions = store.list(VERSIONS, o -> o.get("file_id").getAsString().equals(id));
            Collections.reverse(versions);
            return stub.ok200(versions);
        }
        if ((v = c.match("POST", "api/cloud/files/{}/versions")) != null) {
            String id = v[0];
            JsonObject f = file(me, id);
            if (f == null) return notFound();
            int number = in.get("versionNumber").getAsInt();
            JsonObject old = store.list(VERSIONS, o -> o.get("file_id").getAsString().equals(id)
                    && o.get("version_number").getAsInt() == number).stream().findFirst().orElse(null);
            if (old == null) return stub.fail(404, "No version " + number);
            MockResponse refused = editRefused(me, f);
            if (refused != null) return refused;
            addVersion(f, versionBytes.get(old.get("id").getAsLong()));
            log(me, "version_restore", f, null);
            return stub.ok200(f);
        }
        // Tags of a file
        if ((v = c.match("POST", "api/cloud/files/{}/tag")) != null || (v = c.match("DELETE", "api/cloud/files/{}/tag")) != null) {
            JsonObject f = file(me, v[0]);
            String tagId = c.method.equals("POST") ? in.get("tagId").getAsString() : c.query("tag_id");
            JsonObject tag = store.get(TAGS, tagId);
            if (f == null || tag == null || num(tag, "user_id") != me) return notFound();
            JsonArray tags = f.getAsJsonArray("tags");
            tags.remove(tag);
            if (c.method.equals("POST")) tags.add(tag);
            return stub.ok200(null);
        }
        // Locks
        if ((v = c.match("GET", "api/cloud/files/{}/lock")) != null) {
            JsonObject f = file(me, v[0]);
            return f == null ? notFound() : stub.ok200(lockInfo(f));
        }
        if ((v = c.match("POST", "api/cloud/files/{}/lock")) != null) {
            JsonObject f = file(me, v[0]);
            if (f == null) return notFound();
            String type = in.has("lockType") ? in.get("lockType").getAsString() : "exclusive";
            lock(f, me, type, in.has("timeoutSeconds") ? in.get("timeoutSeconds").getAsInt() : 3600);
            log(me, "lock", f, null);
            return stub.ok200(lockInfo(f));
        }
        if ((v = c.match("PUT", "api/cloud/files/{}/lock/refresh")) != null || (v = c.match("DELETE", "api/cloud/files/{}/lock")) != null) {
            JsonObject f = file(me, v[0]);
            if (f == null) return notFound();
            JsonObject lock = lockInfo(f);
            if (!lock.has("lock_holder_id")) return stub.fail(409, "The file is not locked");
            if (num(lock, "lock_holder_id") != me) return stub.fail(403, "The lock is held by user #" + num(lock, "lock_holder_id"));
            if (c.method.equals("DELETE")) {
                f.remove("lock");
                log(me, "unlock", f, null);
                return stub.ok200(null);
            }
            lock(f, me, lock.get("lock_type").getAsString(), in.has("timeoutSeconds") ? in.get("timeoutSeconds").getAsInt() : 3600);
            return stub.ok200(lockInfo(f));
        }
        // Sharing
        if ((v = c.match("GET", "api/cloud/files/{}/shares")) != null) {
            String id = v[0];
            if (file(me, id) == null) return notFound();
            return stub.ok200(store.list(SHARING, o -> o.get("file_id").getAsString().equals(id)));
        }
        if ((v = c.match("POST", "api/cloud/sharing")) != null) {
            JsonObject f = file(me, in.has("file_id") ? in.get("file_id").getAsString() : null);
            if (f == null) return notFound();
            String permission = in.has("permission") ? in.get("permission").getAsString() : "read";
            if (!permission.equals("read") && !permission.equals("write")) return stub.fail(400, "Permission must be read or write");
            Long with = optNum(in, "shared_with_user_id");
            if (with != null && !users.containsValue(with)) return stub.fail(404, "No user #" + with);
            JsonObject s = new JsonObject();
            s.add("file_id", f.get("id"));
            s.addProperty("owner_id", me);
            if (with != null) s.addProperty("shared_with_user_id", with);
            else s.addProperty("share_url", "https://" + StubServer.HOSTS.get(0) + "/s/" + UUID.randomUUID().toString().replace("-", ""));
            s.addProperty("permission", permission);
            log(me, "share", f, null);
            return stub.ok200(add(SHARING, s));
        }
        if ((v = c.match("DELETE", "api/cloud/sharing/{}")) != null) {
            JsonObject s = store.get(SHARING, v[0]);
            if (s == null || num(s, "owner_id") != me) return notFound();
            store.remove(SHARING, v[0]);
            return stub.ok200(null);
        }
        // Trash
        if (c.path.equals("api/cloud/trash") && !c.method.equals("POST")) {
            List<JsonObject> trashed = visible(FILES, me, o -> o.get("is_trashed").getAsBoolean());
            if (c.method.equals("GET")) return stub.ok200(page(c, trashed));
            trashed.forEach(f -> store.remove(FILES, f.get("id").getAsString()));
            log(me, "empty_trash", null, null);
            return stub.ok200(null);
        }
        // Search and saved searches
        if ((v = c.match("GET", "api/cloud/search")) != null) {
            String q = Objects.toString(c.query("q"), "").toLowerCase(Locale.ROOT), ext = c.query("extension"), mime = c.query("mime_type");
            Long shareId = longQuery(c, "share_id");
            return stub.ok200(page(c, visible(FILES, me, o -> !o.get("is_trashed").getAsBoolean()
                    && o.get("filename").getAsString().toLowerCase(Locale.ROOT).contains(q)
                    && (ext == null || o.get("filename").getAsString().toLowerCase(Locale.ROOT).endsWith("." + ext.toLowerCase(Locale.ROOT)))
                    && (mime == null || o.get("mime_type").getAsString().startsWith(mime))
                    && (shareId == null || num(o, "share_id") == shareId))));
        }
        if (c.path.equals("api/cloud/saved-searches")) {
            if (!c.method.equals("POST")) return stub.ok200(mine(SEARCHES, me, o -> true));
            in.addProperty("user_id", me);
            return stub.ok200(add(SEARCHES, in));
        }
        if ((v = c.match("DELETE", "api/cloud/saved-searches/{}")) != null) return removeOwn(SEARCHES, me, v[0]);
        // Tags
        if (c.path.equals("api/cloud/tags")) {
            if (!c.method.equals("POST")) return stub.ok200(mine(TAGS, me, o -> true));
            String name = in.has("tag_name") ? in.get("tag_name").getAsString().trim() : "";
            if (name.isEmpty()) return stub.fail(400, "A tag name is required");
            if (!mine(TAGS, me, o -> o.get("tag_name").getAsString().equalsIgnoreCase(name)).isEmpty()) return stub.fail(409, "Tag " + name + " already exists");
            in.addProperty("user_id", me);
            return stub.ok200(add(TAGS, in));
        }
        if ((v = c.match("DELETE", "api/cloud/tags/{}")) != null) {
            JsonObject tag = store.get(TAGS, v[0]);
            if (tag != null && num(tag, "user_id") == me) store.list(FILES).forEach(f -> f.getAsJsonArray("tags").remove(tag));
            return removeOwn(TAGS, me, v[0]);
        }
        // Chunked upload sessions
        if ((v = c.match("POST", "api/cloud/upload/init")) != null) {
            JsonObject share = ownShare(me, in.get("share_id").getAsString());
            if (share == null) return notFound();
            long size = in.get("total_size").getAsLong(), chunk = in.get("chunk_size").getAsLong();
            if (chunk <= 0) return stub.fail(400, "chunk_size must be positive");
            in.addProperty("user_id", me);
            in.addProperty("total_chunks", Math.max(1, (size + chunk - 1) / chunk));
            in.addProperty("uploaded_chunks", 0);
            in.addProperty("status", "pending");
            return stub.ok200(add(SESSIONS, in));
        }
        if ((v = c.match("POST", "api/cloud/upload/{}/chunk")) != null) {
            JsonObject s = session(me, v[0]);
            if (s == null) return notFound();
            int number = Integer.parseInt(Objects.toString(c.query("chunk_number"), "0"));
            if (number < 1 || number > s.get("total_chunks").getAsInt()) return stub.fail(400, "No chunk " + number + " in this upload");
            Map<String, byte[]> parts = multipart(c, null);
            if (!parts.containsKey("chunk")) return stub.fail(400, "The chunk part is missing");
            TreeMap<Integer, byte[]> got = chunks.computeIfAbsent(s.get("id").getAsLong(), k -> new TreeMap<>());
            got.put(number, parts.get("chunk"));
            s.addProperty("uploaded_chunks", got.size());
            s.addProperty("status", "uploading");
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("uploadedChunks", got.size());
            answer.put("totalChunks", s.get("total_chunks").getAsInt());
            return stub.ok200(answer);
        }
        if ((v = c.match("POST", "api/cloud/upload/{}/complete")) != null) {
            JsonObject s = session(me, v[0]);
            if (s == null) return notFound();
            TreeMap<Integer, byte[]> got = chunks.getOrDefault(s.get("id").getAsLong(), new TreeMap<>());
            if (got.size() < s.get("total_chunks").getAsInt()) return stub.fail(400, "Missing chunks: " + got.size() + " of " + s.get("total_chunks").getAsInt());
            Buffer all = new Buffer();
            got.values().forEach(all::write);
            byte[] bytes = all.readByteArray();
            if (bytes.length != s.get("total_size").getAsLong()) return stub.fail(400, "Size mismatch: got " + bytes.length + " bytes");
            String hash = in.has("finalHash") ? in.get("finalHash").getAsString() : "";
            if (!ByteString.of(bytes).sha256().hex().equalsIgnoreCase(hash)) return stub.fail(400, "Hash mismatch");
            String name = in.has("filename") ? in.get("filename").getAsString() : s.get("filename").getAsString();
            return stored(me, num(s, "share_id"), optNum(s, "folder_id"), name, null, bytes, () -> {
                s.addProperty("status", "completed");
                chunks.remove(s.get("id").getAsLong());
            });
        }
        if ((v = c.match("GET", "api/cloud/upload/{}")) != null) return found(session(me, v[0]));
        if ((v = c.match("DELETE", "api/cloud/upload/{}")) != null) {
            chunks.remove(Long.parseLong(v[0]));
            return removeOwn(SESSIONS, me, v[0]);
        }
        // Activity and bulk actions
        if ((v = c.match("GET", "api/cloud/activity")) != null) {
            Long fileId = longQuery(c, "file_id");
            List<JsonObject> log = mine(ACTIVITY, me, o -> fileId == null || Objects.equals(optNum(o, "file_id"), fileId));
            Collections.reverse(log);
            return stub.ok200(page(c, log));
        }
        if ((v = c.match("POST", "api/cloud/bulk")) != null) return bulk(me, in);
        return null;
    }

    // ── Shares, folders, files ────────────────────────────────────

    private JsonObject createShare(long me, JsonObject in) {
        JsonObject s = in.deepCopy();
        s.addProperty("user_id", me);
        if (!s.has("share_type") || s.get("share_type").getAsString().isEmpty()) s.addProperty("share_type", "nfs");
        if (!s.has("remote_path")) s.addProperty("remote_path", "/");
        if (!s.has("is_read_only")) s.addProperty("is_read_only", false);
        s.addProperty("is_active", true);
        return add(SHARES, s);
    }

    private MockResponse createFolder(StubServer.Call c, long me, JsonObject in) {
        JsonObject share = ownShare(me, in.has("share_id") ? in.get("share_id").getAsString() : null);
        if (share == null) return notFound();
        Long parentId = optNum(in, "parent_id");
        JsonObject parent = parentId == null ? null : folder(me, parentId.toString());
        if (parentId != null && parent == null) return stub.fail(404, "No parent folder " + parentId);
        String name = in.has("folder_name") ? in.get("folder_name").getAsString().trim() : "";
        if (name.isEmpty() || name.contains("/")) return stub.fail(400, "A folder name without '/' is required");
        long shareId = share.get("id").getAsLong();
        if (!store.list(FOLDERS, o -> num(o, "share_id") == shareId && Objects.equals(optNum(o, "parent_id"), parentId)
                && o.get("folder_name").getAsString().equalsIgnoreCase(name)).isEmpty()) return stub.fail(409, "A folder named " + name + " already exists here");
        JsonObject f = in.deepCopy();
        f.addProperty("folder_name", name);
        f.addProperty("user_id", me);
        f.addProperty("full_path", (parent == null ? "" : parent.get("full_path").getAsString()) + "/" + name);
        f = add(FOLDERS, f);
        log(me, "folder_create", null, f);
        return stub.ok200(f);
    }

    /** Moves the folder (and what it holds) under parentId in shareId; an error text when it can't. */
    private String moveFolder(long me, JsonObject f, long shareId, Long parentId) {
        if (ownShare(me, String.valueOf(shareId)) == null) return "No such share";
        for (Long p = parentId; p != null; p = optNum(store.get(FOLDERS, p.toString()), "parent_id")) {
            if (p == f.get("id").getAsLong()) return "A folder can't move into itself";
            if (store.get(FOLDERS, p.toString()) == null) return "No such target folder";
        }
        setOpt(f, "parent_id", parentId);
        for (JsonObject d : subtree(f)) {
            d.addProperty("share_id", shareId);
            store.list(FILES, o -> Objects.equals(optNum(o, "folder_id"), d.get("id").getAsLong())).forEach(x -> x.addProperty("share_id", shareId));
        }
        log(me, "folder_move", null, f);
        return null;
    }

    /** Removes the folder and its sub-folders; their files go to the trash. */
    private void deleteFolder(JsonObject f) {
        for (JsonObject d : subtree(f)) {
            store.list(FILES, o -> Objects.equals(optNum(o, "folder_id"), d.get("id").getAsLong())).forEach(x -> x.addProperty("is_trashed", true));
            store.remove(FOLDERS, d.get("id").getAsString());
        }
    }

    /** The folder and all folders below it. */
    private List<JsonObject> subtree(JsonObject f) {
        List<JsonObject> all = new ArrayList<>(List.of(f));
        for (int i = 0; i < all.size(); i++) {
            long id = all.get(i).get("id").getAsLong();
            all.addAll(store.list(FOLDERS, o -> Objects.equals(optNum(o, "parent_id"), id)));
        }
        return all;
    }

    private List<JsonObject> listFiles(StubServer.Call c, long me) {
        Long shareId = longQuery(c, "share_id"), folderId = longQuery(c, "folder_id");
        String mime = c.query("mime_type");
        boolean favorites = "true".equals(c.query("favorite"));
        List<JsonObject> files = visible(FILES, me, o -> !o.get("is_trashed").getAsBoolean()
                && (shareId == null || num(o, "share_id") == shareId)
                // A share's listing without a folder is its root.
                && (folderId != null ? Objects.equals(optNum(o, "folder_id"), folderId) : shareId == null || optNum(o, "folder_id") == null)
                && (mime == null || o.get("mime_type").getAsString().startsWith(mime))
                && (!favorites || o.get("is_favorite").getAsBoolean()));
        String sort = Objects.toString(c.query("sort"), "created_at");
        Comparator<JsonObject> order = sort.equals("filename") ? Comparator.comparing((JsonObject o) -> o.get("filename").getAsString().toLowerCase(Locale.ROOT))
                : sort.equals("file_size") ? Comparator.comparingLong((JsonObject o) -> num(o, "file_size")).reversed()
                : Comparator.comparing((JsonObject o) -> o.has(sort) ? o.get(sort).getAsString() : "").reversed();
        files.sort(order);
        return files;
    }

    private MockResponse upload(StubServer.Call c, long me) {
        String[] name = new String[1];
        Map<String, byte[]> parts = multipart(c, name);
        if (!parts.containsKey("file") || !parts.containsKey("share_id")) return stub.fail(400, "share_id and file are required");
        long shareId = Long.parseLong(new String(parts.get("share_id")).trim());
        Long folderId = parts.containsKey("folder_id") ? Long.parseLong(new String(parts.get("folder_id")).trim()) : null;
        return stored(me, shareId, folderId, name[0], null, parts.get("file"), () -> { });
    }

    /** Stores an upload (a new version when the folder holds the name) and answers it, or the refusal. */
    private MockResponse stored(long me, long shareId, Long folderId, String name, String mime, byte[] bytes, Runnable done) {
        JsonObject share = ownShare(me, String.valueOf(shareId));
        if (share == null) return notFound();
        if (share.get("is_read_only").getAsBoolean()) return stub.fail(403, "The share " + share.get("share_name").getAsString() + " is read-only");
        if (folderId != null && folderId != 0 && folder(me, folderId.toString()) == null) return stub.fail(404, "No folder " + folderId);
        JsonObject old = sibling(null, shareId, folderId == null || folderId == 0 ? null : folderId, name);
        if (old != null && editRefused(me, old) != null) return editRefused(me, old);
        JsonObject q = quota(me);
        if (q.get("used_bytes").getAsLong() + bytes.length - (old == null ? 0 : num(old, "file_size")) > q.get("quota_bytes").getAsLong()) {
            return stub.fail(507, "Storage quota exceeded");
        }
        done.run();
        return stub.ok200(storeFile(me, shareId, folderId, name, mime, bytes));
    }

    private JsonObject storeFile(long me, long shareId, Long folderId, String name, String mime, byte[] bytes) {
        Long folder = folderId == null || folderId == 0 ? null : folderId;
        JsonObject f = sibling(null, shareId, folder, name);
        if (f == null) {
            f = new JsonObject();
            f.addProperty("share_id", shareId);
            setOpt(f, "folder_id", folder);
            f.addProperty("user_id", me);
            f.addProperty("filename", name);
            String guessed = URLConnection.guessContentTypeFromName(name);
            f.addProperty("mime_type", mime != null ? mime : guessed != null ? guessed : "application/octet-stream");
            f.addProperty("is_favorite", false);
            f.addProperty("is_trashed", false);
            f.add("tags", new JsonArray());
            f = add(FILES, f);
        }
        addVersion(f, bytes);
        log(me, "upload", f, null);
        return f;
    }

    /** Makes bytes the file's current content, kept as its next version. */
    private void addVersion(JsonObject f, byte[] bytes) {
        int number = f.has("version") ? f.get("version").getAsInt() + 1 : 1;
        JsonObject version = new JsonObject();
        version.add("file_id", f.get("id"));
        version.addProperty("version_number", number);
        version.addProperty("file_size", bytes.length);
        versionBytes.put(add(VERSIONS, version).get("id").getAsLong(), bytes);
        f.addProperty("version", number);
        f.addProperty("file_size", bytes.length);
        touch(f);
    }

    private byte[] currentBytes(long fileId) {
        JsonObject f = store.get(FILES, String.valueOf(fileId));
        return store.list(VERSIONS, o -> num(o, "file_id") == fileId && o.get("version_number").getAsInt() == f.get("version").getAsInt())
                .stream().map(o -> versionBytes.get(o.get("id").getAsLong())).findFirst().orElse(new byte[0]);
    }

    private JsonObject moveFile(long me, JsonObject f, long shareId, Long folderId) {
        if (!target(me, shareId, folderId)) return null;
        f.addProperty("share_id", shareId);
        setOpt(f, "folder_id", folderId == null || folderId == 0 ? null : folderId);
        touch(f);
        log(me, "move", f, null);
        return f;
    }

    private JsonObject copyFile(long me, JsonObject f, long shareId, Long folderId) {
        if (!target(me, shareId, folderId)) return null;
        JsonObject copy = storeFile(me, shareId, folderId, f.get("filename").getAsString(), f.get("mime_type").getAsString(), currentBytes(f.get("id").getAsLong()));
        log(me, "copy", f, null);
        return copy;
    }

    private void copyFolder(long me, JsonObject f, long shareId, Long parentId) {
        JsonObject copy = new JsonObject();
        copy.addProperty("share_id", shareId);
        setOpt(copy, "parent_id", parentId);
        copy.addProperty("user_id", me);
        copy.add("folder_name", f.get("folder_name"));
        copy.add("full_path", f.get("full_path"));
        long id = add(FOLDERS, copy).get("id").getAsLong();
        long from = f.get("id").getAsLong();
        store.list(FILES, o -> Objects.equals(optNum(o, "folder_id"), from) && !o.get("is_trashed").getAsBoolean()).forEach(x -> copyFile(me, x, shareId, id));
        store.list(FOLDERS, o -> Objects.equals(optNum(o, "parent_id"), from)).forEach(x -> copyFolder(me, x, shareId, id));
    }

    private boolean target(long me, long shareId, Long folderId) {
        return ownShare(me, String.valueOf(shareId)) != null && (folderId == null || folderId == 0 || folder(me, folderId.toString()) != null);
    }

    private void trash(long me, JsonObject f) {
        f.addProperty("is_trashed", true);
        touch(f);
        log(me, "trash", f, null);
    }

    /** Back from the trash, into the share's root when its folder is gone. */
    private JsonObject restore(long me, JsonObject f) {
        if (optNum(f, "folder_id") != null && store.get(FOLDERS, f.get("folder_id").getAsString()) == null) f.remove("folder_id");
        f.addProperty("is_trashed", false);
        touch(f);
        log(me, "restore", f, null);
        return f;
    }

    private MockResponse bulk(long me, JsonObject in) {
        String action = in.has("action") ? in.get("action").getAsString() : "";
        List<JsonObject> files = new ArrayList<>(), folders = new ArrayList<>();
        for (JsonElement id : in.has("file_ids") ? in.getAsJsonArray("file_ids") : new JsonArray()) {
            JsonObject f = file(me, id.getAsString());
            if (f == null) return stub.fail(404, "No file " + id);
            files.add(f);
        }
        if (in.has("folder_ids") && in.get("folder_ids").isJsonArray()) for (JsonElement id : in.getAsJsonArray("folder_ids")) {
            JsonObject f = folder(me, id.getAsString());
            if (f == null) return stub.fail(404, "No folder " + id);
            folders.add(f);
        }
        Long shareId = optNum(in, "target_share_id"), folderId = optNum(in, "target_folder_id");
        boolean moves = action.equals("move") || action.equals("copy");
        if (moves && (shareId == null || !target(me, shareId, folderId))) return stub.fail(400, "No such target folder");
        if (!moves && !action.equals("trash") && !action.equals("restore")) return stub.fail(400, "Unknown bulk action: " + action);
        for (JsonObject f : files) {
            if (!action.equals("copy") && !action.equals("restore") && editRefused(me, f) != null) return editRefused(me, f);
        }
        for (JsonObject f : folders) {
            if (action.equals("move")) {
                String error = moveFolder(me, f, shareId, folderId);
                if (error != null) return stub.fail(400, error);
            } else if (action.equals("copy")) copyFolder(me, f, shareId, folderId);
            else if (action.equals("trash")) deleteFolder(f);
        }
        for (JsonObject f : files) {
            switch (action) {
                case "move": moveFile(me, f, shareId, folderId); break;
                case "copy": copyFile(me, f, shareId, folderId); break;
                case "trash": trash(me, f); break;
                default: restore(me, f);
            }
        }
        return stub.ok200(null);
    }

    // ── Locks ─────────────────────────────────────────────────────

    private void lock(JsonObject f, long holder, String type, int timeoutSeconds) {
        JsonObject lock = new JsonObject();
        lock.addProperty("lock_type", type);
        lock.addProperty("lock_holder_id", holder);
        lock.addProperty("lock_expires_at", Instant.now().plusSeconds(timeoutSeconds).toString());
        f.add("lock", lock);
    }

    /** The file's lock while it lasts; an empty object (no lock type) when it is free. */
    private JsonObject lockInfo(JsonObject f) {
        JsonObject lock = f.has("lock") ? f.getAsJsonObject("lock") : null;
        if (lock == null || Instant.parse(lock.get("lock_expires_at").getAsString()).isBefore(Instant.now())) return new JsonObject();
        return lock;
    }

    /** 423 when another user's lock keeps the file from changing. */
    private MockResponse editRefused(long me, JsonObject f) {
        JsonObject lock = lockInfo(f);
        return lock.has("lock_holder_id") && num(lock, "lock_holder_id") != me
                ? stub.fail(423, f.get("filename").getAsString() + " is locked by user #" + num(lock, "lock_holder_id")) : null;
    }

    // ── Quota and activity ────────────────────────────────────────

    private JsonObject quota(long me) {
        long used = 0, trash = 0, count = 0;
        for (JsonObject f : visible(FILES, me, o -> true)) {
            if (f.get("is_trashed").getAsBoolean()) trash += num(f, "file_size");
            else { used += num(f, "file_size"); count++; }
        }
        JsonObject q = new JsonObject();
        q.addProperty("quota_bytes", quotas.getOrDefault(me, DEFAULT_QUOTA));
        q.addProperty("used_bytes", used);
        q.addProperty("file_count", count);
        q.addProperty("trash_bytes", trash);
        return q;
    }

    private void log(long me, String action, JsonObject file, JsonObject folder) {
        JsonObject a = new JsonObject();
        a.addProperty("user_id", me);
        a.addProperty("action", action);
        JsonObject of = file != null ? file : folder;
        if (file != null) a.add("file_id", file.get("id"));
        if (folder != null) a.add("folder_id", folder.get("id"));
        if (of != null) {
            a.add("share_id", of.get("share_id"));
            a.add("details", of.get(file != null ? "filename" : "folder_name"));
        }
        add(ACTIVITY, a);
    }

    // ── Helpers ───────────────────────────────────────────────────

    /** Stores the item under the next number, with created_at/updated_at as the app reads them. */
    private JsonObject add(String collection, JsonObject item) {
        item.addProperty("id", nextId++);
        String now = Instant.now().toString();
        item.addProperty("created_at", now);
        item.addProperty("updated_at", now);
        return store.add(collection, item);
    }

    private static void touch(JsonObject o) { o.addProperty("updated_at", Instant.now().toString()); }

    private List<JsonObject> mine(String collection, long me, Predicate<JsonObject> test) {
        return store.list(collection, o -> num(o, "user_id") == me && test.test(o));
    }

    /** Folders or files in the user's shares that pass the test. */
    private List<JsonObject> visible(String collection, long me, Predicate<JsonObject> test) {
        return store.list(collection, o -> ownShare(me, o.get("share_id").getAsString()) != null && test.test(o));
    }

    private JsonObject ownShare(long me, String id) {
        JsonObject s = store.get(SHARES, id);
        return s != null && num(s, "user_id") == me ? s : null;
    }

    private JsonObject folder(long me, String id) {
        JsonObject f = store.get(FOLDERS, id);
        return f != null && ownShare(me, f.get("share_id").getAsString()) != null ? f : null;
    }

    private JsonObject file(long me, String id) {
        JsonObject f = store.get(FILES, id);
        return f != null && ownShare(me, f.get("share_id").getAsString()) != null ? f : null;
    }

    private JsonObject session(long me, String id) {
        JsonObject s = store.get(SESSIONS, id);
        return s != null && num(s, "user_id") == me ? s : null;
    }

    /** The file other than self named name (any case) in the same share and folder, not in the trash. */
    private JsonObject sibling(JsonObject self, Long shareId, Long folderId, String name) {
        return store.list(FILES, o -> o != self && Objects.equals(optNum(o, "share_id"), shareId) && Objects.equals(optNum(o, "folder_id"), folderId)
                && !o.get("is_trashed").getAsBoolean() && o.get("filename").getAsString().equalsIgnoreCase(name)).stream().findFirst().orElse(null);
    }

    private MockResponse removeOwn(String collection, long me, String id) {
        JsonObject o = store.get(collection, id);
        if (o == null || num(o, "user_id") != me) return notFound();
        store.remove(collection, id);
        return stub.ok200(null);
    }

    /** The page the query asks for (page from 1, limit 50 unless given). */
    private static List<JsonObject> page(StubServer.Call c, List<JsonObject> all) {
        int page = Math.max(1, Integer.parseInt(Objects.toString(c.query("page"), "1"))), limit = Integer.parseInt(Objects.toString(c.query("limit"), "50"));
        int from = Math.min(all.size(), (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    /** The multipart body's parts by name; the file name of the part named "file" goes in fileName[0]. */
    private static Map<String, byte[]> multipart(StubServer.Call c, String[] fileName) {
        Map<String, byte[]> parts = new HashMap<>();
        MediaType type = MediaType.parse(Objects.toString(c.request.getHeader("Content-Type"), ""));
        if (type == null || type.parameter("boundary") == null) return parts;
        try (MultipartReader reader = new MultipartReader(new Buffer().write(c.bytes()), type.parameter("boundary"))) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = Objects.toString(part.headers().get("Content-Disposition"), "");
                Matcher name = NAME.matcher(disposition), file = FILENAME.matcher(disposition);
                if (!name.find()) continue;
                if (fileName != null && name.group(1).equals("file") && file.find()) fileName[0] = file.group(1);
                parts.put(name.group(1), part.body().readByteArray());
            }
        } catch (IOException e) {
            return parts;
        }
        return parts;
    }

    private MockResponse found(JsonObject o) { return o == null ? notFound() : stub.ok200(o); }

    private MockResponse notFound() { return stub.fail(404, "Not found"); }

    private static long num(JsonObject o, String key) { return o.get(key).getAsLong(); }

    private static Long optNum(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsLong();
    }

    private static void setOpt(JsonObject o, String key, Long value) {
        if (value == null) o.remove(key); else o.addProperty(key, value);
    }

    private static Long longQuery(StubServer.Call c, String name) {
        String v = c.query(name);
        return v == null || v.isEmpty() ? null : Long.valueOf(v);
    }
}
