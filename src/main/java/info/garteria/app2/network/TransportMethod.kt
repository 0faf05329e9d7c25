/*
 * Closed set of transport choices as singletons, so a when over them can be exhaustive.
 */
package info.garteria.app2.network

sealed class TransportMethod {
    /**
     * The override replaces the data object's default name, WiFi, with WIFI.
     */
    data object WiFi : TransportMethod() {
        override fun toString(): String = "WIFI"
    }

    data object Cellular : TransportMethod() {
        override fun toString(): String = "CELLULAR"
    }

    data object Ionosphere : TransportMethod() {
        override fun toString(): String = "IONOSPHERE"
    }

    data object None : TransportMethod() {
        override fun toString(): String = "NONE"
    }
}
