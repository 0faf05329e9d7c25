package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 網路攝影機 - 網路配置模型
 * 
 * 儲存網路攝影機的完整網路設定
 */
data class CameraNetworkConfig(
    @SerializedName("id")
    val id: String,
    
    @SerializedName("camera_id")
    val cameraId: String,
    
    // ===== 網路設定 =====
    
    /**
     * 主機名稱
     */
    @SerializedName("hostname")
    val hostname: String? = null,
    
    /**
     * DHCP 啟用
     */
    @SerializedName("dhcp_enabled")
    val dhcpEnabled: Boolean = false,
    
    /**
     * IP 地址
     */
    @SerializedName("ip_address")
    val ipAddress: String? = null,
    
    /**
     * 閘道
     */
    @SerializedName("gateway")
    val gateway: String? = null,
    
    /**
     * 子網掩碼
     */
    @SerializedName("subnet_mask")
    val subnetMask: String? = null,
    
    /**
     * 主 DNS
     */
    @SerializedName("dns_primary")
    val dnsPrimary: String? = null,
    
    /**
     * 次 DNS
     */
    @SerializedName("dns_secondary")
    val dnsSecondary: String? = null,
    
    // ===== 埠口設定 =====
    
    /**
     * HTTP 埠口
     */
    @SerializedName("http_port")
    val httpPort: Int? = null,
    
    /**
     * RTSP 埠口
     */
    @SerializedName("rtsp_port")
    val rtspPort: Int? = null,
    
    /**
     * ONVIF 埠口
     */
    @SerializedName("onvif_port")
    val onvifPort: Int? = null,
    
    /**
     * HTTPS 埠口
     */
    @SerializedName("https_port")
    val httpsPort: Int? = null,
    
    // ===== 網路時間協定 =====
    
    /**
     * NTP 啟用
     */
    @SerializedName("ntp_enabled")
    val ntpEnabled: Boolean = false,
    
    /**
     * NTP 伺服器
     */
    @SerializedName("ntp_server")
    val ntpServer: String? = null,
    
    // ===== 進階設定 =====
    
    /**
     * IEEE 802.1X 啟用
     */
    @SerializedName("ieee802_dot1x_enabled")
    val ieee802Dot1xEnabled: Boolean = false,
    
    /**
     * 探索模式
     */
    @SerializedName("discovery_mode")
    val discoveryMode: String? = null,
    
    // ===== UPnP/Zeroconf =====
    
    /**
     * UPnP 啟用
     */
    @SerializedName("upnp_enabled")
    val upnpEnabled: Boolean = false,
    
    /**
     * ZeroConf 啟用
     */
    @SerializedName("zero_conf_enabled")
    val zeroConfEnabled: Boolean = false,
    
    // ===== 時間戳 =====
    
    @SerializedName("discovered_at")
    val discoveredAt: Long? = null,
    
    @SerializedName("updated_at")
    val updatedAt: Long = 0L,
)
