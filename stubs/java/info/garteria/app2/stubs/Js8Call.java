package info.garteria.app2.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for JS8Call, the HF radio program (a host program) that the app's HFRadioModem and
 * TransportManager reach over its TCP API on 127.0.0.1:2442, one JSON message a line. It keeps what
 * it is sent (the dial frequency, the speed, the TX text, the messages to transmit) and answers the
 * modem's queries from that: RIG.GET_FREQ, MODE.GET_SPEED, TX.GET_TEXT, RX.GET_TEXT (the last
 * message heard) and RX.GET_CALL_ACTIVITY (the callsigns it has called). No radio is keyed; the run
 * reads what was transmitted and heard through {@link #log()}. It also plays the HF gateway
 * {@link #GATEWAY} (a server): the DATA packet sent to it holds an HTTP request (as
 * IonosphereRequestInterceptor writes it), which it performs against StubServer, and the answer
 * "RSP:&lt;request id&gt;:&lt;Base64 of the gzipped status, Content-Type and body&gt;" is heard.
 */
public final class Js8Call implements Closeable {
    public static final int PORT = 2442;
    public static final String GATEWAY = "YPITHQ";
    private final ServerSocket server = new ServerSocket();
    private final List<String> log = new ArrayList<>();
    private final Map<String, Long> calls = new LinkedHashMap<>();
    private long frequencyHz;
    private int speed;
    private String txText = "", heard = "";
    private final Map<String, String[]> packets = new HashMap<>(); // the gateway's DATA chunks, by sequence id
    private final OkHttpClient web = new OkHttpClient();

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

    private synchronized String answer(JsonObject message) throws IOException {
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
                if (txText.startsWith(GATEWAY + " MSG DATA:")) gateway(txText.substring(GATEWAY.length() + 10).split(":", 5));
                notifyAll();
                return null;
            case "RX.GET_TEXT": return reply("RX.TEXT", heard);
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

    /** One DATA chunk (sequence id, index, total, CRC, Base64) to the gateway; the last one has it answer. */
    private void gateway(String[] chunk) throws IOException {
        String[] chunks = packets.computeIfAbsent(chunk[0], k -> new String[Integer.parseInt(chunk[2])]);
        chunks[Integer.parseInt(chunk[1])] = chunk[4];
        if (Arrays.asList(chunks).contains(null)) return;
        packets.remove(chunk[0]);
        byte[] packet = Base64.getDecoder().decode(String.join("", chunks)); // request id (8), size (4), gzip
        String[] lines; // method, path, query, headers, "", body
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(packet, 12, packet.length - 12))) {
            lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n", -1);
        }
        Headers.Builder headers = new Headers.Builder();
        int i = 3;
        for (; !lines[i].isEmpty(); i++) headers.add(lines[i]);
        String body = String.join("\n", Arrays.copyOfRange(lines, i + 1, lines.length)), type = headers.get("Content-Type");
        Request request = new Request.Builder().headers(headers.build())
                .url("https://" + StubServer.HOSTS.get(0) + lines[1] + (lines[2].isEmpty() ? "" : "?" + lines[2]))
                .method(lines[0], lines[0].equals("GET") ? null : RequestBody.create(body, type == null ? null : MediaType.parse(type)))
                .build();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (Response response = web.newCall(request).execute(); GZIPOutputStream out = new GZIPOutputStream(answer)) {
            out.write((response.code() + "\nContent-Type: " + response.header("Content-Type", "application/json")
                    + "\n\n" + response.body().string()).getBytes(StandardCharsets.UTF_8));
        }
        heard = "RSP:" + new String(packet, 0, 8, StandardCharsets.UTF_8) + ":" + Base64.getEncoder().encodeToString(answer.toByteArray());
        log.add(heard);
    }

    private static String reply(String type, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("value", StubServer.GSON.toJsonTree(value));
        return o.toString();
    }

    /** The messages transmitted and heard so far, oldest first. */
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
