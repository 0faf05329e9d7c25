package info.garteria.app2.viewmodels

/**
 * Loads locally stored predictions for a station.
 */
internal class LoadLocalPredictionsAction(
    private val model: WeatherViewModel,
    private val stationId: String
) {
    suspend fun run() {
        // No state is kept between calls, so repeated runs each start a fresh load.
        model.loadLocalPredictions(stationId)
    }
}
