/*
 * A foreground service that connects a Paho MQTT client, requests GPS fixes on a background
 * HandlerThread and publishes each fix as a retained OwnTracks JSON message on a per-user topic.
 * After each broker connect it subscribes to a per-user zone topic and turns each incoming zone
 * event into a user notification. onCreate starts the thread and creates the notification channels
 * before any start command arrives. startLocationPublishing runs once per service life and loads
 * the username before connecting, since the client id and both topics are built from it. onDestroy
 * disconnects and closes the client, removes the listener and quits the thread.
 */
package info.garteria.app2.service

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import info.garteria.app2.R
import info.garteria.app2.YpitApplication
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * Background service that:
 * 1. Connects to the MQTT broker
 * 2. Publishes OwnTracks location updates
 * 3. Subscribes to zone enter/exit events for notifications
 */
class MqttLocationService : Service() {

    /**
     * Stays null until connectMqtt runs, and publishLocation returns early while it is null.
     */
    private var mqttClient: MqttClient? = null
    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null
    /**
     * Set by the first start request, so later start intents create no second client or listener.
     * onDestroy clears it.
     */
    private var isActive = false
    /**
     * Forms the client id, the location topic, the zone topic and the two-letter tracker id.
     */
    private var username: String = "unknown"
    /** Location updates, and the blocking broker calls they make, run here, not on the main thread. */
    private val locationThread = HandlerThread(TAG)

    private val gson = Gson()

    companion object {
        const val ACTION_START = "info.garteria.app2.MQTT_LOCATION_START"
        const val ACTION_STOP = "info.garteria.app2.MQTT_LOCATION_STOP"
        private const val NOTIFICATION_ID = 9001
        private const val NOTIFICATION_CHANNEL_ID = "mqtt_location_channel"
        private const val ZONE_NOTIFICATION_CHANNEL_ID = "zone_notification_channel"
        private const val ZONE_NOTIFICATION_ID = 9002
        /** The broker's address; the JVM property info.garteria.app2.mqtt.location.broker points it elsewhere. */
        private val MQTT_BROKER get() = System.getProperty("info.garteria.app2.mqtt.location.broker", "tcp://192.168.88.18:1883")
        private const val MQTT_TOPIC_PREFIX = "owntracks/ypit"
        private const val ZONE_TOPIC_PREFIX = "ypit/ha/zone"

        // Passed to the location request as the minimum time between GPS updates.
        private const val ACTIVE_INTERVAL_MS = 30_000L  // 30 seconds
        private const val BACKGROUND_INTERVAL_MS = 300_000L  // 5 minutes

        private const val TAG = "MqttLocationService"
    }

    /**
     * Gson writes the property names as the JSON keys, so renaming a property changes the
     * published message.
     */
    data class OwnTracksPayload(
        val _type: String,          // "location"
        val tid: String,            // Tracker ID
        val lat: Double,
        val lon: Double,
        val tst: Long,              // Unix timestamp
        val acc: Int,               // Accuracy in meters
        val batt: Int,              // Battery %
        val vel: Int                // Velocity km/h
    )

    /**
     * Filled by Gson from a zone-topic payload. Only the value "enter" is treated specially when
     * the notification text is built.
     */
    data class ZoneEvent(
        val event: String,          // "enter" or another event
        val zone: String,
        val timestamp: Long
    )

    /**
     * Returning null means the service cannot be bound and runs only through start intents.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The thread is started here because an unstarted HandlerThread has no looper. The
        // location request and the connect callback both need that looper.
        locationThread.start()
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Any intent other than ACTION_STOP starts publishing. This includes the null intent the
        // system sends when it recreates a sticky service.
        when (intent?.action) {
            ACTION_STOP -> {
                // Stopping leads to onDestroy, which does all the cleanup.
                stopSelf()
                return START_STICKY
            }
            ACTION_START -> {
                startLocationPublishing()
            }
            else -> {
                startLocationPublishing()
            }
        }
        return START_STICKY
    }

    private fun startLocationPublishing() {
        if (isActive) return
        isActive = true

        // Load username from the app's session
        username = runBlocking { (application as YpitApplication).encryptedSessionManager.getUser() }?.username ?: "device"

        // The service goes to the foreground before connectMqtt, whose connect call can block for
        // the 10-second timeout.
        startForeground(NOTIFICATION_ID, buildNotification())
        connectMqtt()
        startLocationUpdates()
    }

    private fun connectMqtt() {
        try {
            // The millisecond suffix gives each service start its own id, for example
            // ypit-android-device-<millis>.
            val clientId = "ypit-android-$username-${System.currentTimeMillis()}"
            // In-flight QoS 1 messages are kept only in memory, so they are lost if the process
            // ends.
            mqttClient = MqttClient(MQTT_BROKER, clientId, MemoryPersistence())

            val options = MqttConnectOptions().apply {
                isCleanSession = true
                // Paho reads both values in seconds: a 10-second connect timeout and a 60-second
                // keep-alive ping.
                connectionTimeout = 10
                keepAliveInterval = 60
                // Paho retries by itself after a lost connection and calls connectComplete with
                // reconnect=true each time it succeeds.
                isAutomaticReconnect = true

                // MQTT Authentication
                userName = "ypit_app"
                password = "YOUR_MQTT_PASSWORD".toCharArray()
            }

            // Subscribe to zone events for notifications on every connect: the clean session drops
            // them on a reconnect. Paho calls this on its own thread, where a blocking subscribe can
            // stall it, so the subscribe is made on locationThread.
            mqttClient?.setCallback(object : MqttCallbackExtended {
                override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                    Handler(locationThread.looper).post { subscribeToZoneEvents() }
                }
                override fun connectionLost(cause: Throwable?) {}
                override fun messageArrived(topic: String?, message: MqttMessage?) {}
                override fun deliveryComplete(token: IMqttDeliveryToken?) {}
            })

            // The connect is synchronous on the calling thread. A failure or timeout throws into
            // the catch below.
            mqttClient?.connect(options)
            Log.i(TAG, "Connected to MQTT broker at $MQTT_BROKER")
        } catch (e: Exception) {
            Log.e(TAG, "MQTT connection failed", e)
            // Paho keeps retrying in the background (automatic reconnect) until the broker answers
            runCatching { mqttClient?.reconnect() }
        }
    }

    private fun subscribeToZoneEvents() {
        val zoneTopic = "$ZONE_TOPIC_PREFIX/$username"
        try {
            // The subscription uses QoS 1 and its listener runs on Paho's thread. Parse errors are
            // caught there, so a bad payload only logs a warning.
            mqttClient?.subscribe(zoneTopic, 1) { topic, message ->
                try {
                    val payload = String(message.payload)
                    val event = gson.fromJson(payload, ZoneEvent::class.java)
                    Log.i(TAG, "Zone event: ${event.event} at ${event.zone}")
                    showZoneNotification(event)
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to parse zone event", e)
                }
            }
            Log.i(TAG, "Subscribed to zone events: $zoneTopic")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to subscribe to zone events", e)
        }
    }

    private fun showZoneNotification(event: ZoneEvent) {
        // For example, {"event":"enter","zone":"Home"} gives "You arrived at Home", while any
        // other event value gives "You left Home".
        val action = if (event.event == "enter") "arrived at" else "left"
        val title = "Zone Update"
        val message = "You $action ${event.zone}"

        val notification = NotificationCompat.Builder(this, ZONE_NOTIFICATION_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .build()

        val notificationManager = getSystemService(NotificationManager::class.java)
        // A fixed id means each zone notification replaces the previous one instead of stacking.
        notificationManager?.notify(ZONE_NOTIFICATION_ID, notification)
    }

    @Suppress("MissingPermission")
    private fun startLocationUpdates() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager

        // Check permissions
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            Log.w(TAG, "Location permission not granted")
            stopSelf()
            return
        }

        val locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                publishLocation(location)
            }
        }
        // The listener is kept so that onDestroy can unregister this same instance.
        this.locationListener = locationListener

        // Request location updates
        locationManager?.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            ACTIVE_INTERVAL_MS,
            10f,  // Min distance change (meters)
            locationListener,
            locationThread.looper
        )
    }

    private fun publishLocation(location: Location) {
        // Fixes that arrive before connectMqtt has created the client are dropped.
        val client = mqttClient ?: return

        if (!client.isConnected) {
            try {
                // This reconnect is an explicit call made in addition to Paho's automatic
                // reconnect. If it fails, this fix is dropped rather than queued.
                client.reconnect()
            } catch (e: Exception) {
                Log.w(TAG, "MQTT reconnect failed", e)
                return
            }
        }

        try {
            // The tracker id is the first two characters, uppercased: "device" becomes "DE". A
            // one-character name gives one character.
            val trackerId = username.take(2).uppercase(Locale.ROOT)
            val payload = OwnTracksPayload(
                _type = "location",
                tid = trackerId,
                lat = location.latitude,
                lon = location.longitude,
                tst = System.currentTimeMillis() / 1000,
                acc = location.accuracy.toInt(),
                batt = getBatteryLevel(),
                vel = (location.speed * 3.6).toInt()
            )

            val topic = "$MQTT_TOPIC_PREFIX/$username"
            val json = gson.toJson(payload)
            // The message is sent with QoS 1, and retained so the broker hands the latest location
            // on this topic to each new subscriber.
            val message = MqttMessage(json.toByteArray()).apply {
                qos = 1
                isRetained = true
            }

            client.publish(topic, message)
            Log.d(TAG, "Published location to $topic: ${location.latitude}, ${location.longitude}")

        } catch (e: Exception) {
            Log.e(TAG, "Failed to publish location", e)
        }
    }

    private fun getBatteryLevel(): Int {
        val batteryManager = getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        return batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26 on. Below that, no channels are created and
        // the builders' channel ids have no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NotificationManager::class.java)

            notificationManager?.createNotificationChannel(
                NotificationChannel(NOTIFICATION_CHANNEL_ID, "Location Sharing", NotificationManager.IMPORTANCE_LOW).apply {
                    description = "Shares your location with Home Assistant"
                }
            )

            notificationManager?.createNotificationChannel(
                NotificationChannel(ZONE_NOTIFICATION_CHANNEL_ID, "Zone Notifications", NotificationManager.IMPORTANCE_DEFAULT).apply {
                    description = "Notifications when entering or leaving zones"
                }
            )
        }
    }

    private fun buildNotification(): Notification {
        return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setContentTitle("YPIT Location Sharing")
            .setContentText("Sharing location with Home Assistant")
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }

    override fun onDestroy() {
        isActive = false
        try {
            // A disconnect that throws, for example when the client never connected, is caught, so
            // close and the later cleanup still run.
            mqttClient?.disconnect()
        } catch (e: Exception) {
            Log.w(TAG, "Error disconnecting MQTT", e)
        }
        try {
            mqttClient?.close() // also when never connected: it ends Paho's retries
        } catch (e: Exception) {
            Log.w(TAG, "Error closing MQTT", e)
        }
        // Updates are unregistered before the thread quits, so no new fixes are delivered to its
        // looper.
        locationListener?.let { locationManager?.removeUpdates(it) }
        locationManager = null
        // quitSafely lets messages already queued, such as a pending publish or subscribe, finish
        // before the looper stops.
        locationThread.quitSafely()
        super.onDestroy()
    }
}
