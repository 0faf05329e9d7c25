package info.garteria.app2.repository

import info.garteria.app2.data.model.TelescopePositionResponse
import info.garteria.app2.data.model.TelescopeSiteRequest
import info.garteria.app2.data.model.TelescopeSlewRateRequest
import info.garteria.app2.data.model.TelescopeTrackRequest
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance serves every caller, so it keeps no per-telescope state; each call carries
 * its own connection id or request.
 */
@Singleton
class FirmamentRepository @Inject constructor(
    private val firmamentApi: FirmamentApiService
) {

    // ── Telescope control ──
    // Each call forwards to the API service and wraps the response in a Result.
    suspend fun telescopePark(connectionId: String): Result<Map<String, String>> = safeApiCall {
        firmamentApi.telescopePark(connectionId)
    }

    suspend fun telescopeUnpark(connectionId: String): Result<Map<String, String>> = safeApiCall {
        firmamentApi.telescopeUnpark(connectionId)
    }

    suspend fun setTrackingMode(request: TelescopeTrackRequest): Result<Map<String, String>> = safeApiCall {
        firmamentApi.setTrackingMode(request)
    }

    /**
     * Unlike the other commands, this reply's values are integers.
     */
    suspend fun setSlewRate(request: TelescopeSlewRateRequest): Result<Map<String, Int>> = safeApiCall {
        firmamentApi.setSlewRate(request)
    }

    suspend fun getTelescopePosition(connectionId: String): Result<TelescopePositionResponse> = safeApiCall {
        firmamentApi.getTelescopePosition(connectionId)
    }

    /**
     * Reply values are untyped, so callers must check or cast each entry before use.
     */
    suspend fun setTelescopeSite(request: TelescopeSiteRequest): Result<Map<String, Any>> = safeApiCall {
        firmamentApi.setTelescopeSite(request)
    }
}
