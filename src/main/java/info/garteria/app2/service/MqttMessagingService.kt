/*
 * Runs a foreground service that keeps one TLS MQTT connection open for the signed-in user and
 * links it to MqttManager in both directions. Incoming messages are sorted by topic prefix, parsed
 * from JSON and passed on as events, and outbound publishes from MqttManager reach the client
 * through publishCallback. Credentials come from the repository and are cached until a connect
 * attempt fails. Every failure goes through scheduleReconnect, which loops back into
 * connectWithCredentials with a doubling delay. The isRunning flag is set by startMessaging and
 * cleared by stopMessaging, and it gates both connecting and rescheduling, so a stop halts the
 * retry loop.
 */
package info.garteria.app2.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import info.garteria.app2.R
import info.garteria.app2.data.model.MqttCredentials
import info.garteria.app2.repository.MessagingRepositoryWithCache
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * Foreground service that maintains the real-time MQTT messaging channel.
 *
 * Responsibilities:
 * - Own the MQTT connection lifecycle independently from the UI
 * - Route incoming messages to [MqttManager]
 * - Report connection state changes to [MqttManager]
 * - Maintain presence (online/offline) via retained MQTT messages
 * - Reconnect with exponential backoff
 *
 * The service holds the MqttAsyncClient; other components publish through [MqttManager].
 */
@AndroidEntryPoint
class MqttMessagingService : Hilt_MqttMessagingService() {

    @Inject lateinit var mqttManager: MqttManager
    @Inject lateinit var gson: Gson
    @Inject lateinit var messagingRepository: MessagingRepositoryWithCache

    /**
     * SupervisorJob keeps one failed child coroutine, such as a reconnect attempt, from cancelling
     * the whole scope. The IO dispatcher suits the blocking credential fetch, and onDestroy
     * cancels the scope.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var mqttClient: MqttAsyncClient? = null
    private var userId: String? = null
    private var isRunning = false
    private var reconnectJob: Job? = null
    /**
     * Holds the wait before the next attempt. scheduleReconnect doubles it up to the cap, and
     * connectComplete resets it to the initial value.
     */
    @Volatile private var reconnectDelay = INITIAL_RECONNECT_DELAY_MS
    /**
     * Millis mod 100000 gives a value from 0 to 99999 that is fixed for this service instance.
     * Every reconnect therefore reuses the same client ID, which matters because the sessions are
     * not clean.
     */
    private val clientIdSuffix = System.currentTimeMillis() % 100000

    // Cached credentials to avoid re-fetching on every reconnect
    @Volatile private var cachedCredentials: MqttCredentials? = null

    companion object {
        private const val TAG = "MqttMsgService"
        private const val NOTIFICATION_ID = 9010
        private const val CHANNEL_ID = "mqtt_messaging_channel"
        private const val INITIAL_RECONNECT_DELAY_MS = 2000L
        private const val MAX_RECONNECT_DELAY_MS = 60000L
        const val ACTION_START = "info.garteria.app2.MQTT_MSG_START"
        const val ACTION_STOP = "info.garteria.app2.MQTT_MSG_STOP"
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
    }

    /**
     * Any action other than STOP starts messaging, including the null intent the system sends when
     * it recreates a START_STICKY service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> startMessaging()
            ACTION_STOP -> { stopMessaging(); stopSelf() }
            else -> startMessaging()
        }
        return START_STICKY
    }

    private fun startMessaging() {
        // Repeated start commands return here while running, so no second client or fetch is
        // started.
        if (isRunning) return
        isRunning = true

        userId = mqttManager.getCurrentUserId()
        if (userId == null) {
            Log.w(TAG, "No user ID, cannot start MQTT messaging")
            stopSelf()
            return
        }

        // The service becomes foreground with its notification before any network work is
        // launched.
        startForeground(NOTIFICATION_ID, buildNotification())
        mqttManager.onConnectionStateChanged(MqttConnectionState.CONNECTING)

        // Wire up outbound publish callback
        mqttManager.publishCallback = { topic, payload, qos ->
            publishMessage(topic, payload, qos)
        }

        // The credential fetch and connect run on the IO scope instead of the main thread.
        serviceScope.launch {
            connectWithCredentials()
        }
    }

    /**
     * Cached credentials are used when present; otherwise they are fetched and cached. A null
     * Result and a thrown exception both end in scheduleReconnect, which calls this function again
     * after the delay.
     */
    private suspend fun connectWithCredentials() {
        // Fetch credentials if not cached
        var creds = cachedCredentials
        if (creds == null) {
            try {
                val result = messagingRepository.getMqttCredentials()
                creds = result.getOrNull()
                if (creds != null) {
                    cachedCredentials = creds
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to fetch MQTT credentials", e)
            }
        }

        if (creds == null) {
            Log.e(TAG, "No MQTT credentials available, retrying in ${reconnectDelay}ms")
            scheduleReconnect()
            return
        }

        connectMqtt(creds)
    }

    @Synchronized
    private fun connectMqtt(creds: MqttCredentials) {
        if (!isRunning) return
        try {
            val broker = "ssl://${creds.broker}:${creds.tlsPort}"
            val clientId = "nimbus-msg-android-${userId}-${clientIdSuffix}"

            // The previous client is closed before a fresh one is built, so each attempt owns
            // exactly one client and its callbacks.
            mqttClient?.close()
            mqttClient = MqttAsyncClient(broker, clientId, MemoryPersistence())

            val options = MqttConnectOptions().apply {
                // With a non-clean session the broker keeps this client ID's subscriptions and
                // queued QoS 1 messages across reconnects.
                isCleanSession = false
                connectionTimeout = 15
                keepAliveInterval = 45
                // Reconnection is driven only by connectionLost, onFailure and the catch block
                // below, all of which call scheduleReconnect.
                isAutomaticReconnect = false  // We handle reconnect ourselves
                userName = creds.username
                password = creds.password.toCharArray()
                maxInflight = 20

                // Last Will: publish offline status
                val willPayload = gson.toJson(MqttPresencePayload("offline", System.currentTimeMillis()))
                // Retained QoS 1 "offline" that the broker publishes if the link drops without a
                // clean disconnect. Its timestamp is set when the options are built, so it records
                // the connect time, not the time of the drop.
                setWill("presence/$userId", willPayload.toByteArray(), 1, true)
            }

            mqttClient?.setCallback(object : MqttCallbackExtended {
                // Runs on each successful connect. It resets the backoff, publishes a retained
                // "online" presence (publishMessage retains any presence/ topic) and subscribes
                // again.
                override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                    Log.i(TAG, "MQTT connected to $serverURI (reconnect=$reconnect)")
                    mqttManager.onConnectionStateChanged(MqttConnectionState.CONNECTED)
                    reconnectDelay = INITIAL_RECONNECT_DELAY_MS

                    // Publish online presence
                    val presencePayload = gson.toJson(MqttPresencePayload("online", System.currentTimeMillis()))
                    publishMessage("presence/$userId", presencePayload.toByteArray(), 1)

                    // Subscribe to topics
                    subscribeToTopics()
                }

                // An unexpected drop reports RECONNECTING and starts the backoff timer.
                override fun connectionLost(cause: Throwable?) {
                    Log.w(TAG, "MQTT connection lost", cause)
                    mqttManager.onConnectionStateChanged(MqttConnectionState.RECONNECTING)
                    scheduleReconnect()
                }

                override fun messageArrived(topic: String, message: MqttMessage) {
                    handleMessage(topic, message)
                }

                override fun deliveryComplete(token: IMqttDeliveryToken?) {
                }
            })

            mqttClient?.connect(options, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    // Connection success is handled in connectComplete callback
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    Log.e(TAG, "MQTT connect failed", exception)
                    // Clearing the cache forces the next attempt to fetch fresh credentials, in
                    // case the stored ones were rejected.
                    cachedCredentials = null
                    mqttManager.onConnectionStateChanged(MqttConnectionState.RECONNECTING)
                    scheduleReconnect()
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "Error setting up MQTT client", e)
            mqttManager.onConnectionStateChanged(MqttConnectionState.RECONNECTING)
            scheduleReconnect()
        }
    }

    private fun subscribeToTopics() {
        val uid = userId ?: return
        val client = mqttClient ?: return
        // Subscribing is skipped without a user ID or a connected client, and connectComplete is
        // the only caller.
        if (!client.isConnected) return

        val topics = arrayOf(
            "msg/$uid/inbox",
            "msg/$uid/receipts",
            "typing/+/+",       // All conversations, all typists
            "presence/+"        // All user presence
        )
        // QoS values match the topics by position: inbox 1, receipts 1, typing 0, presence 1.
        // Typing updates are short-lived, so losing one costs little.
        val qos = intArrayOf(1, 1, 0, 1)

        try {
            client.subscribe(topics, qos, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    Log.i(TAG, "Subscribed to ${topics.size} topics")
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    Log.e(TAG, "Subscribe failed", exception)
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "Error subscribing to topics", e)
        }
    }

    /**
     * All parse errors are caught here because an exception escaping messageArrived makes Paho
     * drop the connection.
     */
    private fun handleMessage(topic: String, message: MqttMessage) {
        try {
            val payload = String(message.payload, Charsets.UTF_8)

            when {
                // The wildcard subscriptions also deliver this user's own typing and presence
                // messages, and those handlers filter them out.
                topic.startsWith("msg/") && topic.endsWith("/inbox") -> {
                    handleInboxMessage(payload)
                }
                topic.startsWith("msg/") && topic.endsWith("/receipts") -> {
                    handleReceiptMessage(payload)
                }
                topic.startsWith("typing/") -> {
                    handleTypingMessage(topic, payload)
                }
                topic.startsWith("presence/") -> {
                    handlePresenceMessage(topic, payload)
                }
                else -> {
                    Log.w(TAG, "Unknown topic: $topic")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error handling MQTT message on $topic", e)
        }
    }

    private fun handleInboxMessage(payload: String) {
        val event = gson.fromJson(payload, MqttMessageEvent::class.java)
        mqttManager.onMessageReceived(event)

        // Auto-publish a "delivered" receipt for messages from others
        if (event.senderId != userId) {
            mqttManager.publishReceipt(event.senderId, event.messageId, "delivered")
        }
    }

    private fun handleReceiptMessage(payload: String) {
        val json = JsonParser.parseString(payload).asJsonObject
        // A missing messageId, userId or status returns from the function and drops the receipt.
        // Only a missing ts falls back to the current time.
        val event = MqttReceiptEvent(
            messageId = json.get("messageId")?.asString ?: return,
            userId = json.get("userId")?.asString ?: return,
            status = json.get("status")?.asString ?: return,
            timestamp = json.get("ts")?.asLong ?: System.currentTimeMillis()
        )
        mqttManager.onReceiptEvent(event)
    }

    private fun handleTypingMessage(topic: String, payload: String) {
        // Topic: typing/{conversationId}/{userId}
        val parts = topic.split("/")
        if (parts.size < 3) return
        val convId = parts[1]
        val typistUserId = parts[2]
        if (typistUserId == userId) return // Don't process own typing

        val json = JsonParser.parseString(payload).asJsonObject
        val event = MqttTypingEvent(
            conversationId = convId,
            userId = typistUserId,
            isTyping = json.get("typing")?.asBoolean ?: false,
            timestamp = json.get("ts")?.asLong ?: System.currentTimeMillis()
        )
        mqttManager.onTypingEvent(event)
    }

    private fun handlePresenceMessage(topic: String, payload: String) {
        // Topic: presence/{userId}
        val parts = topic.split("/")
        // For example, "presence/u2" gives u2. A missing status defaults to "offline".
        if (parts.size < 2) return
        val presUserId = parts[1]
        if (presUserId == userId) return // Don't process own presence

        val json = JsonParser.parseString(payload).asJsonObject
        val event = MqttPresenceEvent(
            userId = presUserId,
            status = json.get("status")?.asString ?: "offline",
            timestamp = json.get("ts")?.asLong ?: System.currentTimeMillis()
        )
        mqttManager.onPresenceEvent(event)
    }

    /**
     * Publishes are dropped, not queued, when there is no client or it is disconnected. Presence
     * messages are retained so later subscribers see the last status.
     */
    private fun publishMessage(topic: String, payload: ByteArray, qos: Int) {
        val client = mqttClient ?: return
        if (!client.isConnected) return

        try {
            val msg = MqttMessage(payload).apply {
                this.qos = qos
                isRetained = topic.startsWith("presence/")
            }
            client.publish(topic, msg)
        } catch (e: Exception) {
            Log.e(TAG, "Publish failed on $topic", e)
        }
    }

    /**
     * Cancelling the pending job keeps a single timer alive even when several failures arrive. The
     * delay is waited first and doubled afterwards: 2000, 4000, 8000, 16000, 32000, then 60000 ms
     * from there on.
     */
    @Synchronized
    private fun scheduleReconnect() {
        if (!isRunning) return
        reconnectJob?.cancel()
        reconnectJob = serviceScope.launch {
            delay(reconnectDelay)
            reconnectDelay = (reconnectDelay * 2).coerceAtMost(MAX_RECONNECT_DELAY_MS)
            Log.i(TAG, "Attempting MQTT reconnect (next delay: ${reconnectDelay}ms)")
            connectWithCredentials()
        }
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from Android O, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Messaging",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Real-time message delivery"
                setShowBadge(false)
            }
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }

    private fun buildNotification(): Notification {
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Nimbus Messaging")
            .setContentText("Connected")
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setSilent(true)
            .build()
    }

    @Synchronized
    private fun stopMessaging() {
        // isRunning is cleared first so that a callback racing with the stop finds it false in
        // scheduleReconnect or connectMqtt and does nothing.
        isRunning = false
        reconnectJob?.cancel()
        mqttManager.publishCallback = null
        mqttManager.onConnectionStateChanged(MqttConnectionState.DISCONNECTED)

        try {
            // Publish offline presence before disconnecting
            if (mqttClient?.isConnected == true) {
                val offlinePayload = gson.toJson(MqttPresencePayload("offline", System.currentTimeMillis()))
                mqttClient?.publish("presence/$userId",
                    MqttMessage(offlinePayload.toByteArray()).apply {
                        qos = 1
                        isRetained = true
                    })
                mqttClient?.disconnect()
            }
            mqttClient?.close()
        } catch (e: Exception) {
            Log.w(TAG, "Error during MQTT cleanup", e)
        }
        // With the client nulled, later publishMessage calls return early.
        mqttClient = null
    }

    override fun onDestroy() {
        stopMessaging()
        // The scope is cancelled after stopMessaging so that no reconnect coroutine outlives the
        // service.
        serviceScope.cancel()
        super.onDestroy()
    }
}
