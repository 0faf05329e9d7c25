package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateTripRequest
import info.garteria.app2.data.model.VehicleTelemetry
import info.garteria.app2.data.model.VehicleTelemetryStats
import info.garteria.app2.data.model.VehicleTrip
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Every call goes through safeApiCall or safeApiCallUnit, so callers get a Result rather than the
 * raw service response.
 */
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService
) {
    // ── Telemetry ─────────────────────────────────────────────────────────────

    suspend fun postTelemetry(id: String, readings: List<VehicleTelemetry>): Result<Unit> =
        safeApiCallUnit { api.postTelemetry(id, readings) }

    /**
     * from and to default to null and go to the service unchanged; this class does no format or
     * ordering check on them.
     */
    suspend fun getTelemetryStats(
        id: String, from: String? = null, to: String? = null
    ): Result<VehicleTelemetryStats> =
        safeApiCall { api.getTelemetryStats(id, from, to) }

    // ── Trips ─────────────────────────────────────────────────────────────────

    suspend fun listTrips(
        id: String, from: String? = null, to: String? = null, limit: Int? = null
    ): Result<List<VehicleTrip>> =
        safeApiCall { api.listTrips(id, from, to, limit) }

    suspend fun getTrip(id: String, tripId: String): Result<VehicleTrip> =
        safeApiCall { api.getTrip(id, tripId) }

    /**
     * The returned trip is the service's response, not the request echoed back.
     */
    suspend fun createTrip(id: String, request: CreateTripRequest): Result<VehicleTrip> =
        safeApiCall { api.createTrip(id, request) }

}
