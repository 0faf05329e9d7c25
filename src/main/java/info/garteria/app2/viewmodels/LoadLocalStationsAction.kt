/*
 * Holds a view model and forwards to its loadLocalStations when run is called from a coroutine.
 */
package info.garteria.app2.viewmodels

/**
 * Loads locally stored stations.
 */
internal class LoadLocalStationsAction(
    private val model: WeatherViewModel
) {
    suspend fun run() {
        model.loadLocalStations()
    }
}
