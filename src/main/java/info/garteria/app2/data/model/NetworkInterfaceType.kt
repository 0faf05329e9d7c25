package info.garteria.app2.data.model

/**
 * Types of network interfaces
 */
enum class NetworkInterfaceType {
    /**
     * Gson stores these by constant name, so renaming breaks saved JSON.
     */
    WIFI,
    ETHERNET,
    CELLULAR,
    VPN,
    BLUETOOTH,
    LOOPBACK,
    UNKNOWN
}
