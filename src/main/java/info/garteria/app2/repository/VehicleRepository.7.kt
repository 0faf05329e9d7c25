package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateFuelLogRequest
import info.garteria.app2.data.model.VehicleFuelLog
import info.garteria.app2.data.model.VehicleMaintenanceSchedule
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton scope means every injection point in the component shares this one instance and its
 * api client.
 */
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService,
) {

    // ── Техобслуживание ─────────────────────────────────────────────────

    suspend fun listMaintenanceSchedules(id: String): Result<List<VehicleMaintenanceSchedule>> =
        safeApiCall { api.listMaintenanceSchedules(id) }

    suspend fun upsertMaintenanceSchedule(
        id: String,
        schedule: VehicleMaintenanceSchedule,
    ): Result<VehicleMaintenanceSchedule> =
        safeApiCall { api.upsertMaintenanceSchedule(id, schedule) }

    /**
     * Uses safeApiCallUnit rather than safeApiCall, so success carries Unit instead of a returned
     * schedule; sId picks the schedule under id.
     */
    suspend fun deleteMaintenanceSchedule(id: String, sId: String): Result<Unit> =
        safeApiCallUnit { api.deleteMaintenanceSchedule(id, sId) }

    // ── Заправки ────────────────────────────────────────────────────────

    suspend fun listFuelLogs(id: String, from: String? = null, to: String? = null): Result<List<VehicleFuelLog>> =
        safeApiCall { api.listFuelLogs(id, from, to) }

    suspend fun createFuelLog(id: String, request: CreateFuelLogRequest): Result<VehicleFuelLog> =
        safeApiCall { api.createFuelLog(id, request) }

}
