package info.garteria.app2.ui.components

/**
 * Type of network connection.
 */
enum class NetworkType {
    /**
     * Declaration order fixes ordinal values; reordering entries changes ordinal and compareTo
     * results.
     */
    WIFI,
    CELLULAR,
    ETHERNET,
    VPN,
    UNKNOWN,
    NONE
}
