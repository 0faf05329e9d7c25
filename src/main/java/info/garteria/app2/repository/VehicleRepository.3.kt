package info.garteria.app2.repository

import info.garteria.app2.data.model.UpdateTripRequest
import info.garteria.app2.data.model.VehicleDtc
import info.garteria.app2.data.model.VehicleLocation
import info.garteria.app2.data.model.VehicleTrip
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance is shared through the injector; the class holds no mutable state of its own, only
 * the API service.
 */
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService
) {

    suspend fun updateTrip(id: String, tripId: String, request: UpdateTripRequest): Result<VehicleTrip> =
        safeApiCall { api.updateTrip(id, tripId, request) }

    /**
     * The Unit variant is used where the call gives no body worth keeping, so callers only see
     * success or failure.
     */
    suspend fun deleteTrip(id: String, tripId: String): Result<Unit> =
        safeApiCallUnit { api.deleteTrip(id, tripId) }

    // ── DTC ──────────────────────────────────────────────────────────────────

    suspend fun listDtc(id: String, status: String? = null): Result<List<VehicleDtc>> =
        safeApiCall { api.listDtc(id, status) }

    // ── GPS ──────────────────────────────────────────────────────────────────

    suspend fun getLocations(
        id: String,
        from: String? = null,
        to: String? = null,
        limit: Int? = null
    ): Result<List<VehicleLocation>> =
        safeApiCall { api.getLocations(id, from, to, limit) }

    suspend fun getLatestLocation(id: String): Result<VehicleLocation> =
        safeApiCall { api.getLatestLocation(id) }

    /**
     * The whole list is sent in one call and wrapped the same way as deleteTrip.
     */
    suspend fun postLocations(id: String, locations: List<VehicleLocation>): Result<Unit> =
        safeApiCallUnit { api.postLocations(id, locations) }
}
