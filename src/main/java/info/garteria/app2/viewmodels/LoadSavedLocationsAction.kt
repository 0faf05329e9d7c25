/*
 * Holds a view model and forwards to its loadSavedLocations when run is called from a coroutine.
 */
package info.garteria.app2.viewmodels

/**
 * Loads saved locations.
 */
internal class LoadSavedLocationsAction(
    private val model: WeatherViewModel
) {
    suspend fun run() {
        model.loadSavedLocations()
    }
}
