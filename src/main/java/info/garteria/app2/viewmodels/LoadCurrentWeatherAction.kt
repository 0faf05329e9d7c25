package info.garteria.app2.viewmodels

/**
 * Loads current weather for the given coordinates and station.
 */
internal class LoadCurrentWeatherAction(
    private val model: WeatherViewModel,
    private val lat: Double,
    private val lon: Double,
    private val stationId: String
) {
    suspend fun run() {
        // Coordinates and station id are passed on as given, with no range or empty check here.
        model.loadCurrentWeather(lat, lon, stationId)
    }
}
