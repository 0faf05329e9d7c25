package info.garteria.app2.viewmodels

/**
 * Loads locally stored passes for a station.
 */
internal class LoadLocalPassesAction(
    private val model: WeatherViewModel,
    private val stationId: String
) {
    suspend fun run() {
        // Always asks for collapsed issues, so callers of this action cannot request the
        // uncollapsed form.
        model.loadLocalPasses(stationId, collapseIssues = true)
    }
}
