/*
 * A closed set of four connectivity states, each a singleton object carrying no data.
 */
package info.garteria.app2.ui.components

sealed class ConnectivityStatus {
    object Available : ConnectivityStatus()
    object Losing : ConnectivityStatus()
    object Lost : ConnectivityStatus()
    object Unavailable : ConnectivityStatus()
}
