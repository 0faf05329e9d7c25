/*
 * Wraps Android's Wi-Fi and connectivity services in one app-wide object that scans, connects,
 * disconnects and lists saved networks, and publishes its results through four StateFlows.
 * Construction registers a receiver for Wi-Fi on/off and network-state broadcasts and a Wi-Fi
 * network callback, then reads the current link. Each of these paths funnels into
 * updateConnectionStatus, which rebuilds the connection flow from WifiManager's connection info.
 * Scanning is split in two: startScan triggers the scan, and a lazily registered receiver later
 * calls processScanResults. Connecting branches on API level, and on Android 10+ the one active
 * request callback is kept until disconnect or the next connect releases it.
 */
package info.garteria.app2.util

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.util.Log

import androidx.core.content.ContextCompat

import dagger.hilt.android.qualifiers.ApplicationContext

import info.garteria.app2.data.model.SavedWifiNetwork
import info.garteria.app2.data.model.WifiConnectionConfig
import info.garteria.app2.data.model.WifiConnectionState
import info.garteria.app2.data.model.WifiConnectionStatus
import info.garteria.app2.data.model.WifiNetwork
import info.garteria.app2.data.model.WifiSecurityType

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Utility class for WiFi scanning, connection management, and network information
 */
@Singleton
class YpitWifiManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        private const val TAG = "YpitWifiManager"
    }
    
    /**
     * Both services come from a safe cast, so they can be null; the methods that use them check
     * first or use safe calls, and a missing service then gives false, empty or no-op results
     * instead of a crash.
     */
    private val wifiManager: WifiManager? = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
    private val connectivityManager: ConnectivityManager? = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    
    // WiFi scan results
    private val _scanResults = MutableStateFlow<List<WifiNetwork>>(emptyList())
    /**
     * Replaced as a whole list by processScanResults, strongest signal first; it stays empty until
     * the first scan broadcast is handled.
     */
    val scanResults: StateFlow<List<WifiNetwork>> = _scanResults.asStateFlow()
    
    // Connection status
    private val _connectionStatus = MutableStateFlow(WifiConnectionStatus(connected = false, state = WifiConnectionState.DISCONNECTED))
    /**
     * Starts disconnected; it is written by updateConnectionStatus, by both connect paths
     * (CONNECTING, and FAILED on Android 10+), by disconnect, and by the monitoring callback's
     * onLost.
     */
    val connectionStatus: StateFlow<WifiConnectionStatus> = _connectionStatus.asStateFlow()
    
    // Scanning state
    private val _isScanning = MutableStateFlow(false)
    /**
     * True from the moment startScan commits to scanning until a scan-results broadcast is
     * processed or the platform refuses to start the scan.
     */
    val isScanning: StateFlow<Boolean> = _isScanning.asStateFlow()
    
    // WiFi enabled state
    private val _isWifiEnabled = MutableStateFlow(wifiManager?.isWifiEnabled ?: false)
    /**
     * Seeded once from WifiManager and then changed only by WIFI_STATE_CHANGED broadcasts; the
     * isWifiEnabled() function below reads the live value instead.
     */
    val isWifiEnabled: StateFlow<Boolean> = _isWifiEnabled.asStateFlow()
    
    /**
     * Created on the first successful pass through startScan's checks and kept registered for
     * later scans until cleanup sets it back to null.
     */
    private var scanReceiver: BroadcastReceiver? = null
    private var wifiStateReceiver: BroadcastReceiver? = null
    /**
     * Long-lived monitoring callback for any Wi-Fi network, registered in init and removed in
     * cleanup.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Callback of the current connect request on Android 10+; at most one is held, because
     * connectWithNetworkRequest releases the old one before requesting again.
     */
    private var requestCallback: ConnectivityManager.NetworkCallback? = null
    
    /**
     * Registration happens before the first status read, so the flow is seeded with the real link
     * state rather than the DISCONNECTED default.
     */
    init {
        // Register receivers and read the current status
        registerWifiStateReceiver()
        registerNetworkCallback()
        updateConnectionStatus()
    }

    
    /**
     * Queries WifiManager each call, so it can differ briefly from the isWifiEnabled flow until
     * the state broadcast arrives.
     */
    fun isWifiEnabled(): Boolean {

    	return wifiManager?.isWifiEnabled ?: false
    }
    
    /**
     * Below Android 10 it asks WifiManager to switch Wi-Fi on and returns that call's result; on
     * Android 10 and later it returns false without calling anything.
     */
    fun enableWifi(): Boolean {

    	return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
    			@Suppress("DEPRECATION")
    			wifiManager?.setWifiEnabled(true) ?: false
    	}	else {
    			false
    	}
    }
    /**
     * Check if the permissions needed for WiFi scanning are granted
     */
    fun hasPermissions(): Boolean {
        // All three checks must pass; before Android 13 the nearby-devices permission is treated
        // as granted because it does not exist there.
        val hasLocationPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        
        val hasWifiStatePermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_WIFI_STATE
        ) == PackageManager.PERMISSION_GRANTED
        
        // Android 13+ requires NEARBY_WIFI_DEVICES permission
        val hasNearbyDevicesPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.NEARBY_WIFI_DEVICES
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
        
        return hasLocationPermission && hasWifiStatePermission && hasNearbyDevicesPermission
    }
    
    /**
     * Start a WiFi scan
     */
    fun startScan(): Boolean {
        // The checks run in order (service, permissions, Wi-Fi on); each failure logs and returns
        // false before the scanning flag is touched.
        if (wifiManager == null) {
            Log.e(TAG, "WifiManager not available")
            return false
        }
        
        if (!hasPermissions()) {
            Log.e(TAG, "Missing required permissions")
            return false
        }
        
        if (!isWifiEnabled()) {
            Log.e(TAG, "WiFi is disabled")
            return false
        }
        
        // Set before startScan(); it is cleared when a SCAN_RESULTS_AVAILABLE_ACTION
        // broadcast reaches processScanResults, or when startScan() returns false.
        _isScanning.value = true
        
        // Register scan receiver if not already registered
        if (scanReceiver == null) {
            // The receiver forwards the EXTRA_RESULTS_UPDATED flag, defaulting to false when the
            // extra is absent.
            scanReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (intent.action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
                        val success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)
                        processScanResults(success)
                    }
                }
            }
            
            val intentFilter = IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            
            // On Android 13+ the receiver is registered as not exported, so other apps' broadcasts
            // are not delivered to it, while system broadcasts still are.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(scanReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(scanReceiver, intentFilter)
            }
        }
        
        @Suppress("DEPRECATION")
        val started = wifiManager.startScan()
        // A refused scan sends no results broadcast, so the flag is cleared here; otherwise it
        // would stay true.
        if (!started) _isScanning.value = false
        return started
    }
    
    /**
     * Process scan results
     */
    private fun processScanResults(success: Boolean) {
        // Cleared first, so scanning also ends when the service is missing or reading the results
        // throws.
        _isScanning.value = false
        
        if (wifiManager == null) return
        
        try {
            val scanResults = wifiManager.scanResults
            // Null SSID, BSSID or capabilities become empty strings; the sort is by level
            // descending, so a -40 dBm network comes before a -70 dBm one.
            val networks = scanResults.map { result ->
                WifiNetwork(
                    ssid = result.SSID ?: "",
                    bssid = result.BSSID ?: "",
                    capabilities = result.capabilities ?: "",
                    frequency = result.frequency,
                    level = result.level,
                    channelWidth = result.channelWidth,
                    centerFrequency0 = result.centerFreq0,
                    centerFrequency1 = result.centerFreq1
                )
            }.sortedByDescending { it.level } // Sort by signal strength (strongest first)
            
            _scanResults.value = networks
            Log.d(TAG, "Scan completed: ${networks.size} networks found")
            
        } catch (e: SecurityException) {
            // On this exception the previous list is left in the flow unchanged.
            Log.e(TAG, "Security exception accessing scan results", e)
        }
    }
    
    /**
     * Connect to a WiFi network
     */
    fun connect(config: WifiConnectionConfig, onResult: (Boolean, String?) -> Unit) {
        // API 29 (Android 10) decides the path; callers get the outcome only through onResult,
        // which the Android 10+ path calls from the system's network callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            connectWithNetworkRequest(config, onResult)
        } else {
            @Suppress("DEPRECATION")
            connectWithWifiConfiguration(config, onResult)
        }
    }
    
    /**
     * Connect using NetworkRequest API (Android 10+)
     */
    private fun connectWithNetworkRequest(config: WifiConnectionConfig, onResult: (Boolean, String?) -> Unit) {
        if (connectivityManager == null) {
            onResult(false, "ConnectivityManager not available")
            return
        }
        
        // CONNECTING is set before the security type is examined; the request callback later
        // replaces it.
        _connectionStatus.value = _connectionStatus.value.copy(state = WifiConnectionState.CONNECTING)
        
        val specifierBuilder = WifiNetworkSpecifier.Builder()
        specifierBuilder.setSsid(config.ssid)
        
        // Set security
        when (config.securityType) {
            WifiSecurityType.OPEN -> {
                // No password needed
            }
            // WPA3-only networks get a WPA3 passphrase; other WPA variants get a WPA2 passphrase.
            // A null password leaves the specifier without one.
            WifiSecurityType.WPA3 -> {
                config.password?.let { specifierBuilder.setWpa3Passphrase(it) }
            }
            WifiSecurityType.WPA, WifiSecurityType.WPA2,
            WifiSecurityType.WPA_WPA2, WifiSecurityType.WPA2_WPA3 -> {
                config.password?.let { specifierBuilder.setWpa2Passphrase(it) }
            }
            // Enterprise networks are rejected with a message and no network request is made.
            WifiSecurityType.EAP -> {
                onResult(false, "Enterprise networks require manual configuration in system settings")
                return
            }
            else -> {
                onResult(false, "Unsupported security type: ${config.securityType}")
                return
            }
        }
        
        if (config.isHidden) {
            specifierBuilder.setIsHiddenSsid(true)
        }
        
        // The request asks only for Wi-Fi matching the specifier; on Android 10+ the system then
        // asks the user to approve the network before onAvailable can fire.
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .setNetworkSpecifier(specifierBuilder.build())
            .build()
        
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            // Binds the process first and refreshes the status next, so by the time onResult(true)
            // runs the flow already reflects the new link.
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                Log.d(TAG, "Network available: $network")
                // Routes this process's sockets over the requested network until disconnect()
                // clears the binding or the network is lost.
                connectivityManager.bindProcessToNetwork(network)
                updateConnectionStatus()
                onResult(true, null)
            }
            
            // Sets FAILED with lastError and reports the same message, so the flow and the caller
            // see the same text.
            override fun onUnavailable() {
                super.onUnavailable()
                Log.d(TAG, "Network unavailable")
                _connectionStatus.value = _connectionStatus.value.copy(
                    state = WifiConnectionState.FAILED,
                    lastError = "Network unavailable"
                )
                onResult(false, "Network unavailable")
            }
            
            override fun onLost(network: Network) {
                super.onLost(network)
                Log.d(TAG, "Network lost: $network")
                // The binding is removed only when it points at the lost network; a binding to
                // some other network is kept.
                if (connectivityManager.boundNetworkForProcess == network) {
                    connectivityManager.bindProcessToNetwork(null)
                }
                updateConnectionStatus()
            }
        }
        
        // Drops any previous request and its process binding first, so two connect calls never
        // leave two requests registered.
        releaseNetworkRequest()
        try {
            connectivityManager.requestNetwork(request, networkCallback)
            // Stored only after requestNetwork returned, so a request that threw leaves no
            // callback to release.
            requestCallback = networkCallback
        } catch (e: Exception) {
            Log.e(TAG, "Error requesting network", e)
            // The exception message may be null and is passed on as is.
            onResult(false, e.message)
        }
    }
    
    /**
     * Connect using WifiConfiguration API (Android < 10)
     */
    @Suppress("DEPRECATION")
    private fun connectWithWifiConfiguration(config: WifiConnectionConfig, onResult: (Boolean, String?) -> Unit) {
        if (wifiManager == null) {
            onResult(false, "WifiManager not available")
            return
        }
        
        _connectionStatus.value = _connectionStatus.value.copy(state = WifiConnectionState.CONNECTING)
        
        val wifiConfig = WifiConfiguration()
        // WifiConfiguration expects the SSID in double quotes, so MyNet is stored as "MyNet" with
        // the quotes included.
        wifiConfig.SSID = "\"${config.ssid}\""
        
        when (config.securityType) {
            WifiSecurityType.OPEN -> {
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
            // The key goes into slot 0 in quotes and is marked for transmit; a null password
            // leaves the slot empty but still sets WEP ciphers with no key management.
            WifiSecurityType.WEP -> {
                config.password?.let {
                    wifiConfig.wepKeys[0] = "\"$it\""
                    wifiConfig.wepTxKeyIndex = 0
                }
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104)
            }
            // On this older path every WPA variant, WPA3 included, is configured as a quoted
            // WPA_PSK passphrase.
            WifiSecurityType.WPA, WifiSecurityType.WPA2, WifiSecurityType.WPA3, WifiSecurityType.WPA_WPA2, WifiSecurityType.WPA2_WPA3 -> {
                config.password?.let { wifiConfig.preSharedKey = "\"$it\"" }
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            }
            else -> {
                // EAP reaches this branch too, with a shorter message than on the Android 10+
                // path.
                onResult(false, "Unsupported security type")
                return
            }
        }
        
        if (config.isHidden) {
            wifiConfig.hiddenSSID = true
        }
        
        try {
            val networkId = wifiManager.addNetwork(wifiConfig)
            // addNetwork returns -1 when the system rejects the configuration.
            if (networkId == -1) {
                onResult(false, "Failed to add network configuration")
                return
            }
            
            // The current link is dropped, then enableNetwork with true disables the other saved
            // networks; success is reported once enabling succeeds, not when the link is up, and
            // later broadcasts update the status.
            wifiManager.disconnect()
            val success = wifiManager.enableNetwork(networkId, true)
            if (success) {
                wifiManager.reconnect()
                onResult(true, null)
            } else {
                onResult(false, "Failed to enable network")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error connecting to network", e)
            onResult(false, e.message)
        }
    }
    
    /**
     * Disconnect from current network
     */
    fun disconnect() {
        // On Android 10 and later, this removes the process binding set in onAvailable and
        // releases the network request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10+ this drops the process binding even when no request is held, then
            // releases any request.
            connectivityManager?.bindProcessToNetwork(null)
            releaseNetworkRequest()
        } else {
            @Suppress("DEPRECATION")
            wifiManager?.disconnect()
        }
        
        // The flow is reset right away whatever the system reports; later broadcasts or callbacks
        // may set it again.
        _connectionStatus.value = WifiConnectionStatus(connected = false, state = WifiConnectionState.DISCONNECTED)
    }
    
    /**
     * Get list of saved networks (only available on Android < 10)
     */
    fun getSavedNetworks(): List<SavedWifiNetwork> {
        // Returns an empty list on Android 10 and later without querying anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Not available on Android 10+
            return emptyList()
        }
        
        @Suppress("DEPRECATION")
        try {
            // A null service or null configured list both give an empty list.
            val configuredNetworks = wifiManager?.configuredNetworks
            return configuredNetworks?.map { config ->
                SavedWifiNetwork(
                    id = config.networkId,
                    ssid = config.SSID?.removeSurrounding("\"") ?: "",
                    securityType = when {
                        config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK) -> WifiSecurityType.WPA2
                        config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) -> WifiSecurityType.EAP
                        config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE) -> {
                            if (config.wepKeys?.any { it != null } == true) {
                                WifiSecurityType.WEP
                            } else {
                                WifiSecurityType.OPEN
                            }
                        }
                        else -> WifiSecurityType.UNKNOWN
                    },
                    isConnected = config.status == WifiConfiguration.Status.CURRENT,
                    lastConnected = null,
                    autoConnect = config.status != WifiConfiguration.Status.DISABLED,
                    priority = config.priority
                )
            } ?: emptyList()
        } catch (e: SecurityException) {
            Log.e(TAG, "Security exception accessing configured networks", e)
            return emptyList()
        }
    }
    
    /**
     * Forget a saved network (Android < 10 only)
     */
    fun forgetNetwork(networkId: Int): Boolean {
        // Returns false on Android 10 and later without calling the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Not available on Android 10+
            return false
        }
        
        @Suppress("DEPRECATION")
        try {
            return wifiManager?.removeNetwork(networkId) ?: false
        } catch (e: SecurityException) {
            Log.e(TAG, "Security exception removing network", e)
            return false
        }
    }
    
    /**
     * Update connection status from current WiFi info
     */
    private fun updateConnectionStatus() {
        // A networkId of -1 means no configured network is associated, so that case, or null info,
        // resets the flow to a bare DISCONNECTED status.
        if (wifiManager == null) return
        
        @Suppress("DEPRECATION")
        val wifiInfo = wifiManager.connectionInfo
        
        val isConnected = wifiInfo != null && wifiInfo.networkId != -1
        
        if (isConnected && wifiInfo != null) {
            // The full status is rebuilt from the connection info; calculateSignalLevel with 100
            // levels maps the RSSI onto 0 to 99.
            _connectionStatus.value = WifiConnectionStatus(
                connected = true,
                ssid = wifiInfo.ssid?.removeSurrounding("\""),
                bssid = wifiInfo.bssid,
                state = WifiConnectionState.CONNECTED,
                ipAddress = intToIpAddress(wifiInfo.ipAddress),
                macAddress = wifiInfo.macAddress,
                linkSpeed = wifiInfo.linkSpeed,
                frequency = wifiInfo.frequency,
                rssi = wifiInfo.rssi,
                signalQuality = WifiManager.calculateSignalLevel(wifiInfo.rssi, 100)
            )
        } else {
            // Replacing rather than copying drops the SSID, address and other fields of the
            // previous link.
            _connectionStatus.value = WifiConnectionStatus(
                connected = false,
                state = WifiConnectionState.DISCONNECTED
            )
        }
    }
    
    /**
     * Convert integer IP address to string
     */
    private fun intToIpAddress(ip: Int): String {
        // The integer holds the first octet in its lowest byte, so 0x0100A8C0 becomes 192.168.0.1.
        return (ip and 0xFF).toString() + "." +
                (ip shr 8 and 0xFF) + "." +
                (ip shr 16 and 0xFF) + "." +
                (ip shr 24 and 0xFF)
    }
    
    /**
     * Register WiFi state change receiver
     */
    private fun registerWifiStateReceiver() {
        // Only WIFI_STATE_ENABLED counts as on; enabling, disabling, unknown, or a missing extra
        // (defaulting to unknown) all set the flow to false.
        wifiStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                        val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                        _isWifiEnabled.value = wifiState == WifiManager.WIFI_STATE_ENABLED
                    }
                    WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                        updateConnectionStatus()
                    }
                }
            }
        }
        
        val intentFilter = IntentFilter().apply {
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }
        
        // Same export rule as the scan receiver on Android 13+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(wifiStateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(wifiStateReceiver, intentFilter)
        }
    }
    
    /**
     * Register network callback to monitor connection changes
     */
    private fun registerNetworkCallback() {
        // Without the service nothing is registered and networkCallback stays null, so cleanup
        // skips it.
        if (connectivityManager == null) return
        
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                updateConnectionStatus()
            }
            
            // Unlike onAvailable, loss sets DISCONNECTED directly without asking WifiManager.
            override fun onLost(network: Network) {
                _connectionStatus.value = WifiConnectionStatus(
                    connected = false,
                    state = WifiConnectionState.DISCONNECTED
                )
            }
            
            // Capability changes refresh the status only when the network reports Wi-Fi transport.
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    updateConnectionStatus()
                }
            }
        }
        
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
        
        try {
            // networkCallback was assigned just above, so the !! does not throw; a failed
            // registration is only logged and the field stays set.
            connectivityManager.registerNetworkCallback(request, networkCallback!!)
        } catch (e: Exception) {
            Log.e(TAG, "Error registering network callback", e)
        }
    }
    
    /**
     * No-op when no request is held; otherwise it unregisters the request, clears the process
     * binding and forgets the callback even if unregistering threw.
     */
    private fun releaseNetworkRequest() {
        requestCallback?.let {
            try {
                connectivityManager?.unregisterNetworkCallback(it)
            } catch (e: Exception) {
                // Failures while unregistering are ignored
            }
            connectivityManager?.bindProcessToNetwork(null)
            requestCallback = null
        }
    }
    
    /**
     * Clean up resources
     */
    fun cleanup() {
        // Each receiver and callback is unregistered and then nulled; a null scanReceiver lets a
        // later startScan register a fresh one, but the state receiver and monitoring callback are
        // registered only in init.
        scanReceiver?.let {
            try {
                context.unregisterReceiver(it)
            } catch (e: Exception) {
                // Failures while unregistering are ignored
            }
            scanReceiver = null
        }
        
        wifiStateReceiver?.let {
            try {
                context.unregisterReceiver(it)
            } catch (e: Exception) {
                // Failures while unregistering are ignored
            }
            wifiStateReceiver = null
        }
        
        networkCallback?.let {
            try {
                connectivityManager?.unregisterNetworkCallback(it)
            } catch (e: Exception) {
                // Failures while unregistering are ignored
            }
            networkCallback = null
        }
    }
}
