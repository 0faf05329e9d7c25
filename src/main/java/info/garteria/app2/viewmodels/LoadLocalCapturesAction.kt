package info.garteria.app2.viewmodels

/**
 * Loads locally stored captures for a station.
 */
internal class LoadLocalCapturesAction(
    private val model: WeatherViewModel,
    private val stationId: String
) {
    suspend fun run() {
        // The station id is fixed at construction, so one instance always loads the same station.
        model.loadLocalCaptures(stationId)
    }
}
