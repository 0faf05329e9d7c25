package info.garteria.app2.repository

import info.garteria.app2.data.model.MemberVehicle
import info.garteria.app2.data.model.UpdateVehicleSettingsRequest
import info.garteria.app2.data.model.VehicleTelemetry
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance per injection component; it holds no state beyond api.
 */
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService,
) {
    /**
     * Every call is wrapped by safeApiCall, so callers receive a Result to inspect.
     */
    suspend fun listVehicles(): Result<List<MemberVehicle>> =
        safeApiCall { api.listVehicles() }

    suspend fun getVehicle(id: String): Result<MemberVehicle> =
        safeApiCall { api.getVehicle(id) }

    suspend fun updateSettings(
        id: String,
        request: UpdateVehicleSettingsRequest,
    ): Result<MemberVehicle> =
        safeApiCall { api.updateSettings(id, request) }

    /**
     * from, to and limit default to null and are passed to api.getTelemetry unchanged, so how
     * omitted bounds behave is left to VehicleApiService.
     */
    suspend fun getTelemetry(
        id: String,
        from: String? = null,
        to: String? = null,
        limit: Int? = null,
    ): Result<List<VehicleTelemetry>> =
        safeApiCall { api.getTelemetry(id, from, to, limit) }

    suspend fun getLatestTelemetry(id: String): Result<VehicleTelemetry> =
        safeApiCall { api.getLatestTelemetry(id) }

}
