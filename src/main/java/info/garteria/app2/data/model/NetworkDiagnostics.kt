package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Network diagnostics data model
 * Captures comprehensive network state and connectivity information
 */
data class NetworkDiagnostics(
    @SerializedName("timestamp")
    val timestamp: Long,
    
    // Active transport info
    @SerializedName("activeTransport")
    val activeTransport: TransportType,
    
    @SerializedName("wifiStatus")
    val wifiStatus: WifiConnectionStatus? = null,
    
    @SerializedName("cellularConnected")
    val cellularConnected: Boolean,
    
    @SerializedName("cellularType")
    val cellularType: String? = null,
    
    @SerializedName("vpnConnected")
    val vpnConnected: Boolean,
    
    // Internet reachability
    @SerializedName("internetReachable")
    val internetReachable: Boolean,
    
    @SerializedName("servletReachable")
    val servletReachable: Boolean,
    
    @SerializedName("dnsResolving")
    val dnsResolving: Boolean,
    
    // Performance metrics
    @SerializedName("latencyMs")
    val latencyMs: Long? = null,

    @SerializedName("dnsLatencyMs")
    val dnsLatencyMs: Long? = null,
    
    @SerializedName("socketLatencyMs")
    val socketLatencyMs: Long? = null,
    
    @SerializedName("downloadSpeedMbps")
    val downloadSpeedMbps: Double? = null,
    
    @SerializedName("uploadSpeedMbps")
    val uploadSpeedMbps: Double? = null,
    
    // Network interfaces
    @SerializedName("interfaces")
    val interfaces: List<NetworkInterfaceInfo> = emptyList(),
    
    // Error information
    @SerializedName("errors")
    val errors: List<String> = emptyList()
)
