package info.garteria.app2.data.model

/**
 * Preferred transport mode
 */
enum class TransportPriority {
    AUTO,
    IONOSPHERE,
    WIFI,
    CELLULAR
}
