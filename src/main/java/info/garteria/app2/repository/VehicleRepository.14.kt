package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateInspectionRequest
import info.garteria.app2.data.model.VehicleBatteryHealth
import info.garteria.app2.data.model.VehicleClimateSchedule
import info.garteria.app2.data.model.VehicleInspection
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

// Suspend calls to the vehicle API, each wrapped in a safe call: list and create vehicle
// inspections, read and record battery health, and list climate schedules.
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService
) {
    /**
     * Return types are inferred from safeApiCall, so changing that helper's result type changes
     * every public signature in this class.
     */
    suspend fun listInspections(id: String) =
        safeApiCall { api.listInspections(id) }

    /**
     * The id and request go to the API unchanged; no validation happens here, so empty ids reach
     * the service as is.
     */
    suspend fun createInspection(id: String, request: CreateInspectionRequest) =
        safeApiCall { api.createInspection(id, request) }

    suspend fun getBatteryHealth(id: String) =
        safeApiCall { api.getBatteryHealth(id) }

    suspend fun createBatteryReading(id: String, reading: VehicleBatteryHealth) =
        safeApiCall { api.createBatteryReading(id, reading) }

    suspend fun listClimateSchedules(id: String) =
        safeApiCall { api.listClimateSchedules(id) }

}
