package info.garteria.app2.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Transport method for message transmission
 */
sealed class TransportMethod {
    data object Ionosphere : TransportMethod()
    data object WiFi : TransportMethod()
    data object Cellular : TransportMethod()
    data object None : TransportMethod()
}

/**
 * Represents the status of a transport method
 */
data class TransportStatus(
    val method: TransportMethod,
    val isAvailable: Boolean,
    val signalQuality: Int = 0,
    val latencyMs: Long = 0L,
    val lastSuccessfulTransmission: Long = 0L,
    val failureCount: Int = 0
)

/**
 * Manages multiple transport methods with priority-based fallback.
 *
 * Transport Priority Order:
 * 1. Ionosphere (JS8Call) - Highest priority
 * 2. WiFi/Cellular - Direct internet connection
 *
 * Features:
 * - Priority-based transport selection
 * - Automatic fallback on failure
 * - Timeout values per transport (Ionosphere: 30s)
 * - Failure counter tracking
 * - Backoff period for a failing Ionosphere transport
 * - Real-time status monitoring
 */
@Singleton
class TransportManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Taken once from the application context, which matches the singleton's lifetime.
     */
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val _ionosphereStatus = MutableStateFlow(
        TransportStatus(
            method = TransportMethod.Ionosphere,
            isAvailable = false,
            signalQuality = 0,
            latencyMs = 0L
        )
    )
    /**
     * StateFlow skips values equal to the current one, so a copy with unchanged fields notifies no
     * collectors.
     */
    val ionosphereStatus: StateFlow<TransportStatus> = _ionosphereStatus.asStateFlow()

    private val _wifiStatus = MutableStateFlow(
        TransportStatus(
            method = TransportMethod.WiFi,
            isAvailable = false,
            signalQuality = 0,
            latencyMs = 0L
        )
    )
    val wifiStatus: StateFlow<TransportStatus> = _wifiStatus.asStateFlow()

    private val _cellularStatus = MutableStateFlow(
        TransportStatus(
            method = TransportMethod.Cellular,
            isAvailable = false,
            signalQuality = 0,
            latencyMs = 0L
        )
    )
    val cellularStatus: StateFlow<TransportStatus> = _cellularStatus.asStateFlow()

    /**
     * Only selectBestTransport writes this, including from the network callbacks.
     */
    private val _activeTransport = MutableStateFlow<TransportMethod>(TransportMethod.None)
    val activeTransport: StateFlow<TransportMethod> = _activeTransport.asStateFlow()

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    @Volatile
    private var ionosphereLastFailureTime = 0L

    companion object {
        private const val TAG = "TransportManager"

        // JS8Call connection settings
        private const val JS8CALL_HOST = "127.0.0.1"
        private const val JS8CALL_PORT = 2442

        // Timeout durations
        private const val IONOSPHERE_TIMEOUT_MS = 30_000L  // 30 seconds for radio
        private const val WIFI_TIMEOUT_MS = 5_000L         // 5 seconds for internet
        private const val CELLULAR_TIMEOUT_MS = 10_000L    // 10 seconds for cellular

        // Failure thresholds (before considering transport down)
        private const val MAX_IONOSPHERE_FAILURES = 3
        private const val MAX_WIFI_FAILURES = 2
        private const val MAX_CELLULAR_FAILURES = 3

        // Backoff durations (milliseconds)
        private const val IONOSPHERE_BACKOFF_MS = 60_000L  // 1 minute
        private const val WIFI_BACKOFF_MS = 10_000L        // 10 seconds
        private const val CELLULAR_BACKOFF_MS = 30_000L    // 30 seconds
    }

    /**
     * Selects the best available transport based on priority and availability.
     *
     * Priority order:
     * 1. Ionosphere (JS8Call)
     * 2. WiFi
     * 3. Cellular
     *
     * @return The best transport method available, or TransportMethod.None if all fail
     */
    fun selectBestTransport(): TransportMethod {
        // Try Ionosphere first (highest priority)
        if (isIonosphereAvailable() &&
            _ionosphereStatus.value.isAvailable &&
            _ionosphereStatus.value.failureCount <= MAX_IONOSPHERE_FAILURES) {
            // The probe call comes first in the condition because it rewrites isAvailable, so the
            // next clause reads a fresh result. The failure limit is inclusive: a count of exactly
            // 3 still selects Ionosphere when the backoff above has passed.
            Log.d(TAG, "Selected IONOSPHERE transport (signal: ${_ionosphereStatus.value.signalQuality}%, failures: ${_ionosphereStatus.value.failureCount}/$MAX_IONOSPHERE_FAILURES)")
            _activeTransport.value = TransportMethod.Ionosphere
            return TransportMethod.Ionosphere
        }

        // Fallback to WiFi
        if (isWiFiAvailable() &&
            _wifiStatus.value.isAvailable &&
            _wifiStatus.value.failureCount <= MAX_WIFI_FAILURES) {
            Log.d(TAG, "Selected WIFI transport (failures: ${_wifiStatus.value.failureCount}/$MAX_WIFI_FAILURES)")
            _activeTransport.value = TransportMethod.WiFi
            return TransportMethod.WiFi
        }

        // Final fallback to Cellular
        if (isCellularAvailable() &&
            _cellularStatus.value.isAvailable &&
            _cellularStatus.value.failureCount <= MAX_CELLULAR_FAILURES) {
            Log.d(TAG, "Selected CELLULAR transport (failures: ${_cellularStatus.value.failureCount}/$MAX_CELLULAR_FAILURES)")
            _activeTransport.value = TransportMethod.Cellular
            return TransportMethod.Cellular
        }

        Log.w(TAG, "No transport available!")
        _activeTransport.value = TransportMethod.None
        return TransportMethod.None
    }

    /**
     * Checks if Ionosphere transport (JS8Call) is available.
     * Verifies JS8Call interface is responding on localhost.
     *
     * @return True if JS8Call is reachable
     */
    fun isIonosphereAvailable(): Boolean {
        // Check if we're in backoff period
        val status = _ionosphereStatus.value
        // Backoff starts only once failureCount reaches MAX_IONOSPHERE_FAILURES, and the elapsed
        // time is counted from the most recent failure recorded by recordFailure. Example:
        // a third failure at t=50 s means a check at t=55 s reports 55000ms remaining.
        if (status.failureCount >= MAX_IONOSPHERE_FAILURES) {
            val timeSinceLastFailure = System.currentTimeMillis() - ionosphereLastFailureTime
            if (timeSinceLastFailure < IONOSPHERE_BACKOFF_MS) {
                Log.d(TAG, "Ionosphere in backoff period (${IONOSPHERE_BACKOFF_MS - timeSinceLastFailure}ms remaining)")
                return false
            }
        }

        // Try to connect to JS8Call TCP port
        return try {
            // Each check opens a fresh TCP connection, and use closes it straight away. The
            // connect call blocks the calling thread for up to 2000 ms when nothing answers.
            Socket().use { socket ->
                socket.connect(
                    InetSocketAddress(JS8CALL_HOST, JS8CALL_PORT),
                    2000  // 2 second timeout for connection test
                )
                Log.d(TAG, "JS8Call connection successful")
                // The quality is a fixed figure, since the connection only shows that something
                // accepts connections on the port.
                updateIonosphereStatus(true, signalQuality = 75)  // Default good quality when connected
                true
            }
        } catch (e: Exception) {
            // A failed probe clears isAvailable but leaves failureCount alone; only failed
            // attemptWithTransport calls raise it.
            Log.w(TAG, "JS8Call not available: ${e.message}")
            updateIonosphereStatus(false, signalQuality = 0)
            false
        }
    }

    /**
     * Checks if WiFi network is available and connected.
     *
     * @return True if WiFi is available
     */
    fun isWiFiAvailable(): Boolean {
        // Only the default network is examined, so a connected link that is not the default reads
        // as unavailable. An early return here first marks the stored status unavailable.
        val network = connectivityManager.activeNetwork ?: return false.also { updateWiFiStatus(false, 0) }
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false.also { updateWiFiStatus(false, 0) }

        val hasWiFi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        val hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        val isAvailable = hasWiFi && hasInternet

        if (isAvailable) {
            // This is the NetworkCapabilities signal strength, not a percentage, yet it is stored
            // in signalQuality. When the network reports none it is SIGNAL_STRENGTH_UNSPECIFIED.
            val signalStrength = capabilities.signalStrength
            updateWiFiStatus(true, signalStrength)
            Log.d(TAG, "WiFi available (signal: $signalStrength)")
        } else {
            updateWiFiStatus(false, 0)
        }

        return isAvailable
    }

    /**
     * Checks if Cellular network is available and connected.
     *
     * @return True if Cellular is available
     */
    fun isCellularAvailable(): Boolean {
        // Same default-network rule as the WiFi check: an early return first marks the
        // cellular status unavailable.
        val network = connectivityManager.activeNetwork ?: return false.also { updateCellularStatus(false, 0) }
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false.also { updateCellularStatus(false, 0) }

        val hasCellular = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        val hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        val isAvailable = hasCellular && hasInternet

        if (isAvailable) {
            val signalStrength = capabilities.signalStrength
            updateCellularStatus(true, signalStrength)
            Log.d(TAG, "Cellular available (signal: $signalStrength)")
        } else {
            updateCellularStatus(false, 0)
        }

        return isAvailable
    }

    /**
     * Attempts to send a message using the specified transport.
     * Includes latency and failure tracking.
     *
     * @param method The transport method to use
     * @param operation Suspending function to execute transmission
     * @return Result containing success status or exception
     */
    suspend fun <T> attemptWithTransport(
        method: TransportMethod,
        operation: suspend (TransportMethod) -> T
    ): Result<T> {
        return try {
            val startTime = System.currentTimeMillis()
            val result = operation(method)
            // Latency covers the whole operation, measured on the wall clock; a start at 1000 and
            // an end at 1350 records 350 ms.
            val latency = System.currentTimeMillis() - startTime

            recordSuccess(method, latency)
            Result.success(result)
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            Log.e(TAG, "Transport $method failed: ${e.message}", e)
            recordFailure(method)
            Result.failure(e)
        }
    }

    /**
     * Attempts to send a message with automatic fallback across transports.
     * Tries the transports in priority order, falling back if one fails.
     *
     * @param operation Suspending function to execute transmission
     * @return Result containing success status or exception
     */
    suspend fun <T> attemptWithFallback(
        operation: suspend (TransportMethod) -> T
    ): Result<T> {
        // Try Ionosphere first
        if (isIonosphereAvailable()) {
            // Unlike selectBestTransport, this path ignores failureCount and the stored
            // isAvailable; only the live check decides, so WiFi or Cellular past their failure
            // limits are still tried. It also never updates activeTransport.
            val result = attemptWithTransport(TransportMethod.Ionosphere, operation)
            if (result.isSuccess) return result
            Log.w(TAG, "Ionosphere failed, falling back to WiFi")
        }

        // Fallback to WiFi
        if (isWiFiAvailable()) {
            val result = attemptWithTransport(TransportMethod.WiFi, operation)
            if (result.isSuccess) return result
            Log.w(TAG, "WiFi failed, falling back to Cellular")
        }

        // Final fallback to Cellular
        if (isCellularAvailable()) {
            val result = attemptWithTransport(TransportMethod.Cellular, operation)
            if (result.isSuccess) return result
            // The earlier exceptions are dropped, so callers get the same IOException whether
            // nothing was available or every attempt threw.
            Log.e(TAG, "All transports failed")
        }

        // All transports failed, return failure
        return Result.failure(IOException("No transport available"))
    }

    /**
     * Records a successful transmission on a transport.
     * Resets failure count and updates success timestamp.
     */
    private fun recordSuccess(method: TransportMethod, latencyMs: Long) {
        // For None nothing is recorded, although attemptWithTransport still runs operation with
        // it.
        when (method) {
            is TransportMethod.Ionosphere -> {
                _ionosphereStatus.update { it.copy(
                    lastSuccessfulTransmission = System.currentTimeMillis(),
                    latencyMs = latencyMs,
                    failureCount = 0
                ) }
            }
            is TransportMethod.WiFi -> {
                _wifiStatus.update { it.copy(
                    lastSuccessfulTransmission = System.currentTimeMillis(),
                    latencyMs = latencyMs,
                    failureCount = 0
                ) }
            }
            is TransportMethod.Cellular -> {
                _cellularStatus.update { it.copy(
                    lastSuccessfulTransmission = System.currentTimeMillis(),
                    latencyMs = latencyMs,
                    failureCount = 0
                ) }
            }
            TransportMethod.None -> { }
        }
        Log.d(TAG, "Transport $method success (latency: ${latencyMs}ms)")
    }

    /**
     * Records a failed transmission on a transport.
     * Increments failure count for backoff tracking.
     */
    private fun recordFailure(method: TransportMethod) {
        when (method) {
            is TransportMethod.Ionosphere -> {
                ionosphereLastFailureTime = System.currentTimeMillis()
                _ionosphereStatus.update { current -> current.copy(
                    failureCount = current.failureCount + 1
                ) }
            }
            is TransportMethod.WiFi -> {
                _wifiStatus.update { current -> current.copy(
                    failureCount = current.failureCount + 1
                ) }
            }
            is TransportMethod.Cellular -> {
                _cellularStatus.update { current -> current.copy(
                    failureCount = current.failureCount + 1
                ) }
            }
            TransportMethod.None -> { }
        }
        Log.w(TAG, "Transport $method failure recorded")
    }

    /**
     * Updates Ionosphere transport status
     */
    fun updateIonosphereStatus(isAvailable: Boolean, signalQuality: Int) {
        // Only availability and quality change here; failureCount and timestamps are kept.
        _ionosphereStatus.update { it.copy(
            isAvailable = isAvailable,
            signalQuality = signalQuality
        ) }
    }

    /**
     * Updates WiFi transport status
     */
    private fun updateWiFiStatus(isAvailable: Boolean, signalQuality: Int) {
        _wifiStatus.update { it.copy(
            isAvailable = isAvailable,
            signalQuality = signalQuality
        ) }
    }

    /**
     * Updates Cellular transport status
     */
    private fun updateCellularStatus(isAvailable: Boolean, signalQuality: Int) {
        _cellularStatus.update { it.copy(
            isAvailable = isAvailable,
            signalQuality = signalQuality
        ) }
    }

    /**
     * Gets the timeout duration for a specific transport method.
     *
     * @param method The transport method
     * @return Timeout duration in milliseconds
     */
    fun getTimeoutForTransport(method: TransportMethod): Long {
        // These values are only returned for callers to apply; attemptWithTransport puts no time
        // limit on operation. None maps to 0.
        return when (method) {
            is TransportMethod.Ionosphere -> IONOSPHERE_TIMEOUT_MS
            is TransportMethod.WiFi -> WIFI_TIMEOUT_MS
            is TransportMethod.Cellular -> CELLULAR_TIMEOUT_MS
            TransportMethod.None -> 0L
        }
    }

    /**
     * Resets all failure counters
     */
    fun resetFailureCounters() {
        // With the Ionosphere count back at 0, the backoff check no longer applies, so the next
        // probe runs immediately.
        _ionosphereStatus.update { it.copy(failureCount = 0) }
        _wifiStatus.update { it.copy(failureCount = 0) }
        _cellularStatus.update { it.copy(failureCount = 0) }
        Log.i(TAG, "All failure counters reset")
    }

    /**
     * Starts monitoring network availability changes.
     * Registers a callback to track WiFi and Cellular connectivity.
     */
    fun startNetworkMonitoring() {
        // networkCallback is non-null exactly while a callback is registered, which keeps a second
        // start from registering twice.
        if (networkCallback != null) {
            Log.d(TAG, "Network monitoring already active")
            return
        }

        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                Log.d(TAG, "Network became available: $network")

                // Check capabilities to determine transport type
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                if (capabilities != null) {
                    when {
                        // WiFi is tested first, so a network reporting both transports updates
                        // only the WiFi status.
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                            Log.i(TAG, "WiFi network available")
                            updateWiFiStatus(true, capabilities.signalStrength)
                        }
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                            Log.i(TAG, "Cellular network available")
                            updateCellularStatus(true, capabilities.signalStrength)
                        }
                    }
                }

                // Re-select best transport
                selectBestTransport()
            }

            // The lost network is not examined; both statuses are re-derived from the current
            // default network instead.
            override fun onLost(network: Network) {
                Log.d(TAG, "Network lost: $network")

                // Check which networks are still available
                isWiFiAvailable()
                isCellularAvailable()

                // Re-select best transport
                selectBestTransport()
            }

            // Only status is updated here; the active transport is not re-selected.
            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                Log.d(TAG, "Network capabilities changed")

                // Update signal strength
                when {
                    // isAvailable is set true without checking INTERNET, relying on the request
                    // below to admit only networks that have it.
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                        updateWiFiStatus(true, networkCapabilities.signalStrength)
                    }
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                        updateCellularStatus(true, networkCapabilities.signalStrength)
                    }
                }
            }

            override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                Log.d(TAG, "Link properties changed for network: $network")
            }
        }

        // Callbacks fire only for networks matching this request, so every network they receive
        // has NET_CAPABILITY_INTERNET.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        try {
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback!!)
            Log.i(TAG, "Network monitoring started")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register network callback", e)
            // Clearing the field lets a later start retry and makes isNetworkMonitoringActive
            // report false.
            networkCallback = null
        }
    }

    /**
     * Stops monitoring network availability changes.
     */
    fun stopNetworkMonitoring() {
        networkCallback?.let { callback ->
            try {
                connectivityManager.unregisterNetworkCallback(callback)
                Log.i(TAG, "Network monitoring stopped")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to unregister network callback", e)
            }
        }
        // Cleared even when unregistering throws, so the next start registers a new callback.
        networkCallback = null
    }

    /**
     * Checks if network monitoring is currently active.
     */
    fun isNetworkMonitoringActive(): Boolean = networkCallback != null
}
