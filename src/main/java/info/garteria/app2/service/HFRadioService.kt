/*
 * Runs a foreground Android service that keeps an HF radio modem connected, checks on it, and
 * reports link availability and a 0–100 quality figure to the transport manager. Intents choose
 * start, stop or configure, and a client that binds gets the service through the binder to send
 * messages or data. All work runs on one scope backed by a supervisor job on the default
 * dispatcher, so one failing child does not cancel the others. The monitor and propagation loops
 * are kept in job fields so that starting them again replaces them instead of stacking them. Each
 * status change rebuilds one ongoing notification, whose Stop action sends the stop intent back to
 * this service.
 */
package info.garteria.app2.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import dagger.hilt.android.AndroidEntryPoint
import info.garteria.app2.MainActivity
import info.garteria.app2.R
import info.garteria.app2.network.HFRadioModem
import info.garteria.app2.network.JS8CallStatus
import info.garteria.app2.network.RadioType
import info.garteria.app2.network.TransportManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * HF Radio Communication Service
 * 
 * Manages the HF radio modem (JS8Call) connection and reports
 * ionospheric propagation status to the transport manager
 */
@AndroidEntryPoint
class HFRadioService : Hilt_HFRadioService() {

    companion object {
        private const val TAG = "HFRadioService"
        /**
         * The same id is used by startForeground and updateNotification, so each update replaces
         * the one foreground notification instead of adding another.
         */
        private const val NOTIFICATION_ID = 101
        private const val CHANNEL_ID = "hf_radio"
        private const val CHANNEL_NAME = "HF Radio Communication"
        
        // Service actions
        const val ACTION_START_RADIO = "info.garteria.app2.action.START_RADIO"
        const val ACTION_STOP_RADIO = "info.garteria.app2.action.STOP_RADIO"
        const val ACTION_CONFIGURE_RADIO = "info.garteria.app2.action.CONFIGURE_RADIO"
        
        // Extras
        const val EXTRA_RADIO_TYPE = "radio_type"
        
        // Reconnection settings
        private const val RECONNECT_DELAY_MS = 5000L
        /**
         * Both loops call delay before their first check, so the first health check comes 10 s
         * after connecting and the first propagation test comes 60 s after.
         */
        private const val CONNECTION_CHECK_INTERVAL_MS = 10000L
        private const val PROPAGATION_TEST_INTERVAL_MS = 60000L // Test every minute
    }

    @Inject
    lateinit var hfRadioModem: HFRadioModem

    @Inject
    lateinit var transportManager: TransportManager

    private val binder = HFRadioBinder()
    /**
     * With a supervisor job, an exception in one launched coroutine does not cancel its sibling
     * loops; onDestroy cancels the whole scope.
     */
    private val serviceJob = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.Default + serviceJob)
    
    /**
     * These jobs hold the two loops, so the start functions and stopRadioConnection can cancel a
     * loop that is already running.
     */
    private var connectionMonitorJob: Job? = null
    private var propagationTestJob: Job? = null

    /**
     * Returns the service instance itself, so a client that binds calls the public send and status
     * methods directly.
     */
    inner class HFRadioBinder : Binder() {
        fun getService(): HFRadioService = this@HFRadioService
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "HF Radio Service created")
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand: ${intent?.action}")
        
        // This runs before the action is dispatched, so every command, including stop, first posts
        // the foreground notification.
        startForeground(NOTIFICATION_ID, buildNotification("Initializing HF Radio..."))

        when (intent?.action) {
            ACTION_START_RADIO -> startRadioConnection()
            ACTION_STOP_RADIO -> {
                stopRadioConnection()
                stopSelf()
            }
            ACTION_CONFIGURE_RADIO -> {
                // The extra carries the enum's ordinal, so sender and receiver must agree on
                // RadioType's order; when the extra is missing, the ordinal of NONE is used.
                val radioTypeOrdinal = intent.getIntExtra(EXTRA_RADIO_TYPE, RadioType.NONE.ordinal)
                val radioType = RadioType.values()[radioTypeOrdinal]
                configureRadio(radioType)
            }
            else -> startRadioConnection() // Default action
        }

        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent branch above.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        Log.d(TAG, "HF Radio Service destroyed")
        // The scope is cancelled only after the disconnect job finishes; cancelling it first would
        // also cancel that job, and the modem disconnect and the transport status update would
        // never run.
        stopRadioConnection().invokeOnCompletion { serviceScope.cancel() }
        super.onDestroy()
    }

    /**
     * Start connection to HF radio (JS8Call)
     */
    private fun startRadioConnection() {
        Log.i(TAG, "Starting HF radio connection")
        updateNotification("Connecting to JS8Call...")

        serviceScope.launch {
            // Initial connection attempt
            val connected = hfRadioModem.connect()
            
            if (connected) {
                Log.i(TAG, "HF radio connected successfully")
                updateNotification("HF Radio Connected")
                
                // Start connection monitoring
                startConnectionMonitor()
                
                // Start periodic propagation testing
                startPropagationTesting()
                
                // Update transport status
                transportManager.updateIonosphereStatus(true, 75) // Initial quality estimate
                
            } else {
                Log.e(TAG, "Failed to connect to HF radio")
                updateNotification("HF Radio Connection Failed - Retrying...")
                
                // Retry connection after delay
                delay(RECONNECT_DELAY_MS)
                // This retry launches a new coroutine and lets the current one end, so attempts
                // repeat every 5 s until connect succeeds or the scope is cancelled.
                startRadioConnection()
            }
        }
    }

    /**
     * Stop radio connection and cleanup
     */
    private fun stopRadioConnection(): Job {
        Log.i(TAG, "Stopping HF radio connection")
        
        // The loops are cancelled before the disconnect is launched, so the monitor cannot see the
        // disconnected state and reconnect.
        connectionMonitorJob?.cancel()
        propagationTestJob?.cancel()
        
        // Disconnect runs asynchronously, so the notification below changes before the modem has
        // actually disconnected; onDestroy ends serviceScope only once this job has run.
        val disconnect = serviceScope.launch {
            hfRadioModem.disconnect()
            transportManager.updateIonosphereStatus(false, 0)
        }
        
        updateNotification("HF Radio Disconnected")
        return disconnect
    }

    /**
     * Configure radio software
     */
    private fun configureRadio(radioType: RadioType) {
        Log.i(TAG, "Configuring radio: $radioType")
        
        serviceScope.launch {
            // The result only changes the log and the notification; the transport status is not
            // touched when configuring.
            val configured = hfRadioModem.configureForIonosphere(radioType)
            
            if (configured) {
                Log.i(TAG, "Radio configured successfully: $radioType")
                updateNotification("Radio Configured: ${radioType.displayName}")
            } else {
                Log.e(TAG, "Failed to configure radio: $radioType")
                updateNotification("Radio Configuration Failed")
            }
        }
    }

    /**
     * Monitor connection health and reconnect if needed
     */
    private fun startConnectionMonitor() {
        connectionMonitorJob?.cancel()
        connectionMonitorJob = serviceScope.launch {
            // The loop ends only when its job is cancelled; delay is where that cancellation takes
            // effect.
            while (true) {
                delay(CONNECTION_CHECK_INTERVAL_MS)
                
                // This reads a snapshot of the status flow. On DISCONNECTED or ERROR it reconnects
                // in place; a failed attempt marks the ionosphere link down and waits one more
                // interval before the next try.
                when (hfRadioModem.connectionStatus.value) {
                    JS8CallStatus.DISCONNECTED, JS8CallStatus.ERROR -> {
                        Log.w(TAG, "Connection lost, attempting reconnect...")
                        updateNotification("Reconnecting HF Radio...")
                        
                        val reconnected = hfRadioModem.connect()
                        if (reconnected) {
                            Log.i(TAG, "Reconnection successful")
                            updateNotification("HF Radio Reconnected")
                            transportManager.updateIonosphereStatus(true, 75)
                        } else {
                            Log.e(TAG, "Reconnection failed, will retry...")
                            transportManager.updateIonosphereStatus(false, 0)
                        }
                    }
                    JS8CallStatus.CONNECTED -> {
                        // Connection is good
                        Log.d(TAG, "HF radio connection healthy")
                    }
                    JS8CallStatus.CONNECTING -> {
                        Log.d(TAG, "HF radio still connecting...")
                    }
                }
            }
        }
    }

    /**
     * Periodically test propagation conditions
     */
    private fun startPropagationTesting() {
        propagationTestJob?.cancel()
        propagationTestJob = serviceScope.launch {
            while (true) {
                delay(PROPAGATION_TEST_INTERVAL_MS)
                
                // When the modem is not connected, the test is skipped and the transport status is
                // left as it is; the connection monitor handles that case.
                if (hfRadioModem.isConnected()) {
                    Log.d(TAG, "Testing propagation conditions...")
                    
                    val conditions = hfRadioModem.testPropagation()
                    if (conditions != null) {
                        Log.i(TAG, "Propagation: SNR=${conditions.snr}dB, Range=${conditions.estimatedRange}km, Type=${conditions.propagationType}")
                        
                        // Update transport manager with real propagation data
                        val signalQuality = calculateSignalQuality(conditions.snr)
                        transportManager.updateIonosphereStatus(true, signalQuality)
                        
                        updateNotification("HF Radio: ${conditions.frequencyMHz}MHz, SNR ${conditions.snr}dB, ${conditions.estimatedRange}km")
                    } else {
                        Log.w(TAG, "Propagation test failed")
                        transportManager.updateIonosphereStatus(false, 0)
                    }
                }
            }
        }
    }

    /**
     * Calculate signal quality (0-100) from SNR
     */
    private fun calculateSignalQuality(snr: Int): Int {
        // The thresholds are checked from the top down and the first match wins: 12 dB gives 85,
        // -7 dB gives 15, and -20 dB gives 5. Every constant already lies in 0–100, so coerceIn
        // never changes the result.
        return when {
            snr >= 15 -> 100  // Excellent
            snr >= 10 -> 85   // Very good
            snr >= 5 -> 70    // Good
            snr >= 0 -> 50    // Fair
            snr >= -5 -> 30   // Poor
            snr >= -10 -> 15  // Very poor
            else -> 5         // Barely detectable
        }.coerceIn(0, 100)
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "HF radio modem connection status"
            setShowBadge(false)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun buildNotification(contentText: String): Notification {
        val intent = Intent(this, MainActivity::class.java)
        // Tapping the notification opens MainActivity. The immutable flag stops other apps that
        // hold the intent from filling it in.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // The Stop action sends ACTION_STOP_RADIO to this service, where onStartCommand
        // disconnects and then calls stopSelf.
        val stopIntent = Intent(this, HFRadioService::class.java).apply {
            action = ACTION_STOP_RADIO
        }
        val stopPendingIntent = PendingIntent.getService(
            this,
            0,
            stopIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("HF Radio Active")
            .setContentText(contentText)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentIntent(pendingIntent)
            .addAction(R.drawable.ic_launcher_foreground, "Stop", stopPendingIntent)
            .setOngoing(true)
            .build()
    }

    /**
     * The whole notification is rebuilt for each text change, and posting it under NOTIFICATION_ID
     * replaces the current one.
     */
    private fun updateNotification(contentText: String) {
        val notification = buildNotification(contentText)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    /**
     * Public API: Send message via HF radio
     */
    suspend fun sendHFMessage(callsign: String, message: String): Boolean {
        // When the modem is disconnected, it returns false without trying to send; otherwise it
        // returns the modem's own result for the send.
        return if (hfRadioModem.isConnected()) {
            hfRadioModem.sendMessage(callsign, message)
        } else {
            Log.w(TAG, "Cannot send message, HF radio not connected")
            false
        }
    }

    /**
     * Public API: Send data payload via HF radio
     */
    suspend fun sendHFData(callsign: String, data: ByteArray): Boolean {
        // Same check as sendHFMessage, but the raw bytes go through the modem's data payload path.
        return if (hfRadioModem.isConnected()) {
            hfRadioModem.sendDataPayload(callsign, data)
        } else {
            Log.w(TAG, "Cannot send data, HF radio not connected")
            false
        }
    }

    /**
     * Public API: Get current radio status
     */
    fun getRadioStatus(): JS8CallStatus = hfRadioModem.connectionStatus.value

    /**
     * Public API: Get current radio type
     */
    fun getRadioType(): RadioType = hfRadioModem.radioType.value
}
