package info.garteria.app2.viewmodels

/**
 * Loads the locally stored daily summary for a station.
 */
internal class LoadLocalDailySummaryAction(
    private val model: WeatherViewModel,
    private val stationId: String
) {
    suspend fun run() {
        // An empty station id is not rejected here and is passed to the model as is.
        model.loadLocalDailySummary(stationId)
    }
}
