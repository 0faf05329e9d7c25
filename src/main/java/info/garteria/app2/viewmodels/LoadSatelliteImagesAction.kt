/*
 * Holds a view model and forwards to its loadSatelliteImages when run is called from a coroutine.
 */
package info.garteria.app2.viewmodels

/**
 * Loads satellite images.
 */
internal class LoadSatelliteImagesAction(
    private val model: WeatherViewModel
) {
    suspend fun run() {
        model.loadSatelliteImages()
    }
}
