/*
 * Seven transport kinds, NONE among them; unlike the wire enums, these carry no Gson names.
 */
package info.garteria.app2.data.model

/**
 * Available transport mediums
 */
enum class TransportType {
    IONOSPHERE,
    WIFI,
    CELLULAR,
    ETHERNET,
    VPN,
    BLUETOOTH,
    NONE
}
