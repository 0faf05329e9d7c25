package info.garteria.app2.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.Year;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the app server's social endpoints: the feeds, posts, comments, reactions, polls,
 * mutes/blocks/reports, search, profiles, follows, friends, the user's vehicles and the vehicle
 * catalogue (makes and models the run puts in with {@link #addVehicleMake}; the VIN decode works
 * out the maker, country and model year from the VIN itself). Everything else it answers comes
 * from what earlier calls stored.
 */
public final class SocialApi implements StubServer.Area {
    private final StubServer stub;
    private final Store store;

    public SocialApi(StubServer stub) { this.stub = stub; this.store = stub.store; }

    /** Puts a make into the catalogue: its id, name, the VIN prefixes (WMI) of its maker and its models. */
    public void addVehicleMake(int makeId, String name, List<String> wmis, String... models) {
        JsonObject make = new JsonObject();
        make.addProperty("id", String.valueOf(makeId));
        make.addProperty("makeId", makeId);
        make.addProperty("makeName", name);
        make.add("wmi", StubServer.GSON.toJsonTree(wmis));
        JsonArray list = new JsonArray();
        for (int i = 0; i < models.length; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("modelId", makeId * 1000 + i + 1);
            m.addProperty("modelName", models[i]);
            list.add(m);
        }
        make.add("models", list);
        store.add("vehicleMakes", make);
    }

    @Override
    public MockResponse handle(StubServer.Call c) {
        String[] v;
        JsonObject in = c.json();
        // ── feed and posts
        if (c.match("GET", "api/social/feed") != null) return feed(c, p -> true);
        if (c.match("GET", "api/social/feed/following") != null) {
            List<String> followed = new ArrayList<>();
            for (JsonObject f : store.list("follows", f -> c.userId.equals(str(f, "followerId")))) followed.add(str(f, "userId"));
            return feed(c, p -> followed.contains(str(p, "userId")));
        }
        if (c.match("GET", "api/social/posts/batch") != null) {
            List<JsonObject> out = new ArrayList<>();
            for (String id : String.valueOf(c.query("ids")).split(",")) { JsonObject p = store.get("posts", id); if (p != null) out.add(view(p, c)); }
            return stub.ok200(out);
        }
        if (c.match("POST", "api/social/posts") != null) return stub.ok200(view(newPost(c, in), c));
        if ((v = c.match("POST", "api/social/repost/{}")) != null) {
            JsonObject orig = store.get("posts", v[0]);
            if (orig == null) return stub.fail(404, "Post not found");
            JsonObject body = new JsonObject();
            body.addProperty("content", str(orig, "content"));
            body.addProperty("repostOfId", v[0]);
            return stub.ok200(view(newPost(c, body), c));
        }
        if ((v = c.match("POST", "api/social/posts/{}/pin")) != null) return own(c, v[0], p -> p.addProperty("isPinned", true));
        if ((v = c.match("POST", "api/social/posts/{}/like")) != null) return toggle(c, v[0], "likedBy", null);
        if ((v = c.match("POST", "api/social/bookmark/{}")) != null) return toggle(c, v[0], "bookmarkedBy", true);
        if ((v = c.match("DELETE", "api/social/bookmark/{}")) != null) return toggle(c, v[0], "bookmarkedBy", false);
        if ((v = c.match("PUT", "api/social/posts/{}")) != null) return own(c, v[0], p -> {
            p.addProperty("content", str(in, "content"));
            p.addProperty("isEdited", true);
            p.addProperty("editedAt", System.currentTimeMillis());
        });
        if ((v = c.match("DELETE", "api/social/posts/{}")) != null) { String id = v[0]; return own(c, id, p -> store.remove("posts", id)); }
        if ((v = c.match("GET", "api/social/posts/{}")) != null) {
            JsonObject p = store.get("posts", v[0]);
            return p == null ? stub.fail(404, "Post not found") : stub.ok200(view(p, c));
        }
        if ((v = c.match("POST", "api/social/pin-to-home/{}")) != null) {
            JsonObject p = store.get("posts", v[0]);
            if (p == null) return stub.fail(404, "Post not found");
            JsonObject pin = new JsonObject();
            pin.addProperty("userId", c.userId);
            pin.addProperty("pinType", "social_post");
            pin.addProperty("postId", v[0]);
            pin.addProperty("title", str(p, "content"));
            return stub.ok200(store.add("pins", pin));
        }
        // ── reactions, polls, comments, trending
        if (c.match("POST", "api/social/reaction") != null) {
            String target = str(in, "targetId"), code = str(in, "reactionCode");
            if ("comment".equals(str(in, "targetType"))) return toggle(c, target, "likedBy", true, "comments");
            JsonObject p = store.get("posts", target);
            if (p == null) return stub.fail(404, "Post not found");
            addTo(list(obj(p, "reactions"), code), c.userId, true);
            return stub.ok200(null);
        }
        if ((v = c.match("DELETE", "api/social/reaction/{}/{}")) != null) {
            JsonObject p = store.get("posts", v[0]);
            if (p == null) return stub.fail(404, "Post not found");
            addTo(list(obj(p, "reactions"), v[1]), c.userId, false);
            return stub.ok200(null);
        }
        if (c.match("POST", "api/social/poll/vote") != null) {
            String pollId = str(in, "pollId"), option = str(in, "optionId");
            List<JsonObject> posts = store.list("posts", p -> pollId.equals(str(p, "pollId")));
            if (posts.isEmpty()) return stub.fail(404, "Poll not found");
            JsonObject poll = posts.get(0).getAsJsonObject("poll");
            boolean known = false;
            for (JsonElement o : poll.getAsJsonArray("options")) known |= option.equals(str(o.getAsJsonObject(), "id"));
            if (!known) return stub.fail(400, "Unknown poll option");
            obj(posts.get(0), "votes").addProperty(c.userId, option);
            return stub.ok200(null);
        }
        if ((v = c.match("GET", "api/social/comments/{}")) != null) {
            String postId = v[0];
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : store.list("comments", o -> postId.equals(str(o, "postId")))) {
                JsonObject cm = o.deepCopy();
                cm.addProperty("likeCount", arr(o, "likedBy").size());
                cm.addProperty("isLiked", arr(o, "likedBy").contains(new JsonPrimitive(c.userId)));
                out.add(cm);
            }
            return stub.ok200(out);
        }
        if (c.match("POST", "api/social/comment") != null) {
            if (store.get("posts", str(in, "postId")) == null) return stub.fail(404, "Post not found");
            in.addProperty("userId", c.userId);
            in.addProperty("username", c.username);
            return stub.ok200(store.add("comments", in));
        }
        if ((v = c.match("DELETE", "api/social/comment/{}")) != null) return stub.ok200(store.remove("comments", v[0]) == null ? null : true);
        if (c.match("GET", "api/social/trending") != null) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject p : store.list("posts")) for (JsonElement t : arr(p, "hashtags")) counts.merge(t.getAsString().toLowerCase(), 1, Integer::sum);
            List<Map<String, Object>> out = new ArrayList<>();
            counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                    .forEach(e -> out.add(Map.of("tag", e.getKey(), "postCount", e.getValue())));
            return stub.ok200(out);
        }
        // ── moderation
        if ((v = c.match("POST", "api/social/users/{}/mute")) != null || (v = c.match("POST", "api/social/users/{}/block")) != null) {
            JsonObject m = new JsonObject();
            m.addProperty("ownerId", c.userId);
            m.addProperty("userId", resolve(v[0]));
            store.add(c.path.endsWith("/mute") ? "mutes" : "blocks", m);
            return stub.ok200(null);
        }
        if (c.match("POST", "api/social/reports") != null) {
            in.addProperty("reporterId", c.userId);
            store.add("reports", in);
            return stub.ok200(null);
        }
        // ── search
        if (c.match("GET", "api/search/posts") != null) {
            String q = String.valueOf(c.query("query")).toLowerCase(), tag = q.startsWith("#") ? q.substring(1) : q;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : posts(c, p -> str(p, "content").toLowerCase().contains(q)
                    || arr(p, "hashtags").contains(new JsonPrimitive(tag)))) out.add(view(p, c));
            return stub.ok200(out);
        }
        if (c.match("GET", "api/search/users") != null) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, String> u : users(c.query("query")).entrySet())
                out.add(Map.of("id", u.getValue(), "username", u.getKey(), "email", "", "displayName", displayName(u.getValue(), u.getKey())));
            return stub.ok200(out);
        }
        // ── profiles and follows
        if (c.match("GET", "api/home/profile") != null) return stub.ok200(profile(c.userId));
        if (c.match("PUT", "api/home/profile") != null || c.match("PUT", "api/users/me/birth-info") != null) {
            if (in.has("profilePhotoUrl")) in.add("avatarUrl", in.get("profilePhotoUrl"));
            profile(c.userId);
            store.update("profiles", c.userId, in);
            return stub.ok200(c.path.endsWith("birth-info") ? null : profile(c.userId));
        }
        if ((v = c.match("GET", "api/home/profile/{}")) != null) {
            JsonObject p = profile(resolve(v[0]));
            return p == null ? stub.fail(404, "User not found") : stub.ok200(p);
        }
        if ((v = c.match("POST", "api/users/{}/follow")) != null || (v = c.match("DELETE", "api/users/{}/unfollow")) != null) {
            String target = resolve(v[0]);
            if (name(target) == null) return stub.fail(404, "User not found");
            List<JsonObject> existing = store.list("follows", f -> c.userId.equals(str(f, "followerId")) && target.equals(str(f, "userId")));
            if (c.method.equals("POST")) {
                if (!existing.isEmpty()) return stub.fail(409, "Already following");
                JsonObject f = new JsonObject();
                f.addProperty("followerId", c.userId);
                f.addProperty("userId", target);
                store.add("follows", f);
            } else {
                existing.forEach(f -> store.remove("follows", str(f, "id")));
            }
            return stub.ok200(Map.of("message", c.method.equals("POST") ? "Following" : "Unfollowed",
                    "followerCount", followers(target), "followingCount", following(target)));
        }
        if ((v = c.match("GET", "api/users/{}/follow-status")) != null) {
            String target = resolve(v[0]);
            return stub.ok200(Map.of("isFollowing", store.list("follows", f -> c.userId.equals(str(f, "followerId")) && target.equals(str(f, "userId"))).size() > 0,
                    "followerCount", followers(target), "followingCount", following(target)));
        }
        if (c.match("POST", "api/users/me/device") != null) {
            in.addProperty("userId", c.userId);
            store.add("devices", in);
            return stub.ok200(null);
        }
        if (c.match("POST", "api/media/upload") != null) return upload(c);
        // ── friends
        if (c.match("GET", "api/friends") != null || c.match("GET", "api/friends/search") != null) {
            String q = c.query("q") == null ? "" : c.query("q").toLowerCase();
            List<JsonObject> friends = store.list("friends", f -> c.userId.equals(str(f, "ownerId")) && str(f, "username").toLowerCase().contains(q));
            int start = c.query("start") == null ? 0 : Integer.parseInt(c.query("start"));
            int limit = c.query("limit") == null ? friends.size() : Integer.parseInt(c.query("limit"));
            return stub.ok200(Map.of("friends", friends.subList(Math.min(start, friends.size()), Math.min(friends.size(), start + limit)), "total", friends.size()));
        }
        if (c.match("GET", "api/friends/users/search") != null) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, String> u : users(c.query("q")).entrySet()) {
                if (u.getValue().equals(c.userId)) continue;
                out.add(Map.of("userId", u.getValue(), "username", u.getKey(), "displayName", displayName(u.getValue(), u.getKey()), "isFriend", friend(c, u.getValue()) != null));
            }
            return stub.ok200(Map.of("users", out));
        }
        if ((v = c.match("GET", "api/friends/{}")) != null) {
            JsonObject f = friend(c, v[0]);
            return f == null ? stub.fail(404, "Not a friend") : stub.ok200(f);
        }
        if ((v = c.match("POST", "api/friends/{}")) != null) {
            String name = name(v[0]);
            if (name == null) return stub.fail(404, "User not found");
            if (v[0].equals(c.userId)) return stub.fail(400, "You can't befriend yourself");
            if (friend(c, v[0]) != null) return stub.fail(409, "Already friends");
            JsonObject f = new JsonObject();
            f.addProperty("ownerId", c.userId);
            f.addProperty("userId", v[0]);
            f.addProperty("username", name);
            f.addProperty("displayName", displayName(v[0], name));
            store.add("friends", f);
            return stub.ok200(Map.of("success", true, "message", "Friend added"));
        }
        if ((v = c.match("DELETE", "api/friends/{}")) != null) {
            JsonObject f = friend(c, v[0]);
            if (f == null) return stub.fail(404, "Not a friend");
            store.remove("friends", str(f, "id"));
            return stub.ok200(Map.of("success", true, "message", "Friend removed"));
        }
        // ── the user's vehicles and the catalogue
        if (c.path.equals("api/users/me/vehicles") && c.method.equals("GET")) return stub.ok200(store.list("memberVehicles", o -> c.userId.equals(str(o, "ownerId"))));
        if (c.path.equals("api/users/me/vehicles") && c.method.equals("POST")) {
            in.addProperty("ownerId", c.userId);
            return stub.ok200(store.add("memberVehicles", in));
        }
        if (c.path.startsWith("api/users/me/vehicles/")) return stub.rest(c, "api/users/me/vehicles", "memberVehicles", true);
        if (c.match("GET", "api/vehicles/years") != null) {
            List<Integer> years = new ArrayList<>();
            for (int y = Year.now().getValue() + 1; y >= 1981; y--) years.add(y);
            return stub.ok200(Map.of("minYear", 1981, "maxYear", years.get(0), "years", years));
        }
        if (c.match("GET", "api/vehicles/makes") != null) {
            String q = c.query("query") == null ? "" : c.query("query").toLowerCase();
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject m : store.list("vehicleMakes", m -> str(m, "makeName").toLowerCase().contains(q)))
                out.add(Map.of("makeId", m.get("makeId").getAsInt(), "makeName", str(m, "makeName")));
            return stub.ok200(out);
        }
        if ((v = c.match("GET", "api/vehicles/makes/{}/models")) != null) {
            JsonObject m = store.get("vehicleMakes", v[0]);
            return m == null ? stub.fail(404, "Unknown make") : stub.ok200(m);
        }
        if ((v = c.match("GET", "api/vehicles/vin/{}")) != null) return decodeVin(v[0].toUpperCase());
        return null;
    }

    // ── posts

    private JsonObject newPost(StubServer.Call c, JsonObject in) {
        in.addProperty("userId", c.userId);
        in.addProperty("username", c.username);
        in.addProperty("displayName", displayName(c.userId, c.username));
        JsonArray options = arr(in, "pollOptions");
        if (options.size() >= 2) {
            JsonObject poll = new JsonObject();
            String pollId = UUID.randomUUID().toString();
            poll.addProperty("id", pollId);
            poll.addProperty("question", str(in, "content"));
            JsonArray list = new JsonArray();
            for (int i = 0; i < options.size(); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(i + 1));
                o.addProperty("text", options.get(i).getAsString());
                list.add(o);
            }
            poll.add("options", list);
            in.add("poll", poll);
            in.addProperty("pollId", pollId);
        }
        JsonArray tags = new JsonArray();
        for (JsonElement t : arr(in, "hashtags")) tags.add(t.getAsString().toLowerCase());
        in.add("hashtags", tags);
        return store.add("posts", in);
    }

    /** The posts the caller sees (not of users they muted or blocked) that pass the test, newest first. */
    private List<JsonObject> posts(StubServer.Call c, Predicate<JsonObject> test) {
        List<String> hidden = new ArrayList<>();
        for (String coll : List.of("mutes", "blocks")) for (JsonObject m : store.list(coll, m -> c.userId.equals(str(m, "ownerId")))) hidden.add(str(m, "userId"));
        List<JsonObject> out = store.list("posts", p -> !hidden.contains(str(p, "userId")) && test.test(p));
        out.sort(Comparator.comparingLong((JsonObject p) -> p.get("createdAt").getAsLong()).reversed());
        return out;
    }

    private MockResponse feed(StubServer.Call c, Predicate<JsonObject> test) {
        List<JsonObject> all = posts(c, test);
        int offset = c.query("offset") == null ? 0 : Integer.parseInt(c.query("offset"));
        int limit = c.query("limit") == null ? 20 : Integer.parseInt(c.query("limit"));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject p : all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit))) page.add(view(p, c));
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody(StubServer.GSON.toJson(Map.of("posts", page, "hasMore", offset + limit < all.size())));
    }

    /** The post as the caller sees it: counts and the caller's own like, bookmark, reactions and vote. */
    private JsonObject view(JsonObject p, StubServer.Call c) {
        JsonObject v = p.deepCopy();
        String id = str(p, "id");
        JsonPrimitive me = new JsonPrimitive(c.userId);
        v.addProperty("timestamp", p.get("createdAt").getAsLong());
        v.addProperty("likeCount", arr(p, "likedBy").size());
        v.addProperty("isLiked", arr(p, "likedBy").contains(me));
        v.addProperty("isBookmarked", arr(p, "bookmarkedBy").contains(me));
        v.addProperty("commentCount", store.list("comments", o -> id.equals(str(o, "postId"))).size());
        v.addProperty("repostCount", store.list("posts", o -> id.equals(str(o, "repostOfId"))).size());
        v.addProperty("quoteCount", store.list("posts", o -> id.equals(str(o, "quotePostId"))).size());
        JsonObject counts = new JsonObject();
        JsonArray mine = new JsonArray();
        for (Map.Entry<String, JsonElement> r : obj(p, "reactions").entrySet()) {
            int n = r.getValue().getAsJsonArray().size();
            if (n > 0) counts.addProperty(r.getKey(), n);
            if (r.getValue().getAsJsonArray().contains(me)) mine.add(r.getKey());
        }
        v.add("reactionCounts", counts);
        v.add("userReactions", mine);
        if (p.has("poll")) {
            JsonObject votes = obj(p, "votes"), poll = v.getAsJsonObject("poll");
            for (JsonElement o : poll.getAsJsonArray("options")) {
                String option = str(o.getAsJsonObject(), "id");
                o.getAsJsonObject().addProperty("voteCount", votes.entrySet().stream().filter(e -> e.getValue().getAsString().equals(option)).count());
            }
            poll.addProperty("totalVotes", votes.size());
            if (votes.has(c.userId)) v.addProperty("userVotedPollOptionId", votes.get(c.userId).getAsString());
        }
        return v;
    }

    /** Adds or removes (on == null: flips) the caller in the item's list field. */
    private MockResponse toggle(StubServer.Call c, String id, String field, Boolean on) { return toggle(c, id, field, on, "posts"); }

    private MockResponse toggle(StubServer.Call c, String id, String field, Boolean on, String collection) {
        JsonObject item = store.get(collection, id);
        if (item == null) return stub.fail(404, "Not found: " + id);
        JsonArray list = list(item, field);
        addTo(list, c.userId, on == null ? !list.contains(new JsonPrimitive(c.userId)) : on);
        return stub.ok200(null);
    }

    /** Changes the caller's own post; 403 for another's. */
    private MockResponse own(StubServer.Call c, String id, java.util.function.Consumer<JsonObject> change) {
        JsonObject p = store.get("posts", id);
        if (p == null) return stub.fail(404, "Post not found");
        if (!c.userId.equals(str(p, "userId"))) return stub.fail(403, "Not your post");
        change.accept(p);
        return stub.ok200(null);
    }

    // ── users, profiles, friends

    /** User name -> id of the users whose name contains the query. */
    private Map<String, String> users(String query) {
        String q = query == null ? "" : query.toLowerCase();
        Map<String, String> out = new LinkedHashMap<>();
        stub.userIds().forEach((name, id) -> { if (name.toLowerCase().contains(q)) out.put(name, id); });
        return out;
    }

    private String name(String id) {
        for (Map.Entry<String, String> u : stub.userIds().entrySet()) if (u.getValue().equals(id)) return u.getKey();
        return null;
    }

    /** A user id from an id or a user name. */
    private String resolve(String idOrName) { String id = stub.userId(idOrName); return id != null ? id : idOrName; }

    /** The user's profile display name, or the fallback when the profile has none. */
    String displayName(String id, String fallback) {
        JsonObject p = store.get("profiles", id);
        return p != null && p.has("displayName") && !p.get("displayName").isJsonNull() ? p.get("displayName").getAsString() : fallback;
    }

    /** The user's profile (made on first use) with the follower count; null for an unknown user. */
    private JsonObject profile(String id) {
        String name = name(id);
        if (name == null) return null;
        JsonObject p = store.get("profiles", id);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("id", id);
            p.addProperty("userId", id);
            p.addProperty("username", name);
            p = store.add("profiles", p);
        }
        JsonObject v = p.deepCopy();
        v.addProperty("followerCount", followers(id));
        return v;
    }

    private int followers(String id) { return store.list("follows", f -> id.equals(str(f, "userId"))).size(); }

    private int following(String id) { return store.list("follows", f -> id.equals(str(f, "followerId"))).size(); }

    private JsonObject friend(StubServer.Call c, String id) {
        List<JsonObject> f = store.list("friends", o -> c.userId.equals(str(o, "ownerId")) && id.equals(str(o, "userId")));
        return f.isEmpty() ? null : f.get(0);
    }

    /** Keeps the multipart upload's file and answers its URL. */
    private MockResponse upload(StubServer.Call c) {
        String body = new String(c.bytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
        int start = body.indexOf("filename=");
        if (start < 0) return stub.fail(400, "No file");
        int header = body.indexOf("\r\n\r\n", start) + 4, end = body.indexOf("\r\n--", header);
        String type = body.substring(start, header).replaceAll("(?s).*Content-Type: ([^\r\n]+).*", "$1");
        String path = "/media/uploads/" + UUID.randomUUID();
        stub.putFile(path, java.util.Arrays.copyOfRange(c.bytes(), header, end), type.contains("filename=") ? "application/octet-stream" : type);
        return stub.ok200(Map.of("url", "https://" + StubServer.HOSTS.get(0) + path));
    }

    // ── VIN

    private static final String YEARS = "ABCDEFGHJKLMNPRSTVWXY123456789", VIN = "0123456789ABCDEFGHJKLMNPRSTUVWXYZ";
    private static final int[] WEIGHTS = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};
    private static final String VALUES = "0123456789" + "12345678" + "12345" + "7" + "9" + "23456789";

    /** Decodes a 17-character VIN: check digit, maker (the catalogue's WMI), country, model year. */
    private MockResponse decodeVin(String vin) {
        if (vin.length() != 17 || !vin.chars().allMatch(ch -> VIN.indexOf(ch) >= 0)) return stub.fail(400, "Invalid VIN");
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += WEIGHTS[i] * (VALUES.charAt(VIN.indexOf(vin.charAt(i))) - '0');
        char check = sum % 11 == 10 ? 'X' : (char) ('0' + sum % 11);
        if (vin.charAt(8) != check) return stub.fail(400, "Invalid VIN check digit");
        String wmi = vin.substring(0, 3);
        List<JsonObject> makes = store.list("vehicleMakes", m -> arr(m, "wmi").contains(new JsonPrimitive(wmi)));
        int year = 1980 + YEARS.indexOf(vin.charAt(9)) + (Character.isLetter(vin.charAt(6)) ? 30 : 0);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("vin", vin);
        if (!makes.isEmpty()) out.put("make", str(makes.get(0), "makeName"));
        out.put("modelYear", String.valueOf(year));
        out.put("plantCountry", country(vin.charAt(0)));
        return stub.ok200(out);
    }

    private static String country(char c) {
        if ("145".indexOf(c) >= 0) return "United States";
        Map<Character, String> m = Map.of('2', "Canada", '3', "Mexico", 'J', "Japan", 'K', "South Korea", 'S', "United Kingdom",
                'W', "Germany", 'Z', "Italy", 'Y', "Sweden", 'V', "France");
        return m.getOrDefault(c, "Unknown");
    }

    // ── JSON

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The object's child object, made when missing. */
    private static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    /** The object's child array, made when missing. */
    private static JsonArray list(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static void addTo(JsonArray list, String value, boolean on) {
        JsonPrimitive p = new JsonPrimitive(value);
        if (on && !list.contains(p)) list.add(p);
        if (!on) list.remove(p);
    }
}
