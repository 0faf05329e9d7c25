/*
 * Collects WiFi and VPN state from the two injected managers into a single NetworkUiState,
 * forwards user actions to those managers and runs on-demand connectivity diagnostics. Seven
 * collectors started in init each copy one manager flow into its own field of _uiState. The action
 * methods call the managers and write only flags, selections and error messages. Diagnostics read
 * the latest collected statuses from _uiState and combine them with socket, DNS and interface
 * probes. A WiFi connect needs a network selected through showConnectDialog first.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.NetworkDiagnostics
import info.garteria.app2.data.model.NetworkInterfaceInfo
import info.garteria.app2.data.model.NetworkInterfaceType
import info.garteria.app2.data.model.TransportType
import info.garteria.app2.data.model.VpnConfiguration
import info.garteria.app2.data.model.WifiConnectionConfig
import info.garteria.app2.data.model.WifiNetwork
import info.garteria.app2.util.VpnManager
import info.garteria.app2.util.YpitWifiManager
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Socket
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class NetworkViewModel @Inject constructor(
    private val wifiManager: YpitWifiManager,
    private val vpnManager: VpnManager
) : ViewModel() {
    
    /**
     * Both values are getters, so the system properties are read again on every probe and a
     * changed property takes effect at the next diagnostics run.
     */
    companion object {
        /** The internet probe's address; a setting (JVM system property) whose default is 8.8.8.8:53. */
        internal val probeHost: String get() = System.getProperty("info.garteria.app2.probe.host", "8.8.8.8")
        /**
         * Integer.getInteger falls back to 53 when the property is missing or is not a valid
         * integer.
         */
        internal val probePort: Int get() = Integer.getInteger("info.garteria.app2.probe.port", 53)
    }

    /**
     * This is the only mutable state. Every write goes through update, which retries its copy on
     * contention, so collectors and actions running at the same time do not overwrite each other's
     * fields.
     */
    private val _uiState = MutableStateFlow(NetworkUiState())
    val uiState: StateFlow<NetworkUiState> = _uiState.asStateFlow()
    
    /**
     * The collectors live in viewModelScope and stop only when the ViewModel is cleared. Until
     * each manager flow emits, its field keeps the NetworkUiState default.
     */
    init {
        // Observe WiFi scan results
        viewModelScope.launch {
            wifiManager.scanResults.collect { networks ->
                _uiState.update { 
                    it.copy(wifiNetworks = networks) 
                }
            }
        }
        
        // Observe WiFi connection status
        viewModelScope.launch {
            wifiManager.connectionStatus.collect { status ->
                _uiState.update { 
                    it.copy(wifiStatus = status) 
                }
            }
        }
        
        // Observe WiFi scanning state
        viewModelScope.launch {
            wifiManager.isScanning.collect { isScanning ->
                _uiState.update { 
                    it.copy(isScanning = isScanning) 
                }
            }
        }
        
        // Observe WiFi enabled state
        viewModelScope.launch {
            wifiManager.isWifiEnabled.collect { enabled ->
                _uiState.update { 
                    it.copy(isWifiEnabled = enabled) 
                }
            }
        }
        
        // Observe VPN status
        viewModelScope.launch {
            vpnManager.vpnStatus.collect { status ->
                _uiState.update { 
                    it.copy(vpnStatus = status) 
                }
            }
        }
        
        // Observe VPN configurations
        viewModelScope.launch {
            vpnManager.configurations.collect { configs ->
                _uiState.update { 
                    it.copy(vpnConfigurations = configs) 
                }
            }
        }
        
        // Observe VPN connection stats
        viewModelScope.launch {
            vpnManager.connectionStats.collect { stats ->
                _uiState.update { 
                    it.copy(vpnConnectionStats = stats) 
                }
            }
        }
    }
    
    fun setTab(tab: NetworkTab) {
        _uiState.update { it.copy(currentTab = tab) }
    }
    
    fun refresh() {
        // Dispatches on the tab stored by setTab. The VPN branch is a no-op because vpnStatus
        // already streams in through its collector.
        when (_uiState.value.currentTab) {
            NetworkTab.WIFI -> startWifiScan()
            NetworkTab.VPN -> { /* VPN status is automatically updated */ }
            NetworkTab.DIAGNOSTICS -> runDiagnostics()
        }
    }
    
    // ========== WiFi Methods ==========
    
    fun startWifiScan() {
        // Failures only set errorMessage. A later successful scan does not clear it, so it stays
        // until clearError or a successful WiFi connect.
        try {
            val success = wifiManager.startScan()
            if (!success) {
                _uiState.update { 
                    it.copy(errorMessage = "Failed to start WiFi scan. Ensure WiFi is enabled.") 
                }
            }
        } catch (e: SecurityException) {
            _uiState.update { 
                it.copy(errorMessage = "Location permission required for WiFi scanning") 
            }
        }
    }
    
    fun showConnectDialog(network: WifiNetwork) {
        _uiState.update { 
            it.copy(
                selectedNetwork = network,
                showConnectDialog = true
            ) 
        }
    }
    
    fun hideConnectDialog() {
        _uiState.update { 
            it.copy(
                selectedNetwork = null,
                showConnectDialog = false
            ) 
        }
    }
    
    fun connectToWifi(password: String?) {
        // Returns silently when nothing is selected, for example after hideConnectDialog.
        // showConnectDialog must therefore run before this.
        val network = _uiState.value.selectedNetwork ?: return
        
        // The dialog closes here, but selectedNetwork is kept so the callback can clear it once
        // the result arrives.
        _uiState.update { it.copy(isConnecting = true, showConnectDialog = false) }
        
        val config = WifiConnectionConfig(
            ssid = network.ssid,
            securityType = network.securityType,
            password = password,
            isHidden = network.isHidden
        )
        
        // The state write is launched in viewModelScope, so a result arriving after the ViewModel
        // is cleared is dropped.
        wifiManager.connect(config) { success, error ->
            viewModelScope.launch {
                _uiState.update { 
                    it.copy(
                        isConnecting = false,
                        selectedNetwork = null,
                        errorMessage = if (!success) error ?: "Connection failed" else null
                    ) 
                }
            }
        }
    }
    
    fun disconnectWifi() {
        wifiManager.disconnect()
    }
    
    // ========== VPN Methods ==========
    
    fun connectVpn(config: VpnConfiguration) {
        // Only failures are written here; a successful connection shows up through the vpnStatus
        // collector.
        vpnManager.connect(config) { success, error ->
            viewModelScope.launch {
                if (!success) {
                    _uiState.update { 
                        it.copy(errorMessage = error ?: "VPN connection failed") 
                    }
                }
            }
        }
    }
    
    /** Keeps a profile in VpnManager's list of configurations. */
    fun saveVpnConfiguration(config: VpnConfiguration) = vpnManager.addConfiguration(config)

    /**
     * The profile is removed by its id, and the manager's result is returned unchanged.
     */
    fun removeVpnConfiguration(configId: String) = vpnManager.removeConfiguration(configId)

    fun disconnectVpn() {
        vpnManager.disconnect()
    }
    
    // ========== Diagnostics Methods ==========
    
    fun runDiagnostics() {
        // The flag is set before the coroutine starts, so the UI sees the running state right
        // away.
        _uiState.update { it.copy(isRunningDiagnostics = true) }
        
        viewModelScope.launch {
            try {
                // Arguments are evaluated in order, so the suspend probes run one after another.
                // With three 3000 ms socket timeouts plus DNS, a fully failing run can take well
                // over nine seconds. wifiStatus is included only while it is connected, and both
                // latency breakdown fields are always null.
                val diagnostics = NetworkDiagnostics(
                    timestamp = System.currentTimeMillis(),
                    activeTransport = determineActiveTransport(),
                    wifiStatus = _uiState.value.wifiStatus.takeIf { it.connected },
                    cellularConnected = checkCellular(),
                    cellularType = getCellularType(),
                    vpnConnected = _uiState.value.vpnStatus.connected,
                    internetReachable = checkInternetReachable(),
                    servletReachable = checkServletReachable(),
                    dnsResolving = checkDns(),
                    latencyMs = measureLatency(),
                    dnsLatencyMs = null,
                    socketLatencyMs = null,
                    interfaces = getNetworkInterfaces(),
                    errors = collectErrors()
                )
                
                _uiState.update { 
                    it.copy(
                        diagnostics = diagnostics,
                        isRunningDiagnostics = false
                    ) 
                }
            } catch (e: Exception) {
                _uiState.update { 
                    it.copy(
                        isRunningDiagnostics = false,
                        errorMessage = "Diagnostics failed: ${e.message}"
                    ) 
                }
            }
        }
    }
    
    /**
     * VPN takes precedence: when VPN and WiFi are both connected, the result is VPN. This method
     * never returns a cellular transport.
     */
    private fun determineActiveTransport(): TransportType {
        return when {
            _uiState.value.vpnStatus.connected -> TransportType.VPN
            _uiState.value.wifiStatus.connected -> TransportType.WIFI
            else -> TransportType.NONE
        }
    }
    
    private fun checkCellular(): Boolean {
        // Cellular detection is not implemented
        return false
    }
    
    /**
     * Always null, so cellularType in the diagnostics is never set.
     */
    private fun getCellularType(): String? {
        return null
    }
    
    /**
     * A completed TCP handshake within 3000 ms counts as reachable. Any exception, including an
     * unresolvable host or a timeout, yields false.
     */
    private suspend fun checkInternetReachable(): Boolean = withContext(Dispatchers.IO) {
        try {
            val socket = Socket()
            socket.connect(InetSocketAddress(probeHost, probePort), 3000)
            socket.close()
            true
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * Same handshake test, but against a fixed host and port that the probe properties do not
     * affect.
     */
    private suspend fun checkServletReachable(): Boolean = withContext(Dispatchers.IO) {
        try {
            val socket = Socket()
            socket.connect(InetSocketAddress("servlet.service.example", 4438), 3000)
            socket.close()
            true
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * Only name resolution is tested; no connection is made to the resolved address.
     */
    private suspend fun checkDns(): Boolean = withContext(Dispatchers.IO) {
        try {
            InetAddress.getByName("google.com")
            true
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * Measures wall-clock time for a fresh TCP connect to the probe, separate from the
     * reachability check. For example, a start of 1000 and an end of 1042 gives 42 ms. A failure
     * or timeout gives null.
     */
    private suspend fun measureLatency(): Long? = withContext(Dispatchers.IO) {
        try {
            val start = System.currentTimeMillis()
            val socket = Socket()
            socket.connect(InetSocketAddress(probeHost, probePort), 3000)
            socket.close()
            System.currentTimeMillis() - start
        } catch (e: Exception) {
            null
        }
    }
    
    private fun getNetworkInterfaces(): List<NetworkInterfaceInfo> {
        return try {
            // getNetworkInterfaces can return null, which becomes an empty list here.
            val interfaces = NetworkInterface.getNetworkInterfaces()?.toList() ?: emptyList()
            
            interfaces.map { iface ->
                val ipv4Addresses = iface.inetAddresses.toList()
                    .filterIsInstance<Inet4Address>()
                    .filter { !it.isLoopbackAddress }
                    .map { it.hostAddress ?: "" }
                
                val ipv6Addresses = iface.inetAddresses.toList()
                    .filterIsInstance<Inet6Address>()
                    .filter { !it.isLoopbackAddress }
                    .map { it.hostAddress ?: "" }
                
                NetworkInterfaceInfo(
                    name = iface.name,
                    type = when {
                        iface.name.startsWith("wlan") -> NetworkInterfaceType.WIFI
                        iface.name.startsWith("eth") -> NetworkInterfaceType.ETHERNET
                        iface.name.startsWith("rmnet") -> NetworkInterfaceType.CELLULAR
                        iface.name.startsWith("tun") || iface.name.startsWith("tap") -> NetworkInterfaceType.VPN
                        iface.name == "lo" -> NetworkInterfaceType.LOOPBACK
                        else -> NetworkInterfaceType.UNKNOWN
                    },
                    isUp = iface.isUp,
                    isLoopback = iface.isLoopback,
                    hardwareAddress = iface.hardwareAddress?.joinToString(":") { "%02x".format(it) },
                    ipv4Addresses = ipv4Addresses,
                    ipv6Addresses = ipv6Addresses,
                    mtu = iface.mtu
                )
            }
        } catch (e: Exception) {
            emptyList()
        }
    }
    
    /**
     * Errors come from the collected state, not from the probe results. For example, WiFi enabled
     * but not connected gives only "No network connection", and WiFi disabled gives both messages.
     */
    private fun collectErrors(): List<String> {
        val errors = mutableListOf<String>()
        if (!_uiState.value.isWifiEnabled) {
            errors.add("WiFi is disabled")
        }
        // checkCellular always returns false, so this message is added whenever WiFi is not
        // connected, including while a VPN is up.
        if (!_uiState.value.wifiStatus.connected && !checkCellular()) {
            errors.add("No network connection")
        }
        return errors
    }
    
    fun clearError() {
        _uiState.update { it.copy(errorMessage = null) }
    }
    
    /**
     * Only the WiFi manager gets an explicit cleanup here. The collectors end when viewModelScope
     * is cancelled.
     */
    override fun onCleared() {
        super.onCleared()
        wifiManager.cleanup()
    }
}
