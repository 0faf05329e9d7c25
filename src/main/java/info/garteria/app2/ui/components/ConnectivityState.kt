/*
 * A snapshot of network connectivity, defaulting to available, unknown type and unmetered.
 */
package info.garteria.app2.ui.components

data class ConnectivityState(
    val status: ConnectivityStatus = ConnectivityStatus.Available,
    val networkType: NetworkType = NetworkType.UNKNOWN,
    val isMetered: Boolean = false
)
