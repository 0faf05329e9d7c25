package info.garteria.app2.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.*;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.*;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.*;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the app's server (https://app-server.example and the other *.example hosts in
 * {@link #HOSTS}), including a plain stand-in for its sign-in service. Test-only, in-process, not the
 * real server: users are added by the test, and every answer is built from what was added or sent
 * (tokens it issued, notifications it stored). Serves HTTPS on 127.0.0.1:443 with a certificate for
 * {@link #HOSTS} signed by a CA generated per JVM.
 *
 * <p>Routes (as ApiService calls them): POST api/auth/login, api/auth/verify-mfa, api/auth/refresh,
 * api/auth/logout; GET api/auth/me; GET api/notifications[?limit&offset&type],
 * api/notifications/unread-count; POST api/notifications/{id}/read, api/notifications/read-all;
 * DELETE api/notifications/{id}, api/notifications/clear-all (removes the read ones); WebSocket
 * /ws/notifications (auth by "Authorization: Bearer" header or an {"type":"AUTH","token":..}
 * message, answered with AUTH_SUCCESS / AUTH_FAILED; PING answered with PONG); GET api/apk/check
 * (the update put in with {@link #publishUpdate}); GET of a file put in with {@link #putFile}. Every
 * other route goes to the {@link Area}s in turn (their own files in this folder), which keep plain
 * resources in the generic {@link #store} through {@link #rest}. Anything else: 404 JSON.
 *
 * <p>Needs: the JVM started with -Djdk.net.hosts.file=stubs/hosts (maps HOSTS to 127.0.0.1), and
 * {@link #start()} called BEFORE the app builds its OkHttpClient: start() points
 * javax.net.ssl.trustStore at a PKCS12 store holding the JDK's CAs plus the stub CA, and OkHttp reads
 * the platform trust store when a client is built.
 */
public final class StubServer {
    /** Host names the certificate covers; stubs/hosts maps the same names to 127.0.0.1. */
    public static final List<String> HOSTS = List.of("app-server.example", "firmament-host.example",
            "media.example", "camera-service.example", "api.media-host.example", "service.example",
            "servlet.service.example", "app.example", "api.app.example", MqttBroker.HOST);
    private static final String STORE_PASSWORD = "stub-trust";
    private static HandshakeCertificates serverCertificates; // one CA + server certificate per JVM
    private static File trustStore;

    static final Gson GSON = new Gson();
    private final Gson gson = GSON;
    /** The generic in-memory store the areas keep their plain resources in. */
    public final Store store = new Store();
    /** The MQTT broker stand-in; an area starts it when it hands out credentials, shutdown() stops it. */
    public final MqttBroker mqtt = new MqttBroker();
    private final List<Area> areas = new ArrayList<>();
    private final Map<String, MockResponse> files = new HashMap<>();   // by path, served to anyone
    private JsonObject update;                                          // the published APK update
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> users = new LinkedHashMap<>();     // by username
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();   // refresh token -> username
    private final Set<String> pendingMfa = new HashSet<>();               // usernames past step one
    private final Map<String, List<Note>> notes = new HashMap<>();        // by username, newest first
    private final Map<String, Set<WebSocket>> sockets = new HashMap<>();  // authenticated, by username
    private long tokenLifetimeSeconds = 3600;
    private MockWebServer server;
    /** The VoIP, video-room and agent areas (for what a run puts in or looks at). */
    public VoipApi voip; public VideoRoomApi videoRooms; public AgentSocket agent;

    /** The finance areas' chain, exchange and payment stand-in (what the run puts in goes through it). */
    public final FinanceApi finance = new FinanceApi(this);
    /** The map area's geocoder, router and navigation stand-in. */
    public final MapApi map = new MapApi(this);

    /** The cloud files endpoints (CloudApi.java). */
    public final CloudApi cloud = new CloudApi(this);
    /** The firmament host's charts and the telescope stand-in. */
    public final FirmamentApi firmament = new FirmamentApi(this);

    { // the areas' endpoints, one line each (their files are beside this one)
        addArea(finance);
        addArea(new HomeApi(this));
        addArea(voip = new VoipApi(this)); addArea(videoRooms = new VideoRoomApi(this)); addArea(agent = new AgentSocket());
        addArea(map);
        addArea(new MessagingApi(this));
        addArea(new SocialApi(this));
        addArea(new VehiclesApi(this));
        addArea(cloud);
        addArea(firmament);
        addArea(new LocationSharingApi(this));
    }
    public final WeatherApi weather = new WeatherApi(this); // weather, ionosphere, HF tracking, radio (adds itself)
    public final MediaApi media = new MediaApi(this); // media, downloads, TV, broadcast (registers itself)

    private static final class Account {
        final String id = UUID.randomUUID().toString(), username, password, email, mfaCode;
        final List<String> roles;
        final long createdAt = System.currentTimeMillis();
        Account(String u, String p, String e, String m, List<String> r) { username = u; password = p; email = e; mfaCode = m; roles = r; }
    }
    private static final class Session {
        final String username, refreshToken; final long expiresAt;
        Session(String u, String r, long e) { username = u; refreshToken = r; expiresAt = e; }
    }
    private static final class Note {
        final String id = UUID.randomUUID().toString(), type, title, body, data;
        final long createdAt = System.currentTimeMillis();
        boolean read;
        Note(String t, String ti, String b, String d) { type = t; title = ti; body = b; data = d; }
    }

    /** Adds a user without MFA and with no roles; returns the user's id. */
    public String addUser(String username, String password, String email) { return addUser(username, password, email, null); }

    /** Adds a user; a non-null mfaCode makes login answer requiresMfa until verify-mfa gets that code. */
    public synchronized String addUser(String username, String password, String email, String mfaCode, String... roles) {
        Account a = new Account(username, password, email, mfaCode, List.of(roles));
        users.put(username, a);
        return a.id;
    }

    /** Lifetime of access tokens issued from now on (default 3600 s); expired ones get 401. */
    public synchronized void setTokenLifetimeSeconds(long seconds) { tokenLifetimeSeconds = seconds; }

    /** Starts listening on 127.0.0.1:443 (TLS) and makes the JVM trust the stub CA. Call before the app builds its OkHttpClient. */
    public synchronized void start() throws IOException {
        try {
            if (!InetAddress.getByName(HOSTS.get(0)).isLoopbackAddress()) throw new IOException("not loopback");
        } catch (IOException e) {
            throw new IllegalStateException(HOSTS.get(0) + " does not resolve to 127.0.0.1: start the JVM with "
                    + "-Djdk.net.hosts.file=stubs/hosts", e);
        }
        HandshakeCertificates certificates = trustStubCa();
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) { return handle(request); }
        });
        server.useHttps(certificates.sslSocketFactory(), false);
        server.setProtocols(List.of(okhttp3.Protocol.HTTP_1_1)); // a status line with a reason phrase, which the app shows
        server.start(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 443);
    }

    /**
     * Robolectric puts the Android security providers (Conscrypt, BouncyCastle) ahead of the JDK's,
     * and the JDK's TLS, which this server speaks, fails to initialise its curve tables through them.
     * This initialises it once with the JDK's providers alone, then puts the others back.
     */
    private static void initJdkTls() throws IOException {
        java.security.Provider[] all = java.security.Security.getProviders();
        List<java.security.Provider> removed = new ArrayList<>();
        for (java.security.Provider p : all) {
            String cls = p.getClass().getName();
            if (!cls.startsWith("sun.") && !cls.startsWith("com.sun.") && !cls.startsWith("org.jcp.")) {
                removed.add(p);
                java.security.Security.removeProvider(p.getName());
            }
        }
        try {
            javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS", "SunJSSE");
            context.init(null, null, null);
            context.getSocketFactory().createSocket().close();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            for (java.security.Provider p : removed) {
                int position = Arrays.asList(all).indexOf(p) + 1;
                java.security.Security.insertProviderAt(p, position);
            }
        }
    }

    public void shutdown() throws IOException {
        List<WebSocket> open = new ArrayList<>();
        MockWebServer running;
        synchronized (this) { // MockWebServer's threads need this lock to finish, so shut it down outside
            sockets.values().forEach(open::addAll);
            sockets.clear();
            running = server;
            server = null;
        }
        for (WebSocket ws : open) ws.close(1001, "Server shutting down");
        if (running != null) running.shutdown();
        mqtt.stop();
    }

    /** The underlying MockWebServer (e.g. takeRequest() to see what the app sent). */
    public MockWebServer server() { return server; }

    /**
     * Creates (once per JVM) the CA and the server certificate for HOSTS, writes the JDK's trusted
     * CAs plus the stub CA to a PKCS12 store in a temp dir and sets javax.net.ssl.trustStore(+Password,
     * +Type) to it. Idempotent; start() calls it.
     */
    public static synchronized HandshakeCertificates trustStubCa() throws IOException {
        if (serverCertificates == null) {
            initJdkTls();
            HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0)
                    .commonName("info.garteria.app2 stub CA").build();
            HeldCertificate.Builder leaf = new HeldCertificate.Builder().commonName(HOSTS.get(0)).signedBy(ca);
            for (String host : HOSTS) leaf.addSubjectAlternativeName(host);
            leaf.addSubjectAlternativeName("localhost").addSubjectAlternativeName("127.0.0.1");
            serverCertificates = new HandshakeCertificates.Builder().heldCertificate(leaf.build(), ca.certificate()).build();
            try {
                KeyStore store = KeyStore.getInstance("PKCS12");
                store.load(null, null);
                String base = System.getProperty("javax.net.ssl.trustStore",
                        System.getProperty("java.home") + "/lib/security/cacerts");
                try (InputStream in = new FileInputStream(base)) { // keep the JDK's own CAs trusted too
                    KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
                    jdk.load(in, System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray());
                    for (String alias : Collections.list(jdk.aliases())) {
                        if (jdk.isCertificateEntry(alias)) store.setCertificateEntry(alias, jdk.getCertificate(alias));
                    }
                } catch (Exception unreadable) { /* then only the stub CA is trusted */ }
                store.setCertificateEntry("info-garteria-app2-stub-ca", ca.certificate());
                trustStore = File.createTempFile("stub-truststore", ".p12");
                trustStore.deleteOnExit();
                try (OutputStream out = new FileOutputStream(trustStore)) { store.store(out, STORE_PASSWORD.toCharArray()); }
            } catch (GeneralSecurityException e) {
                throw new IOException("cannot write the stub trust store", e);
            }
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return serverCertificates;
    }

    public String sendNotification(String username, String type, String title, String body) { return sendNotification(username, type, title, body, null); }

    /**
     * Stores an unread notification for the user (listed by GET api/notifications, data as a JSON
     * string) and pushes it to the user's authenticated sockets as a WebSocketNotification
     * {type,title,body,data,timestamp}. Returns the notification's id.
     */
    public String sendNotification(String username, String type, String title, String body, Map<String, ?> data) {
        Note note;
        List<WebSocket> targets;
        synchronized (this) {
            if (!users.containsKey(username)) throw new IllegalArgumentException("no such user: " + username);
            note = new Note(type, title, body, data == null ? null : gson.toJson(data));
            notes.computeIfAbsent(username, k -> new ArrayList<>()).add(0, note);
            targets = new ArrayList<>(sockets.getOrDefault(username, Set.of()));
        }
        String message = gson.toJson(map("type", type, "title", title, "body", body, "data", data, "timestamp", note.createdAt));
        for (WebSocket ws : targets) ws.send(message);
        return note.id;
    }

    /** How many authenticated /ws/notifications sockets the user has open. */
    public synchronized int socketCount(String username) {
        return sockets.getOrDefault(username, Set.of()).size();
    }

    /** Waits until the user has an authenticated /ws/notifications socket. */
    public synchronized boolean awaitSocket(String username, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (sockets.getOrDefault(username, Set.of()).isEmpty()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            wait(left);
        }
        return true;
    }

    private static final Pattern NOTE = Pattern.compile("/api/notifications/([^/]+)(/read)?");

    private synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath(), route = request.getMethod() + " " + path;
        JsonObject in;
        boolean json = Objects.toString(request.getHeader("Content-Type"), "json").contains("json"); // not a multipart upload
        try { String text = request.getBody().clone().readUtf8(); in = text.isBlank() || !json ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject(); }
        catch (RuntimeException e) { return json(400, error("Malformed JSON body")); }
        switch (route) {
            case "POST /api/auth/login": return login(str(in, "username"), str(in, "password"));
            case "POST /api/auth/verify-mfa": return verifyMfa(str(in, "email"), str(in, "code"));
            case "POST /api/auth/refresh": return refresh(str(in, "refreshToken"));
            case "GET /ws/notifications": return upgrade(request.getHeader("Authorization"));
            case "GET /api/apk/check": return checkUpdate(url);
            default: break;
        }
        if (request.getMethod().equals("GET") && files.containsKey(path)) return files.get(path);
        Session session = valid(bearer(request.getHeader("Authorization")));
        boolean known = route.equals("GET /api/auth/me") || route.equals("POST /api/auth/logout")
                || path.equals("/api/notifications") || path.startsWith("/api/notifications/");
        if (!known) {
            if (session == null) return areas.isEmpty() ? json(404, error("Not found: " + route)) : json(401, error("Unauthorized"));
            Call call = new Call(request, url, users.get(session.username));
            for (Area area : areas) {
                MockResponse answer;
                try { answer = area.handle(call); } // a date or number sent that does not parse is the client's 400
                catch (java.time.DateTimeException | NumberFormatException e) { return fail(400, e.getMessage()); }
                if (answer != null) return answer;
            }
            return json(404, error("Not found: " + route));
        }
        if (session == null) return json(401, error("Unauthorized"));
        String user = session.username;
        List<Note> list = notes.computeIfAbsent(user, k -> new ArrayList<>());
        if (route.equals("GET /api/auth/me")) return json(200, ok(users.get(user) == null ? null : userJson(users.get(user))));
        if (route.equals("POST /api/auth/logout")) {
            accessTokens.values().removeIf(s -> s.refreshToken.equals(session.refreshToken));
            refreshTokens.remove(session.refreshToken);
            return json(200, map("success", true, "message", "Logged out"));
        }
        switch (route) {
            case "GET /api/notifications": {
                int limit = intParam(url, "limit", 20), offset = intParam(url, "offset", 0), matching = 0;
                String type = url.queryParameter("type");
                List<Map<String, Object>> page = new ArrayList<>();
                for (Note n : list) {
                    if (type != null && !type.isEmpty() && !type.equals(n.type)) continue;
                    if (matching++ >= offset && page.size() < limit) page.add(noteJson(n));
                }
                return json(200, ok(map("notifications", page, "limit", limit, "offset", offset, "hasMore", offset + limit < matching)));
            }
            case "GET /api/notifications/unread-count": return json(200, ok(map("count", list.stream().filter(n -> !n.read).count())));
            case "POST /api/notifications/read-all": list.forEach(n -> n.read = true); return json(200, map("success", true));
            case "DELETE /api/notifications/clear-all": list.removeIf(n -> n.read); return json(200, map("success", true));
            default: break;
        }
        Matcher m = NOTE.matcher(path); // POST {id}/read, DELETE {id}
        if (m.matches() && request.getMethod().equals(m.group(2) != null ? "POST" : "DELETE")) {
            Note n = list.stream().filter(x -> x.id.equals(m.group(1))).findFirst().orElse(null);
            if (n == null) return json(404, error("Notification not found"));
            if (m.group(2) != null) n.read = true; else list.remove(n);
            return json(200, map("success", true));
        }
        return json(404, error("Not found: " + route));
    }

    // ── Areas and the generic store ─────────────────────────────────

    /** One request as an area sees it: the signed-in user, the path without its leading "/", the body. */
    public static final class Call {
        public final RecordedRequest request;
        public final HttpUrl url;
        public final String method, path, username, userId;
        private final byte[] bytes;

        Call(RecordedRequest request, HttpUrl url, Account account) {
            this.request = request;
            this.url = url;
            this.method = request.getMethod();
            this.path = url.encodedPath().substring(1);
            this.username = account == null ? null : account.username;
            this.userId = account == null ? null : account.id;
            this.bytes = request.getBody().clone().readByteArray();
        }

        /**
         * The path's variable parts when the method and path match the pattern ("{}" stands for one
         * segment, e.g. "api/home/boards/{}/pins"), else null.
         */
        public String[] match(String method, String pattern) {
            if (!this.method.equals(method)) return null;
            String[] want = pattern.split("/"), got = path.split("/");
            if (want.length != got.length) return null;
            List<String> vars = new ArrayList<>();
            for (int i = 0; i < want.length; i++) {
                if (want[i].equals("{}")) vars.add(HttpUrl.parse("http://h/" + got[i]).pathSegments().get(0));
                else if (!want[i].equals(got[i])) return null;
            }
            return vars.toArray(new String[0]);
        }

        public String query(String name) { return url.queryParameter(name); }

        public byte[] bytes() { return bytes; }

        /** The body as JSON (JsonNull when empty or not JSON). */
        public JsonElement body() {
            try { return bytes.length == 0 ? JsonNull.INSTANCE : JsonParser.parseString(new String(bytes, java.nio.charset.StandardCharsets.UTF_8)); }
            catch (RuntimeException e) { return JsonNull.INSTANCE; }
        }

        /** The body as a JSON object (empty when it is not one). */
        public JsonObject json() { JsonElement b = body(); return b.isJsonObject() ? b.getAsJsonObject() : new JsonObject(); }
    }

    /** The endpoints of one area of the app; answers null for a request that is not its own. */
    public interface Area { MockResponse handle(Call call); }

    /** Adds an area's endpoints (tried in the order added). */
    public synchronized StubServer addArea(Area area) { areas.add(area); return this; }

    /** The added area of that class (for a run that puts in what the area's devices hold). */
    public synchronized <T extends Area> T area(Class<T> type) { for (Area a : areas) if (type.isInstance(a)) return type.cast(a); return null; }

    /** Query parameters that page or sort a list rather than filter it. */
    private static final Set<String> PAGING = Set.of("limit", "offset", "page", "size", "pageSize", "cursor", "sort", "order", "sortBy");

    /**
     * The generic store's REST semantics for the resources under base, kept in collection: POST base
     * stores the body and returns it; GET base lists them, filtered by the query parameters the
     * items have and paged by limit/offset; GET/PUT/PATCH/DELETE base/{id}. wrap puts answers in the
     * ApiResponse envelope. Null when the path is not base or base/{id}.
     */
    public MockResponse rest(Call c, String base, String collection, boolean wrap) {
        JsonObject body = c.json();
        if (c.path.equals(base)) {
            if (c.method.equals("POST")) return answer(wrap, store.add(collection, body));
            if (!c.method.equals("GET")) return null;
            Map<String, String> filters = new LinkedHashMap<>();
            for (String name : c.url.queryParameterNames()) if (!PAGING.contains(name)) filters.put(name, c.query(name));
            List<JsonObject> all = store.list(collection, filters);
            int offset = Math.max(0, intParam(c.url, "offset", 0)), limit = intParam(c.url, "limit", Integer.MAX_VALUE);
            return answer(wrap, all.subList(Math.min(offset, all.size()), (int) Math.min(all.size(), (long) offset + limit)));
        }
        String[] id = c.path.startsWith(base + "/") ? c.match(c.method, base + "/{}") : null;
        if (id == null) return null;
        JsonObject item;
        switch (c.method) {
            case "GET": item = store.get(collection, id[0]); break;
            case "PUT": case "PATCH": item = store.update(collection, id[0], body); break;
            case "DELETE": item = store.remove(collection, id[0]); break;
            default: return null;
        }
        return item == null ? json(404, error("Not found: " + id[0])) : answer(wrap, c.method.equals("DELETE") ? null : item);
    }

    private MockResponse answer(boolean wrap, Object data) { return wrap ? ok200(data) : json(200, data); }

    /** 200 with the ApiResponse envelope {success: true, data}. */
    public MockResponse ok200(Object data) { return json(200, ok(data)); }

    /** An error status with the ApiResponse envelope {success: false, error, message}. */
    public MockResponse fail(int code, String message) { return json(code, error(message)); }

    /** The id of a user the stub holds, by user name. */
    public synchronized String userId(String username) { Account a = users.get(username); return a == null ? null : a.id; }

    /** The user name of a user the stub holds, by user id. */
    public synchronized String username(String userId) {
        for (Account a : users.values()) if (a.id.equals(userId)) return a.username;
        return null;
    }
    /** User name -> id of every user the stub holds. */
    public synchronized Map<String, String> userIds() { Map<String, String> m = new LinkedHashMap<>(); users.forEach((n, a) -> m.put(n, a.id)); return m; }

    /** Serves the bytes at GET path (e.g. "/media/song.mp3") to anyone. */
    public synchronized void putFile(String path, byte[] bytes, String contentType) {
        files.put(path, new MockResponse().setHeader("Content-Type", contentType).setBody(new okio.Buffer().write(bytes)));
    }

    /**
     * Publishes an APK update: api/apk/check offers it to an installed version below versionCode,
     * with the SHA-256 and size of the bytes, served at api/apk/download/{versionCode}.apk.
     */
    public synchronized void publishUpdate(int versionCode, String versionName, String changelog, byte[] apk) {
        String path = "/api/apk/download/" + versionCode + ".apk";
        putFile(path, apk, "application/vnd.android.package-archive");
        String sha256;
        try { sha256 = okio.ByteString.of(apk).sha256().hex(); } catch (RuntimeException e) { throw new IllegalStateException(e); }
        update = gson.toJsonTree(map("versionCode", versionCode, "versionName", versionName, "changelog", changelog,
                "downloadUrl", "https://" + HOSTS.get(0) + path, "sizeBytes", apk.length, "sha256", sha256, "mandatory", false)).getAsJsonObject();
    }

    private MockResponse checkUpdate(HttpUrl url) {
        boolean newer = update != null && update.get("versionCode").getAsInt() > intParam(url, "versionCode", Integer.MAX_VALUE);
        return json(200, map("updateAvailable", newer, "update", newer ? update : null));
    }

    private MockResponse login(String name, String password) {
        Account a = account(name);
        if (a == null || !a.password.equals(password)) {
            return json(401, map("success", false, "message", "Invalid username or password"));
        }
        if (a.mfaCode != null) {
            pendingMfa.add(a.username);
            return json(200, map("success", true, "requiresMfa", true,
                    "message", "Verification code sent to " + a.email, "user", userJson(a)));
        }
        return json(200, issueTokens(a));
    }

    /** A wrong or unexpected code answers 200 with success=false and no token (AuthViewModel shows the message). */
    private MockResponse verifyMfa(String email, String code) {
        Account a = account(email);
        if (a == null || !pendingMfa.contains(a.username)) {
            return json(200, map("success", false, "message", "No sign-in is waiting for verification. Please sign in again."));
        }
        if (!a.mfaCode.equals(code)) return json(200, map("success", false, "message", "Invalid verification code"));
        pendingMfa.remove(a.username);
        return json(200, issueTokens(a));
    }

    private MockResponse refresh(String refreshToken) {
        String user = refreshToken == null ? null : refreshTokens.get(refreshToken);
        if (user == null) return json(401, map("success", false, "message", "Invalid refresh token"));
        String token = newToken();
        accessTokens.put(token, new Session(user, refreshToken, System.currentTimeMillis() + tokenLifetimeSeconds * 1000));
        return json(200, map("success", true, "token", token, "refreshToken", refreshToken, "expiresIn", tokenLifetimeSeconds));
    }

    private Map<String, Object> issueTokens(Account a) {
        String token = newToken(), refresh = newToken();
        refreshTokens.put(refresh, a.username);
        accessTokens.put(token, new Session(a.username, refresh, System.currentTimeMillis() + tokenLifetimeSeconds * 1000));
        return map("success", true, "token", token, "refreshToken", refresh, "expiresIn", tokenLifetimeSeconds, "user", userJson(a));
    }

    private MockResponse upgrade(String authorization) {
        Session session = valid(bearer(authorization));
        if (authorization != null && session == null) return json(401, error("Unauthorized"));
        return new MockResponse().withWebSocketUpgrade(new SocketListener(session == null ? null : session.username));
    }

    private final class SocketListener extends WebSocketListener {
        private String user; // set once authenticated

        SocketListener(String user) { this.user = user; }
        @Override public void onOpen(WebSocket ws, Response response) {
            if (user != null) authenticated(ws); else send(ws, "AUTH_REQUIRED", "Send an AUTH message with your token");
        }

        @Override public void onMessage(WebSocket ws, String text) {
            JsonObject in;
            try { in = JsonParser.parseString(text).getAsJsonObject(); }
            catch (RuntimeException e) { send(ws, "ERROR", "Malformed message"); return; }
            String type = str(in, "type");
            if ("AUTH".equals(type)) {
                Session s;
                synchronized (StubServer.this) { s = valid(str(in, "token")); }
                if (s == null || (user != null && !user.equals(s.username))) {
                    send(ws, "AUTH_FAILED", "Invalid token");
                    ws.close(1008, "Authentication failed");
                } else if (user == null) {
                    user = s.username;
                    authenticated(ws);
                }
            } else if ("PING".equals(type)) {
                send(ws, "PONG", "pong");
            } else if (user == null) {
                send(ws, "ERROR", "Not authenticated");
            }
        }

        @Override public void onClosing(WebSocket ws, int code, String reason) { ws.close(1000, null); forget(ws); }
        @Override public void onClosed(WebSocket ws, int code, String reason) { forget(ws); }
        @Override public void onFailure(WebSocket ws, Throwable t, Response response) { forget(ws); }

        private void authenticated(WebSocket ws) {
            synchronized (StubServer.this) {
                sockets.computeIfAbsent(user, k -> new HashSet<>()).add(ws);
                StubServer.this.notifyAll();
            }
            send(ws, "AUTH_SUCCESS", "Authenticated as " + user);
        }

        private void forget(WebSocket ws) {
            synchronized (StubServer.this) { if (user != null) sockets.getOrDefault(user, new HashSet<>()).remove(ws); }
        }

        private void send(WebSocket ws, String type, String title) {
            ws.send(gson.toJson(map("type", type, "title", title, "timestamp", System.currentTimeMillis())));
        }
    }

    private Account account(String nameOrEmail) {
        if (nameOrEmail == null) return null;
        Account a = users.get(nameOrEmail);
        if (a != null) return a;
        for (Account u : users.values()) if (nameOrEmail.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    private Session valid(String token) {
        Session s = token == null ? null : accessTokens.get(token);
        return s != null && s.expiresAt > System.currentTimeMillis() ? s : null;
    }

    private static String bearer(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Map<String, Object> userJson(Account a) {
        return map("id", a.id, "username", a.username, "email", a.email, "displayName", a.username,
                "createdAt", a.createdAt, "roles", a.roles);
    }

    private static Map<String, Object> noteJson(Note n) {
        return map("id", n.id, "type", n.type, "title", n.title, "body", n.body, "data", n.data,
                "isRead", n.read, "createdAt", n.createdAt);
    }

    private static Map<String, Object> ok(Object data) { return map("success", true, "data", data); }
    private static Map<String, Object> error(String message) { return map("success", false, "error", message, "message", message); }

    private static int intParam(HttpUrl url, String name, int fallback) {
        try { return Integer.parseInt(url.queryParameter(name)); } catch (RuntimeException e) { return fallback; }
    }

    /** The field's value as a string; null when the object or field is missing or not a plain value. */
    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    /** A JSON object of key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** An HTTP/1.1 answer; an error's text is its reason phrase (on one line). */
    private MockResponse json(int code, Object body) {
        Object text = body instanceof Map ? ((Map<?, ?>) body).get("error") : null;
        MockResponse response = new MockResponse().setResponseCode(code);
        if (text != null) response.setStatus("HTTP/1.1 " + code + " " + text.toString().replaceAll("\\s+", " "));
        return response.setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }
}
