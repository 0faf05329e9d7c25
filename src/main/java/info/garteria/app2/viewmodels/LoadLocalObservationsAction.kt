package info.garteria.app2.viewmodels

/**
 * Loads locally stored observations for a station.
 */
internal class LoadLocalObservationsAction(
    private val model: WeatherViewModel,
    private val stationId: String
) {
    suspend fun run() {
        // Nothing is caught here, so any exception from the load reaches the caller.
        model.loadLocalObservations(stationId)
    }
}
