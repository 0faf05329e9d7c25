package info.garteria.app2.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for JS8Call, the HF radio program (a host program) that the app's HFRadioModem and
 * TransportManager reach over its TCP API on 127.0.0.1:2442, one JSON message a line. It keeps what
 * it is sent (the dial frequency, the speed, the TX text, the messages to transmit) and answers the
 * modem's queries from that: RIG.GET_FREQ, MODE.GET_SPEED, TX.GET_TEXT, RX.GET_TEXT (the band
 * activity text, which holds its own transmissions) and RX.GET_CALL_ACTIVITY (the callsigns it has
 * called). No radio is keyed; the run reads what was transmitted through {@link #log()}.
 */
public final class Js8Call implements Closeable {
    public static final int PORT = 2442;
    private final ServerSocket server = new ServerSocket();
    private final List<String> log = new ArrayList<>();
    private final Map<String, Long> calls = new LinkedHashMap<>();
    private long frequencyHz;
    private int speed;
    private String txText = "";

    /** Listens on 127.0.0.1:2442 with the rig on the given dial frequency. */
    public Js8Call(long dialFrequencyHz) throws IOException {
        frequencyHz = dialFrequencyHz;
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), PORT));
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    daemon(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "js8call-stand-in");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket client) {
        try (client; BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(client.getOutputStream(), true)) {
            for (String line; (line = in.readLine()) != null; ) {
                String reply = answer(JsonParser.parseString(line).getAsJsonObject());
                if (reply != null) out.println(reply);
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something that is not a message: drop the connection
        }
    }

    private synchronized String answer(JsonObject message) {
        JsonElement value = message.get("value");
        switch (message.get("type").getAsString()) {
            case "RIG.GET_FREQ": return reply("RIG.FREQ", frequencyHz);
            case "RIG.SET_FREQ": frequencyHz = value.getAsLong(); return null;
            case "MODE.GET_SPEED": return reply("MODE.SPEED", speed);
            case "MODE.SET_SPEED": speed = value.getAsInt(); return null;
            case "TX.GET_TEXT": return reply("TX.TEXT", txText);
            case "TX.SET_TEXT": txText = value.getAsString(); return null;
            case "TX.SEND_MESSAGE":
                txText = value.getAsString();
                log.add(txText);
                calls.put(txText.split(" ", 2)[0], System.currentTimeMillis() / 1000);
                notifyAll();
                return null;
            case "RX.GET_TEXT": return reply("RX.TEXT", String.join("\n", log));
            case "RX.GET_CALL_ACTIVITY": {
                JsonObject activity = new JsonObject();
                calls.forEach((call, utc) -> {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("UTC", utc);
                    activity.add(call, entry);
                });
                return reply("RX.CALL_ACTIVITY", activity);
            }
            default: return null;
        }
    }

    private static String reply(String type, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("value", StubServer.GSON.toJsonTree(value));
        return o.toString();
    }

    /** The messages transmitted so far, oldest first. */
    public synchronized List<String> log() { return new ArrayList<>(log); }

    /** Waits until a transmitted message contains the text; false on timeout. */
    public synchronized boolean awaitTransmission(String text, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (log.stream().noneMatch(m -> m.contains(text))) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            wait(left);
        }
        return true;
    }

    public synchronized long frequencyHz() { return frequencyHz; }

    public synchronized int speed() { return speed; }

    @Override public void close() throws IOException { server.close(); }
}
