/*
 * Answers requests under api/video/ by reading and changing JSON objects in the shared stub store,
 * kept in named collections such as video.rooms, video.participants, video.recordings, video.chat,
 * video.polls and video.whiteboards, and returns null for any other path so the request is left to
 * other areas. Participant records tie a room to a user through roomId and userId, and the private
 * lookups inRoom, connected and participant filter the store on those fields. A room's
 * participantCount is recomputed from its connected participants on join and leave. Handlers
 * change the stored objects in place, and a request no route matches goes to the store's generic
 * rest handling for rooms.
 */
package info.garteria.app2.stubs;

import static info.garteria.app2.stubs.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the app's video-room server (api/video/, as VideoRoomApiService calls it): rooms,
 * participants (joined by the signed-in user; a room with a waiting room holds others there until
 * the host admits them), chat, invites, recordings, screen share, reactions, hand raise, breakout
 * rooms, polls and whiteboards, all in the stub's store. The media itself is not part of it.
 */
public final class VideoRoomApi implements StubServer.Area {
    private static final String BASE = "api/video/";
    private final StubServer stub;

    public VideoRoomApi(StubServer stub) { this.stub = stub; }

    /** The reactions sent to the room, oldest first. */
    public List<JsonObject> reactions(String roomId) {
        synchronized (stub) { return stub.store.list("video.reactions", o -> roomId.equals(str(o, "roomId"))); }
    }

    @Override public MockResponse handle(StubServer.Call c) {
        if (!c.path.startsWith(BASE)) return null;
        String u = c.userId;
        String[] id;
        if (c.path.equals(BASE + "rooms") && c.method.equals("POST")) {
            JsonObject room = c.json();
            room.addProperty("createdBy", u);
            room.addProperty("status", "waiting");
            room.addProperty("participantCount", 0);
            room.addProperty("roomCode", Integer.toString(stub.store.list("video.rooms").size() + 1000));
            return stub.ok200(stub.store.add("video.rooms", room));
        }
        if ((id = c.match("PUT", BASE + "rooms/{}/settings")) != null) {
            JsonObject room = stub.store.update("video.rooms", id[0], c.json());
            return room == null ? stub.fail(404, "No such room") : stub.ok200(room);
        }
        if ((id = c.match("POST", BASE + "rooms/{}/join")) != null) {
            JsonObject room = stub.store.get("video.rooms", id[0]);
            if (room == null) return stub.fail(404, "No such room");
            String password = str(room, "password");
            if (password != null && !password.isEmpty() && !u.equals(str(room, "createdBy")) && !password.equals(str(c.json(), "password"))) return stub.fail(403, "Wrong room password");
            JsonObject p = participant(id[0], u);
            if (p == null) {
                p = new JsonObject();
                p.addProperty("roomId", id[0]);
                p.addProperty("userId", u);
                p.addProperty("displayName", c.username);
                boolean host = u.equals(str(room, "createdBy"));
                p.addProperty("role", host ? "host" : "participant");
                boolean waiting = !host && room.has("enableWaitingRoom") && room.get("enableWaitingRoom").getAsBoolean();
                p.addProperty("status", waiting ? "waiting_room" : "connected");
                p.addProperty("audioEnabled", !(room.has("muteOnJoin") && room.get("muteOnJoin").getAsBoolean()));
                p.addProperty("videoEnabled", !(room.has("videoOffOnJoin") && room.get("videoOffOnJoin").getAsBoolean()));
                p.addProperty("joinedAt", System.currentTimeMillis());
                p = stub.store.add("video.participants", p);
                room.addProperty("status", "active");
                room.addProperty("participantCount", connected(id[0]).size());
            }
            return stub.ok200(p);
        }
        if ((id = c.match("POST", BASE + "rooms/{}/leave")) != null) {
            JsonObject p = participant(id[0], u);
            if (p == null) return stub.fail(404, "Not in the room");
            stub.store.remove("video.participants", str(p, "id"));
            stub.store.set("video.rooms", id[0], "participantCount", connected(id[0]).size());
            return stub.ok200(null);
        }
        if ((id = c.match("GET", BASE + "rooms/{}/participants")) != null) return stub.ok200(connected(id[0]));
        if ((id = c.match("GET", BASE + "rooms/{}/waiting-room")) != null) {
            String room = id[0];
            return stub.ok200(stub.store.list("video.participants", o -> room.equals(str(o, "roomId")) && "waiting_room".equals(str(o, "status"))));
        }
        if ((id = c.match("POST", BASE + "rooms/{}/waiting-room/{}/admit")) != null) {
            JsonObject p = participant(id[0], id[1]);
            if (p == null) return stub.fail(404, "Not waiting");
            p.addProperty("status", "connected");
            return stub.ok200(null);
        }
        if ((id = c.match("PUT", BASE + "rooms/{}/participants/{}")) != null) {
            JsonObject p = participant(id[0], id[1]), in = c.json();
            if (p == null) return stub.fail(404, "No such participant");
            if (in.has("role")) p.add("role", in.get("role"));
            if (in.has("isMuted")) p.addProperty("audioEnabled", !in.get("isMuted").getAsBoolean());
            if (in.has("isCameraOn")) p.add("videoEnabled", in.get("isCameraOn"));
            return stub.ok200(p);
        }
        if ((id = c.match("POST", BASE + "rooms/{}/hand-raise")) != null) {
            JsonObject p = participant(id[0], u);
            if (p == null) return stub.fail(404, "Not in the room");
            p.addProperty("handRaised", !(p.has("handRaised") && p.get("handRaised").getAsBoolean()));
            return stub.ok200(null);
        }
        if ((id = c.match("POST", BASE + "rooms/{}/screen-share/{}")) != null) {
            JsonObject p = participant(id[0], u);
            if (p == null) return stub.fail(404, "Not in the room");
            p.addProperty("screenSharing", id[1].equals("start"));
            JsonObject session = new JsonObject();
            session.addProperty("id", str(p, "id"));
            session.addProperty("roomId", id[0]);
            return stub.ok200(session);
        }
        if ((id = c.match("POST", BASE + "rooms/{}/recording/{}")) != null) {
            String room = id[0];
            JsonObject rec = stub.store.list("video.recordings", o -> room.equals(str(o, "roomId")) && "recording".equals(str(o, "status")))
                    .stream().findFirst().orElse(null);
            if (id[1].equals("start")) {
                if (rec != null) return stub.fail(409, "Already recording");
                rec = new JsonObject();
                rec.addProperty("roomId", id[0]);
                rec.addProperty("startedBy", u);
                rec.addProperty("status", "recording");
                rec.addProperty("startedAt", System.currentTimeMillis());
                return stub.ok200(stub.store.add("video.recordings", rec));
            }
            if (rec == null) return stub.fail(409, "Not recording");
            rec.addProperty("status", "completed");
            rec.addProperty("stoppedAt", System.currentTimeMillis());
            rec.addProperty("durationSeconds", (rec.get("stoppedAt").getAsLong() - rec.get("startedAt").getAsLong()) / 1000);
            return stub.ok200(rec);
        }
        if ((id = c.match("GET", BASE + "rooms/{}/recordings")) != null) return stub.ok200(inRoom("video.recordings", id[0]));
        if ((id = c.match("POST", BASE + "rooms/{}/chat")) != null) {
            JsonObject m = c.json();
            m.addProperty("roomId", id[0]);
            m.addProperty("userId", u);
            m.addProperty("displayName", c.username);
            return stub.ok200(stub.store.add("video.chat", m));
        }
        if ((id = c.match("GET", BASE + "rooms/{}/chat")) != null) return stub.ok200(inRoom("video.chat", id[0]));
        if ((id = c.match("POST", BASE + "rooms/{}/reaction")) != null) {
            JsonObject r = c.json();
            r.addProperty("roomId", id[0]);
            r.addProperty("userId", u);
            stub.store.add("video.reactions", r);
            return stub.ok200(null);
        }
        if ((id = c.match("POST", BASE + "rooms/{}/invite")) != null) {
            JsonObject inv = c.json();
            inv.addProperty("roomId", id[0]);
            inv.addProperty("invitedBy", u);
            inv.addProperty("status", "pending");
            return stub.ok200(stub.store.add("video.invites", inv));
        }
        if (c.match("GET", BASE + "invites") != null) {
            return stub.ok200(stub.store.list("video.invites", o -> u.equals(str(o, "invitedUserId")) && "pending".equals(str(o, "status"))));
        }
        if ((id = c.match("POST", BASE + "invites/{}/respond")) != null) {
            JsonObject inv = stub.store.get("video.invites", id[0]);
            if (inv == null || !u.equals(str(inv, "invitedUserId"))) return stub.fail(404, "No such invite");
            inv.addProperty("status", c.json().has("accept") && c.json().get("accept").getAsBoolean() ? "accepted" : "declined");
            return stub.ok200(inv);
        }
        if ((id = c.match("POST", BASE + "rooms/{}/polls")) != null) {
            JsonObject poll = c.json();
            poll.addProperty("roomId", id[0]);
            poll.addProperty("createdBy", u);
            poll.addProperty("status", "active");
            poll.add("voters", new JsonArray());
            poll = stub.store.add("video.polls", poll);
            int n = 0;
            for (JsonElement o : poll.getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject();
                option.addProperty("id", str(poll, "id") + "-" + (++n));
                option.addProperty("pollId", str(poll, "id"));
                option.addProperty("voteCount", 0);
            }
            return stub.ok200(poll);
        }
        if ((id = c.match("POST", BASE + "rooms/{}/polls/{}/{}")) != null) {
            JsonObject poll = stub.store.get("video.polls", id[1]);
            if (poll == null) return stub.fail(404, "No such poll");
            if (id[2].equals("close")) {
                poll.addProperty("status", "closed");
                poll.addProperty("closedAt", System.currentTimeMillis());
                return stub.ok200(poll);
            }
            if (!"active".equals(str(poll, "status"))) return stub.fail(409, "The poll is closed");
            JsonArray voters = poll.getAsJsonArray("voters");
            if (voters.contains(new com.google.gson.JsonPrimitive(u))) return stub.fail(409, "Already voted");
            for (JsonElement o : poll.getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject();
                if (option.get("id").getAsString().equals(str(c.json(), "optionId"))) {
                    option.addProperty("voteCount", option.get("voteCount").getAsInt() + 1);
                    voters.add(u);
                    return stub.ok200(null);
                }
            }
            return stub.fail(404, "No such option");
        }
        if ((id = c.match("POST", BASE + "rooms/{}/breakout-rooms/{}/{}")) != null) {
            JsonObject b = stub.store.get("video.breakout-rooms", id[1]);
            if (b == null) return stub.fail(404, "No such breakout room");
            if (id[2].equals("assign")) {
                b.addProperty("participantCount", b.get("participantCount").getAsInt() + 1);
                return stub.ok200(null);
            }
            b.addProperty("status", id[2].equals("start") ? "active" : "ended");
            return stub.ok200(b);
        }
        for (String name : new String[] {"breakout-rooms", "whiteboards", "polls"}) {
            if ((id = c.match("POST", BASE + "rooms/{}/" + name)) != null || (id = c.match("GET", BASE + "rooms/{}/" + name)) != null) {
                String collection = "video." + name;
                if (c.method.equals("GET")) return stub.ok200(inRoom(collection, id[0]));
                JsonObject item = c.json();
                item.addProperty("roomId", id[0]);
                item.addProperty("createdBy", u);
                item.addProperty("status", name.equals("whiteboards") ? "active" : "pending");
                item.addProperty("participantCount", 0);
                return stub.ok200(stub.store.add(collection, item));
            }
        }
        if ((id = c.match("PUT", BASE + "rooms/{}/whiteboards/{}")) != null) {
            JsonObject board = stub.store.update("video.whiteboards", id[1], c.json());
            return board == null ? stub.fail(404, "No such whiteboard") : stub.ok200(board);
        }
        return stub.rest(c, BASE + "rooms", "video.rooms", true);
    }

    private List<JsonObject> inRoom(String collection, String roomId) {
        return stub.store.list(collection, o -> roomId.equals(str(o, "roomId")));
    }

    private List<JsonObject> connected(String roomId) {
        return stub.store.list("video.participants", o -> roomId.equals(str(o, "roomId")) && "connected".equals(str(o, "status")));
    }

    private JsonObject participant(String roomId, String userId) {
        return stub.store.list("video.participants", o -> roomId.equals(str(o, "roomId")) && userId.equals(str(o, "userId")))
                .stream().findFirst().orElse(null);
    }
}
