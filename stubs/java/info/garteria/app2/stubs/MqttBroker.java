package info.garteria.app2.stubs;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's MQTT broker host ({@link #HOST} in stubs/hosts): an in-process Moquette
 * broker (io.moquette:moquette-broker) on 127.0.0.1, plain TCP on {@link #PORT} and TLS on
 * {@link #TLS_PORT} (with {@link StubServer}'s certificate, whose CA the JVM trusts), no persistence.
 * It accepts only the user names and passwords given through {@link #allow}; every client may publish
 * and subscribe to any topic. {@link #publish} is how the stub server itself publishes (e.g. a
 * message sent over REST to the recipients' inbox topics); {@link #awaitPublished} shows what the
 * clients published.
 */
public final class MqttBroker {
    /** The broker's host name in the credentials the stub hands out. */
    public static final String HOST = "mqtt.example";
    public static final int PORT = 1883;
    public static final int TLS_PORT = 8883;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Set<String> subscribed = new HashSet<>(); // topic filters clients subscribed to
    private final Map<String, List<String>> published = new HashMap<>(); // payloads clients published, by topic
    private Server server;

    /** Starts the broker unless it runs already. */
    public synchronized MqttBroker start() throws IOException {
        if (server != null) return this;
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(PORT));
        p.setProperty("ssl_port", String.valueOf(TLS_PORT));
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.epoll", "false");
        Server s = new Server();
        AbstractInterceptHandler subscriptions = new AbstractInterceptHandler() {
            @Override public String getID() { return "stub-subscriptions"; }
            @Override public void onSessionLoopError(Throwable error) { }
            @Override public void onPublish(InterceptPublishMessage message) {
                String payload = message.getPayload().toString(StandardCharsets.UTF_8);
                message.getPayload().release();
                synchronized (MqttBroker.this) {
                    published.computeIfAbsent(message.getTopicName(), k -> new ArrayList<>()).add(payload);
                    MqttBroker.this.notifyAll();
                }
            }
            @Override public void onSubscribe(InterceptSubscribeMessage message) {
                synchronized (MqttBroker.this) { subscribed.add(message.getTopicFilter()); MqttBroker.this.notifyAll(); }
            }
        };
        s.startServer(new MemoryConfig(p), List.of(subscriptions), MqttBroker::tlsContext,
                (clientId, username, password) -> password != null && username != null
                        && new String(password, StandardCharsets.UTF_8).equals(passwords.get(username)), null);
        server = s;
        return this;
    }

    /** The TLS listener's keys: the stub server's certificate for {@link #HOST}. */
    private static SslContext tlsContext() {
        try {
            return SslContextBuilder.forServer(StubServer.trustStubCa().keyManager()).build();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized boolean isRunning() { return server != null; }

    public void stop() {
        Server running;
        synchronized (this) { // the broker's threads take this lock, so it stops outside it
            running = server;
            server = null;
            subscribed.clear();
            published.clear();
        }
        if (running != null) running.stopServer();
    }

    /** Waits until some client has subscribed to the topic filter (e.g. "msg/{userId}/inbox"). */
    public synchronized boolean awaitSubscription(String topicFilter, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!subscribed.contains(topicFilter)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            wait(left);
        }
        return true;
    }

    /**
     * Waits until clients have published at least count messages on the topic (or the time is up);
     * returns the payloads published on it so far.
     */
    public synchronized List<String> awaitPublished(String topic, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        for (long left = timeoutMillis; published.getOrDefault(topic, List.of()).size() < count && left > 0; left = end - System.currentTimeMillis()) wait(left);
        return new ArrayList<>(published.getOrDefault(topic, List.of()));
    }

    /** Issues a password the broker accepts for the user name from now on, and returns it. */
    public String allow(String username) {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return allow(username, Base64.getUrlEncoder().withoutPadding().encodeToString(bytes));
    }

    /** Makes the broker accept the user name with the given password (a client's own credentials) from now on. */
    public String allow(String username, String password) {
        passwords.put(username, password);
        return password;
    }

    /** Publishes the payload on the topic to its subscribers (not retained); nothing while the broker is stopped. */
    public synchronized void publish(String topic, String payload, int qos) {
        if (server == null) return;
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.valueOf(qos)).payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "stub-server");
    }
}
