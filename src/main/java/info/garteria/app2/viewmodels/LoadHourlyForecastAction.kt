package info.garteria.app2.viewmodels

/**
 * Fetches hourly forecast data for the given coordinates.
 */
internal class LoadHourlyForecastAction(
    private val model: WeatherViewModel,
    private val lat: Double,
    private val lon: Double
) {
    suspend fun run() {
        // Latitude and longitude are passed on unchecked, so out-of-range values reach the model.
        model.loadHourlyForecast(lat, lon)
    }
}
