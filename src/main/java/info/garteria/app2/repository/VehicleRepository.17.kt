package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateChargeLocationRequest
import info.garteria.app2.data.model.VehicleActivity
import info.garteria.app2.data.model.VehicleChargeLocation
import info.garteria.app2.data.model.VehicleSoftwareUpdate
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the vehicle software-update, charge-location and activity calls.
 * Each call wraps the API service in a safe call that returns a Result.
 */
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService
) {
    suspend fun createSoftwareUpdate(id: String, update: VehicleSoftwareUpdate): Result<VehicleSoftwareUpdate> =
        safeApiCall { api.createSoftwareUpdate(id, update) }

    suspend fun listChargeLocations(): Result<List<VehicleChargeLocation>> =
        safeApiCall { api.listChargeLocations() }

    suspend fun createChargeLocation(request: CreateChargeLocationRequest): Result<VehicleChargeLocation> =
        safeApiCall { api.createChargeLocation(request) }

    /**
     * Uses the Unit variant, so a success carries no value and only tells the caller the delete
     * did not fail.
     */
    suspend fun deleteChargeLocation(cId: String): Result<Unit> =
        safeApiCallUnit { api.deleteChargeLocation(cId) }

    /**
     * from, to and limit default to null and are passed through unchanged, so any range or count
     * limit comes from the service, not from here.
     */
    suspend fun getActivity(id: String, from: String? = null, to: String? = null, limit: Int? = null): Result<List<VehicleActivity>> =
        safeApiCall { api.getActivity(id, from, to, limit) }
}
