/*
 * Holds app-wide VPN state in three StateFlows (connection status, saved configurations and
 * traffic statistics) that collectors observe, while writers replace each value with a new object
 * or list. connect stamps a CONNECTING status for the chosen configuration and dispatches on its
 * type to a protocol step. Each protocol step moves the status through AUTHENTICATING to ERROR and
 * answers through the callback with false and a message. disconnect resets status, the remembered
 * configuration and statistics together. generateOvpnProfile renders a configuration as OpenVPN
 * client profile text, and updateStats turns cumulative byte counters into per-second rates
 * between calls.
 */
package info.garteria.app2.util

import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import info.garteria.app2.data.model.VpnAuthType
import info.garteria.app2.data.model.VpnConfiguration
import info.garteria.app2.data.model.VpnState
import info.garteria.app2.data.model.VpnStatus
import info.garteria.app2.data.model.VpnType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VpnManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Starts disconnected with no configuration id, so collectors get a valid snapshot before any
     * connect call.
     */
    private val _vpnStatus = MutableStateFlow(VpnStatus(connected = false, state = VpnState.DISCONNECTED))
    val vpnStatus: StateFlow<VpnStatus> = _vpnStatus.asStateFlow()
    
    /**
     * Replaced as a whole list on each change, so every edit emits a new value to collectors.
     */
    private val _configurations = MutableStateFlow<List<VpnConfiguration>>(emptyList())
    val configurations: StateFlow<List<VpnConfiguration>> = _configurations.asStateFlow()
    
    private val _connectionStats = MutableStateFlow(VpnConnectionStats())
    val connectionStats: StateFlow<VpnConnectionStats> = _connectionStats.asStateFlow()
    
    /**
     * Set by the L2TP/IPSec and IKEv2 steps and cleared by disconnect; the OpenVPN step leaves it
     * as it was.
     */
    private var activeConfiguration: VpnConfiguration? = null
    
    companion object {
        private const val TAG = "VpnManager"
        /**
         * Public so callers launching the intent from prepareVpn can use a shared request code.
         */
        const val VPN_PERMISSION_REQUEST_CODE = 1001
    }
    
    /**
     * Prepares for VPN connection by requesting permission if needed.
     * Returns an intent to start the permission activity, or null if already authorized.
     */
    fun prepareVpn(): Intent? {
        // VpnService.prepare returns an intent when the user has not yet consented for this app,
        // and null once consent exists.
        return VpnService.prepare(context)
    }
    
    /**
     * Checks if VPN is currently connected.
     */
    fun isConnected(): Boolean {
        // Reads only the connected flag of the current snapshot, not the state enum.
        return _vpnStatus.value.connected
    }
    
    /**
     * Sets the list of VPN configurations.
     */
    fun setConfigurations(configs: List<VpnConfiguration>) {
        _configurations.value = configs
    }
    
    /**
     * Adds a new VPN configuration.
     */
    fun addConfiguration(config: VpnConfiguration) {
        // Ids are not checked, so adding a configuration whose id already exists keeps both
        // entries.
        _configurations.value = _configurations.value + config
    }
    
    /**
     * Removes a VPN configuration.
     */
    fun removeConfiguration(configId: String) {
        // Drops every entry with this id, including duplicates added earlier; an unknown id leaves
        // the contents unchanged but still emits a new list.
        _configurations.value = _configurations.value.filter { it.id != configId }
    }
    
    /**
     * Connects to a VPN server using the specified configuration.
     */
    fun connect(config: VpnConfiguration, onResult: (Boolean, String?) -> Unit) {
        // Runs on the caller's thread; nothing here switches dispatchers.
        Log.d(TAG, "Connecting to VPN: ${config.name} (${config.type})")
        
        // A fresh VpnStatus clears any earlier lastError before the type-specific step runs.
        // Each step calls onResult synchronously on the caller's thread.
        _vpnStatus.value = VpnStatus(
            connected = false,
            configurationId = config.id,
            state = VpnState.CONNECTING,
            serverAddress = config.serverAddress
        )
        
        // The three branches cover the three VpnType values handled here, and each ends by calling
        // onResult once.
        when (config.type) {
            VpnType.OPENVPN -> connectOpenVpn(config, onResult)
            VpnType.L2TP_IPSEC -> connectL2tpIpsec(config, onResult)
            VpnType.IKEV2 -> connectIkev2(config, onResult)
        }
    }
    
    /**
     * Connects via OpenVPN protocol.
     * Note: Full implementation requires the 'de.blinkt.openvpn' library.
     */
    private fun connectOpenVpn(config: VpnConfiguration, onResult: (Boolean, String?) -> Unit) {
        Log.d(TAG, "Connecting via OpenVPN to ${config.serverAddress}:${config.serverPort}")
        
        // Update status to show authenticating
        _vpnStatus.value = _vpnStatus.value.copy(state = VpnState.AUTHENTICATING)
        
        // Stops only when both fields are null or blank; one non-blank field is enough to pass to
        // the step below.
        if (config.ovpnConfig.isNullOrBlank() && config.caCertificate.isNullOrBlank()) {
            // lastError is shorter than the message given to onResult, so UI reading the flow and
            // the callback see different texts.
            _vpnStatus.value = _vpnStatus.value.copy(
                state = VpnState.ERROR,
                lastError = "Missing OpenVPN configuration"
            )
            onResult(false, "Missing OpenVPN configuration or CA certificate")
            return
        }
        
        Log.w(TAG, "OpenVPN integration requires adding OpenVPN library dependency")
        Log.w(TAG, "Add 'de.blinkt:openvpn:0.7.22' to build.gradle or use ics-openvpn")
        
        // For now, show an error message explaining what's needed
        _vpnStatus.value = _vpnStatus.value.copy(
            state = VpnState.ERROR,
            lastError = "OpenVPN library not integrated. See logs for setup instructions."
        )
        onResult(false, "OpenVPN library integration required")
    }
    
    /**
     * Connects via L2TP/IPSec protocol.
     * Note: Full implementation requires platform-specific VPN configuration.
     */
    private fun connectL2tpIpsec(config: VpnConfiguration, onResult: (Boolean, String?) -> Unit) {
        Log.d(TAG, "Connecting via L2TP/IPSec to ${config.serverAddress}")
        
        // The status switches to AUTHENTICATING and then to ERROR within this call.
        _vpnStatus.value = _vpnStatus.value.copy(state = VpnState.AUTHENTICATING)
        
        Log.i(TAG, "L2TP/IPSec VPN requires manual configuration in Android Settings")
        Log.i(TAG, "Configuration details:")
        Log.i(TAG, "  Server: ${config.serverAddress}")
        Log.i(TAG, "  Type: L2TP/IPSec PSK")
        Log.i(TAG, "  IPSec ID: ${config.ipsecIdentifier ?: "(not set)"}")
        // The log reports only whether a preshared key is present, never its contents.
        Log.i(TAG, "  IPSec PSK: ${if (config.presharedKey != null) "(set)" else "(not set)"}")
        
        // Store configuration for reference
        activeConfiguration = config
        
        _vpnStatus.value = _vpnStatus.value.copy(
            state = VpnState.ERROR,
            lastError = "L2TP/IPSec requires manual configuration in Android Settings"
        )
        
        onResult(false, "Please configure L2TP/IPSec VPN manually in Android Settings")
    }
    
    /**
     * Connects via IKEv2 protocol.
     * Note: Full implementation requires platform-specific VPN configuration.
     */
    private fun connectIkev2(config: VpnConfiguration, onResult: (Boolean, String?) -> Unit) {
        Log.d(TAG, "Connecting via IKEv2 to ${config.serverAddress}")
        
        _vpnStatus.value = _vpnStatus.value.copy(state = VpnState.AUTHENTICATING)
        
        Log.i(TAG, "IKEv2 VPN requires manual configuration in Android Settings")
        
        // Keeps the configuration so disconnect has something to clear.
        activeConfiguration = config
        
        _vpnStatus.value = _vpnStatus.value.copy(
            state = VpnState.ERROR,
            lastError = "IKEv2 requires manual configuration in Android Settings"
        )
        
        onResult(false, "Please configure IKEv2 VPN manually in Android Settings")
    }
    
    /**
     * Disconnects from the current VPN.
     */
    fun disconnect() {
        Log.d(TAG, "Disconnecting VPN")
        
        // Because StateFlow keeps only the latest value, collectors may never observe
        // DISCONNECTING, since DISCONNECTED replaces it straight away.
        _vpnStatus.value = _vpnStatus.value.copy(state = VpnState.DISCONNECTING)
        
        // Building a new status instead of copying drops configurationId, serverAddress and
        // lastError.
        _vpnStatus.value = VpnStatus(connected = false, state = VpnState.DISCONNECTED)
        activeConfiguration = null
        // Fresh statistics mean the next updateStats call treats the connection as newly started.
        _connectionStats.value = VpnConnectionStats()
    }
    
    /**
     * Gets an intent to open Android VPN settings for manual configuration.
     */
    fun getVpnSettingsIntent(): Intent {
        // Uses the action string directly rather than a Settings constant.
        return Intent("android.net.vpn.SETTINGS")
    }
    
    /**
     * Generates an OpenVPN configuration file content from the configuration.
     */
    fun generateOvpnProfile(config: VpnConfiguration): String {
        return buildString {
            appendLine("# YpitApp2 OpenVPN Profile")
            appendLine("# ${config.name}")
            appendLine()
            appendLine("client")
            appendLine("dev tun")
            // A null protocol falls back to udp; otherwise the enum name is lowercased, so a value
            // named TCP becomes tcp.
            appendLine("proto ${config.protocol?.name?.lowercase() ?: "udp"}")
            appendLine("remote ${config.serverAddress} ${config.serverPort}")
            appendLine("resolv-retry infinite")
            appendLine("nobind")
            appendLine("persist-key")
            appendLine("persist-tun")
            appendLine("remote-cert-tls server")
            appendLine("cipher AES-256-GCM")
            appendLine("auth SHA256")
            appendLine("verb 3")
            
            // Authentication
            when (config.authType) {
                // Each authentication type adds its own lines; certificate-only adds just a
                // comment, with material coming from the inline blocks below.
                VpnAuthType.PASSWORD -> {
                    appendLine("auth-user-pass")
                }
                VpnAuthType.CERTIFICATE -> {
                    appendLine("# Certificate authentication")
                }
                VpnAuthType.COMBINED -> {
                    appendLine("auth-user-pass")
                    appendLine("# Also requires client certificate")
                }
            }
            
            // CA Certificate
            config.caCertificate?.let { ca ->
                appendLine()
                appendLine("<ca>")
                // formatPem wraps raw base64 in BEGIN/END lines and leaves text that is already
                // PEM untouched.
                appendLine(formatPem(ca, "CERTIFICATE"))
                appendLine("</ca>")
            }
            
            // Client Certificate
            config.clientCertificate?.let { cert ->
                appendLine()
                appendLine("<cert>")
                appendLine(formatPem(cert, "CERTIFICATE"))
                appendLine("</cert>")
            }
            
            // Client Key
            config.clientKey?.let { key ->
                appendLine()
                appendLine("<key>")
                appendLine(formatPem(key, "PRIVATE KEY"))
                appendLine("</key>")
            }
            
            // TLS Auth
            config.tlsAuthKey?.let { tls ->
                appendLine()
                appendLine("<tls-auth>")
                // The TLS auth key goes in as given, without PEM wrapping, and key-direction 1
                // follows the block.
                appendLine(tls)
                appendLine("</tls-auth>")
                appendLine("key-direction 1")
            }
            
            // Split tunneling
            if (config.splitTunnel && config.allowedSubnets.isNotEmpty()) {
                // Explicit routes apply only when split tunnelling is on and at least one subnet
                // is listed. With split tunnelling on but no subnets, the else branch decides.
                appendLine()
                appendLine("# Split tunneling routes")
                config.allowedSubnets.forEach { subnet ->
                    appendLine("route $subnet")
                }
            } else if (!config.useDefaultGateway) {
                appendLine()
                // Emitted only when the split-tunnel branch did not run and the default gateway is
                // off, so the client ignores routes pushed by the server.
                appendLine("route-nopull")
            }
            
            // DNS
            if (config.dnsServers.isNotEmpty()) {
                appendLine()
                // Each DNS server becomes its own dhcp-option line.
                config.dnsServers.forEach { dns ->
                    appendLine("dhcp-option DNS $dns")
                }
            }
            
            // Search domains
            config.searchDomains.forEach { domain ->
                appendLine("dhcp-option DOMAIN $domain")
            }
        }
    }
    
    /**
     * Formats a base64 certificate/key to PEM format.
     */
    private fun formatPem(base64: String, type: String): String {
        // Any input containing a BEGIN marker is returned as is, whatever the type argument says.
        if (base64.contains("-----BEGIN")) {
            return base64
        }
        
        // For example, 130 base64 characters become lines of 64, 64 and 2 characters between the
        // header and footer.
        val formatted = base64.chunked(64).joinToString("\n")
        return "-----BEGIN $type-----\n$formatted\n-----END $type-----"
    }
    
    /**
     * Updates VPN connection statistics.
     */
    fun updateStats(bytesIn: Long, bytesOut: Long) {
        // bytesIn and bytesOut are cumulative totals; speeds come from the difference to the
        // previous totals.
        val currentStats = _connectionStats.value
        val now = System.currentTimeMillis()
        // For example, totals of 1000 stored and 5000 now, with lastUpdate 2000 ms ago, give
        // elapsed 2.0 and a download speed of 2000 bytes per second. When connectedAt is not
        // positive, elapsed is fixed at one second.
        val elapsed = if (currentStats.connectedAt > 0) {
            (now - currentStats.lastUpdate) / 1000.0
        } else 1.0
        
        // A zero elapsed time, from two calls in the same millisecond, yields speed 0 instead of
        // dividing by zero.
        val downloadSpeed = if (elapsed > 0) ((bytesIn - currentStats.bytesIn) / elapsed).toLong() else 0L
        val uploadSpeed = if (elapsed > 0) ((bytesOut - currentStats.bytesOut) / elapsed).toLong() else 0L
        
        // connectedAt is set on the first update and kept afterwards; disconnect clears it by
        // replacing the statistics.
        _connectionStats.value = VpnConnectionStats(
            connectedAt = if (currentStats.connectedAt > 0) currentStats.connectedAt else now,
            lastUpdate = now,
            bytesIn = bytesIn,
            bytesOut = bytesOut,
            downloadSpeed = downloadSpeed,
            uploadSpeed = uploadSpeed
        )
    }
}
