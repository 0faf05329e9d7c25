package info.garteria.app2.repository

import info.garteria.app2.data.model.AshtakavargaRow
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

// Suspend functions that fetch divisional charts, yogas, ashtakavarga tables, moon calendars
// and gardening calendars from the API service, each wrapped in a safe API call.
@Singleton
class FirmamentRepository @Inject constructor(
    private val firmamentApi: FirmamentApiService
) {
    suspend fun getDivisionalCharts(chartId: String) = safeApiCall { firmamentApi.getDivisionalCharts(chartId) }
    suspend fun getYogas(chartId: String) = safeApiCall { firmamentApi.getYogas(chartId) }
    /**
     * The declared Result type pins the table map's shape, so a changed service return type fails
     * to compile here, not in callers.
     */
    suspend fun getAshtakavarga(chartId: String): Result<Map<String, AshtakavargaRow>> =
        safeApiCall { firmamentApi.getAshtakavarga(chartId) }

    /**
     * Year and month pass through unchecked; the service's month range applies.
     */
    suspend fun getMoonCalendar(year: Int, month: Int) = safeApiCall { firmamentApi.getMoonCalendar(year, month) }
    /**
     * Coordinates are forwarded without range checks.
     */
    suspend fun getGardeningCalendar(year: Int, month: Int, latitude: Double, longitude: Double) =
        safeApiCall { firmamentApi.getGardeningCalendar(year, month, latitude, longitude) }
}
