package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateClimateScheduleRequest
import info.garteria.app2.data.model.VehicleClimateSchedule
import info.garteria.app2.data.model.VehicleDriverProfile
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance per injection scope shares the single api. Each method passes its arguments
 * unchanged to the matching api call inside safeApiCall, so callers get a Result. Delete uses
 * safeApiCallUnit instead and yields Result<Unit>. Create and update take the same request type.
 */
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService
) {
    /**
     * Creates a new climate schedule for a vehicle.
     */
    suspend fun createClimateSchedule(id: String, request: CreateClimateScheduleRequest): Result<VehicleClimateSchedule> =
        safeApiCall { api.createClimateSchedule(id, request) }

    /**
     * Updates an existing climate schedule.
     */
    suspend fun updateClimateSchedule(id: String, cId: String, request: CreateClimateScheduleRequest): Result<VehicleClimateSchedule> =
        safeApiCall { api.updateClimateSchedule(id, cId, request) }

    /**
     * Deletes a climate schedule.
     */
    suspend fun deleteClimateSchedule(id: String, cId: String): Result<Unit> =
        safeApiCallUnit { api.deleteClimateSchedule(id, cId) }

    /**
     * Lists all driver profiles for a vehicle.
     */
    suspend fun listDriverProfiles(id: String): Result<List<VehicleDriverProfile>> =
        safeApiCall { api.listDriverProfiles(id) }

    /**
     * Upserts a driver profile for a vehicle.
     */
    suspend fun upsertDriverProfile(id: String, profile: VehicleDriverProfile): Result<VehicleDriverProfile> =
        safeApiCall { api.upsertDriverProfile(id, profile) }

}
