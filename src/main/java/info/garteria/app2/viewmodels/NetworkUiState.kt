package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.NetworkDiagnostics
import info.garteria.app2.data.model.VpnConfiguration
import info.garteria.app2.data.model.VpnState
import info.garteria.app2.data.model.VpnStatus
import info.garteria.app2.data.model.WifiConnectionState
import info.garteria.app2.data.model.WifiConnectionStatus
import info.garteria.app2.data.model.WifiNetwork
import info.garteria.app2.util.VpnConnectionStats

/**
 * The tabs of the network screen; NetworkViewModel.refresh acts on the current one.
 */
enum class NetworkTab { WIFI, VPN, DIAGNOSTICS }

/**
 * State of NetworkViewModel. The WiFi and VPN fields mirror the flows of YpitWifiManager and
 * VpnManager (their defaults are those managers' initial values); the rest is set by the view
 * model's own actions.
 */
data class NetworkUiState(
    val currentTab: NetworkTab = NetworkTab.WIFI,
    // WiFi
    val wifiNetworks: List<WifiNetwork> = emptyList(),
    val wifiStatus: WifiConnectionStatus = WifiConnectionStatus(connected = false, state = WifiConnectionState.DISCONNECTED),
    val isScanning: Boolean = false,
    val isWifiEnabled: Boolean = false,
    val selectedNetwork: WifiNetwork? = null,
    val showConnectDialog: Boolean = false,
    val isConnecting: Boolean = false,
    // VPN
    val vpnStatus: VpnStatus = VpnStatus(connected = false, state = VpnState.DISCONNECTED),
    val vpnConfigurations: List<VpnConfiguration> = emptyList(),
    val vpnConnectionStats: VpnConnectionStats = VpnConnectionStats(),
    // Diagnostics
    val diagnostics: NetworkDiagnostics? = null,
    val isRunningDiagnostics: Boolean = false,
    val errorMessage: String? = null
)
