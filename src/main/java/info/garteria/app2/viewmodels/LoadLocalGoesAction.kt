package info.garteria.app2.viewmodels

/**
 * Loads locally stored GOES data for a station.
 */
internal class LoadLocalGoesAction(
    private val model: WeatherViewModel,
    private val stationId: String
) {
    suspend fun run() {
        // Running the same instance twice repeats the load for the same station id.
        model.loadLocalGoes(stationId)
    }
}
