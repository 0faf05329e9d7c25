package info.garteria.app2.repository

import info.garteria.app2.data.model.DashaPeriod
import info.garteria.app2.data.model.Nakshatra
import info.garteria.app2.data.model.Progression
import info.garteria.app2.data.model.SiderealChart
import info.garteria.app2.data.model.SolarReturn
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.network.ProgressionRequest
import info.garteria.app2.network.SiderealChartRequest
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Suspend functions that fetch solar returns, progressions, sidereal charts, nakshatras
 * and dashas from the Firmament API, each wrapped in a safe API call.
 */
@Singleton
class FirmamentRepository @Inject constructor(
    private val firmamentApi: FirmamentApiService
) {

    // ========== SOLAR RETURNS ==========

    suspend fun getSolarReturn(
        chartId: String,
        year: Int,
        latitude: Double? = null,
        longitude: Double? = null
    ): Result<SolarReturn> = safeApiCall {
        // Null latitude and longitude are passed through unchanged; this repository fills in no
        // location, and the year is not range-checked here.
        firmamentApi.getSolarReturn(chartId, year, latitude, longitude)
    }

    // ========== PROGRESSIONS ==========

    suspend fun calculateProgressions(request: ProgressionRequest): Result<Progression> =
        safeApiCall {
            // The request goes to the API unchanged; nothing is validated here, so errors surface
            // only through the returned Result.
            firmamentApi.calculateProgressions(request)
        }

    // ========== SIDEREAL CHART ==========

    /**
     * Calculate a sidereal chart from birth data.
     *
     * @param request Birth data for the chart
     * @return Sidereal chart
     */
    suspend fun calculateSiderealChart(request: SiderealChartRequest): Result<SiderealChart> =
        safeApiCall {
            firmamentApi.calculateSiderealChart(request)
        }

    // ========== NAKSHATRAS ==========

    /**
     * Get the Vedic nakshatras (lunar mansions).
     */
    suspend fun getNakshatras(): Result<List<Nakshatra>> = safeApiCall {
        // There is no cache in this repository, so every call makes a fresh request.
        firmamentApi.getNakshatras()
    }

    // ========== DASHAS ==========

    /**
     * Get dasha periods for a chart.
     *
     * @param chartId Firmament chart ID
     * @param system Dasha system (default: VIMSHOTTARI)
     * @return List of dasha periods
     */
    suspend fun getDashas(
        chartId: String,
        system: String = "VIMSHOTTARI"
    ): Result<List<DashaPeriod>> = safeApiCall {
        // The system string is sent verbatim and unchecked, so any spelling other than the default
        // reaches the API as-is.
        firmamentApi.getDashas(chartId, system)
    }

}
