package info.garteria.app2.repository

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.CreateMaintenanceRequest
import info.garteria.app2.data.model.VehicleAdasEvent
import info.garteria.app2.data.model.VehicleMaintenance
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

// Vehicle maintenance and ADAS event calls, each wrapped in a safe API call
// that returns a Result.
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService
) {

    // ── Maintenance ───────────────────────────────────────────────────────────

    suspend fun listMaintenance(
        id: String,
        type: String? = null
    ): Result<List<VehicleMaintenance>> = safeApiCall {
        // A null type is handed to the API unchanged; callers may leave it out.
        api.listMaintenance(id, type)
    }

    suspend fun createMaintenance(
        id: String,
        request: CreateMaintenanceRequest
    ): Result<VehicleMaintenance> = safeApiCall {
        api.createMaintenance(id, request)
    }

    /**
     * Reuses the create request type; mId picks the record under id.
     */
    suspend fun updateMaintenance(
        id: String,
        mId: String,
        request: CreateMaintenanceRequest
    ): Result<VehicleMaintenance> = safeApiCall {
        api.updateMaintenance(id, mId, request)
    }

    /**
     * Uses the Unit variant so the result carries only success or failure, with no value.
     */
    suspend fun deleteMaintenance(id: String, mId: String): Result<Unit> =
        safeApiCallUnit { api.deleteMaintenance(id, mId) }

    // ── ADAS events ───────────────────────────────────────────────────────────

    suspend fun createAdasEvent(
        id: String,
        event: VehicleAdasEvent
    ): Result<VehicleAdasEvent> = safeApiCall {
        // The returned event is the one the API gives back, not the one passed in.
        api.createAdasEvent(id, event)
    }
}
