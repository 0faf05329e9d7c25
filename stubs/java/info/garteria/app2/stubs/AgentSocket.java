package info.garteria.app2.stubs;

import static info.garteria.app2.stubs.StubServer.str;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.*;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Plain stand-in for the self-hosted agent behind the WebSocket /ws/agent (a model server that
 * can't be had here), in the message format AgentWebSocketManager reads. Each chat.send is answered
 * from its own content: one tool call (text_stats, which counts the message's words and
 * characters), then the reply built from the message and that count, streamed word by word as
 * cumulative chat.delta messages and closed by chat.final and lifecycle.end; chat.abort stops the
 * stream where it is. Only signed-in users reach it (the stub answers 401 otherwise).
 */
public final class AgentSocket implements StubServer.Area {
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final Set<WebSocket> open = Collections.synchronizedSet(new HashSet<>());
    private volatile long delayMillis = 40;

    /** The texts of the chat.send messages received, oldest first. */
    public List<String> messages() { return new ArrayList<>(received); }

    /** Pause between two streamed words (40 ms unless set). */
    public void setStreamDelayMillis(long millis) { delayMillis = millis; }

    /** Drops every open agent socket, as a lost connection does. */
    public void dropSockets() { for (WebSocket ws : new ArrayList<>(open)) ws.close(1001, "Going away"); }

    @Override public MockResponse handle(StubServer.Call c) {
        return c.match("GET", "ws/agent") == null ? null : new MockResponse().withWebSocketUpgrade(new Listener());
    }

    private final class Listener extends WebSocketListener {
        private volatile String abortedRun;

        @Override public void onOpen(WebSocket ws, Response response) { open.add(ws); send(ws, "auth.ok", null, null); }
        @Override public void onClosing(WebSocket ws, int code, String reason) { ws.close(1000, null); open.remove(ws); }
        @Override public void onFailure(WebSocket ws, Throwable t, Response response) { open.remove(ws); }

        @Override public void onMessage(WebSocket ws, String text) {
            JsonObject in;
            try { in = JsonParser.parseString(text).getAsJsonObject(); }
            catch (RuntimeException e) { send(ws, "error", "message", "Malformed message"); return; }
            String type = str(in, "type");
            if ("ping".equals(type)) send(ws, "pong", null, null);
            else if ("chat.abort".equals(type)) abortedRun = str(in, "runId");
            else if ("chat.send".equals(type)) {
                String message = str(in, "message") == null ? "" : str(in, "message");
                received.add(message);
                new Thread(() -> run(ws, message), "agent-run").start();
            } else send(ws, "error", "message", "Unknown message type: " + type);
        }

        private void run(WebSocket ws, String message) {
            String runId = UUID.randomUUID().toString(), tool = UUID.randomUUID().toString();
            send(ws, "chat.started", runId, null);
            send(ws, "lifecycle.start", runId, null);
            send(ws, "tool.start", runId, tool);
            String[] words = message.trim().split("\\s+");
            send(ws, "tool.result", runId, tool);
            String reply = "You wrote " + words.length + (words.length == 1 ? " word" : " words") + " and "
                    + message.length() + " characters: \"" + message + "\"";
            StringBuilder sent = new StringBuilder();
            for (String word : reply.split(" ")) {
                if (runId.equals(abortedRun)) break;
                sent.append(sent.length() == 0 ? "" : " ").append(word);
                JsonObject delta = json("chat.delta", runId);
                delta.addProperty("text", sent.toString());
                ws.send(delta.toString());
                try { Thread.sleep(delayMillis); } catch (InterruptedException e) { return; }
            }
            JsonObject done = json("chat.final", runId);
            done.addProperty("text", sent.toString());
            ws.send(done.toString());
            send(ws, "lifecycle.end", runId, null);
        }

        private void send(WebSocket ws, String type, String runIdOrKey, String value) {
            JsonObject o = json(type, null);
            if (type.startsWith("tool.")) {
                o.addProperty("runId", runIdOrKey);
                o.addProperty("name", "text_stats");
                o.addProperty("toolCallId", value);
                o.addProperty("isError", false);
            } else if (type.equals("error")) o.addProperty(runIdOrKey, value);
            else if (runIdOrKey != null) o.addProperty("runId", runIdOrKey);
            ws.send(o.toString());
        }

        private JsonObject json(String type, String runId) {
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            if (runId != null) o.addProperty("runId", runId);
            return o;
        }
    }
}
