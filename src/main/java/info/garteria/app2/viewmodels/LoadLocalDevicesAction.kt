package info.garteria.app2.viewmodels

/**
 * Loads locally stored devices for a station.
 */
internal class LoadLocalDevicesAction(
    private val model: WeatherViewModel,
    private val stationId: String
) {
    suspend fun run() {
        // Must be called from a coroutine. It returns only after the model's load finishes.
        model.loadLocalDevices(stationId)
    }
}
