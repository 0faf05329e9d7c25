package info.garteria.app2.viewmodels

/**
 * Loads locally stored passes for a station.
 */
internal class LoadLocalPassesAction(
    private val model: WeatherViewModel,
    private val stationId: String
) {
    suspend fun run() {
        // Always asks for upcoming passes only, so callers of this action cannot request past
        // passes.
        model.loadLocalPasses(stationId, upcoming = true)
    }
}
