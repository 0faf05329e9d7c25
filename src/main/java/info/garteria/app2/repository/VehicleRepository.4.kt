package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateDashcamCameraRequest
import info.garteria.app2.data.model.CreateDtcRequest
import info.garteria.app2.data.model.VehicleDashcamCamera
import info.garteria.app2.data.model.VehicleDiagnostics
import info.garteria.app2.data.model.VehicleDtc
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

// Each call to the vehicle API service is wrapped in a safe call that returns a Result.
@Singleton
class VehicleRepository @Inject constructor(
    private val api: VehicleApiService,
) {
    // DTC
    suspend fun listDtc(id: String, status: String): Result<List<VehicleDtc>> =
        safeApiCall { api.listDtc(id, status) }

    /**
     * The request is forwarded unchanged. No field is checked here, so any validation must happen
     * before this call.
     */
    suspend fun createDtc(id: String, request: CreateDtcRequest): Result<VehicleDtc> =
        safeApiCall { api.createDtc(id, request) }

    /**
     * Clearing returns a VehicleDtc rather than Unit. Both ids are passed through as given.
     */
    suspend fun clearDtc(id: String, dtcId: String): Result<VehicleDtc> =
        safeApiCall { api.clearDtc(id, dtcId) }

    // 診断
    suspend fun getDiagnostics(id: String): Result<VehicleDiagnostics> =
        safeApiCall { api.getDiagnostics(id) }

    // ドラレコ
    suspend fun listDashcamCameras(id: String): Result<List<VehicleDashcamCamera>> =
        safeApiCall { api.listDashcamCameras(id) }

    /**
     * The result is the VehicleDashcamCamera the API returns, a different type from the request.
     */
    suspend fun createDashcamCamera(
        id: String,
        request: CreateDashcamCameraRequest
    ): Result<VehicleDashcamCamera> =
        safeApiCall { api.createDashcamCamera(id, request) }
}
