package info.garteria.app2.repository

import info.garteria.app2.data.model.AstrologyProfile
import info.garteria.app2.data.model.EnochGate
import info.garteria.app2.data.model.NatalChart
import info.garteria.app2.data.model.SunCircuit
import info.garteria.app2.data.model.SynastryResult
import info.garteria.app2.data.model.Transit
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.network.NatalChartRequest
import info.garteria.app2.network.SynastryRequest
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance is shared through injection, so this class holds no per-call state; each method
 * makes a single service call, wrapped by safeApiCall into a Result.
 */
@Singleton
class FirmamentRepository @Inject constructor(
    private val firmamentApi: FirmamentApiService
) {

    // ========== Sun Circuit ==========

    suspend fun getSunCircuit(
        date: String,
        latitude: Double,
        longitude: Double
    ): Result<SunCircuit> = safeApiCall {
        // Named arguments keep latitude and longitude from being swapped, since both are Double
        // and a swap would still compile.
        firmamentApi.getSunCircuit(date = date, latitude = latitude, longitude = longitude)
    }

    // ========== Enoch Gates ==========

    suspend fun getEnochGates(): Result<List<EnochGate>> =
        safeApiCall { firmamentApi.getEnochGates() }

    // ========== Astrology Profile ==========

    suspend fun getAstrologyProfile(): Result<AstrologyProfile> =
        safeApiCall { firmamentApi.getAstrologyProfile() }

    // ========== Natal Chart ==========

    suspend fun calculateNatalChart(request: NatalChartRequest): Result<NatalChart> = safeApiCall {
        firmamentApi.calculateNatalChart(request)
    }

    /**
     * chartId is not checked here; an empty value goes to the service as is.
     */
    suspend fun getTransits(chartId: String): Result<List<Transit>> =
        safeApiCall { firmamentApi.getTransits(chartId) }

    // ========== Synastry ==========

    suspend fun calculateSynastry(request: SynastryRequest): Result<SynastryResult> = safeApiCall {
        firmamentApi.calculateSynastry(request)
    }

}
