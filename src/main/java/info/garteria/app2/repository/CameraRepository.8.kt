package info.garteria.app2.repository

import info.garteria.app2.data.model.CameraPtzTour
import info.garteria.app2.data.model.CreatePtzTourRequest
import info.garteria.app2.data.model.PtzMoveRequest
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance that keeps no state besides apiService, so concurrent callers share nothing
 * else here.
 */
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService
) {
    // --- PTZ Control ---

    suspend fun ptzMove(cameraId: String, request: PtzMoveRequest): Result<Unit> = safeApiCallUnit {
        apiService.ptzMove(cameraId, request)
    }

    suspend fun ptzStop(cameraId: String): Result<Unit> = safeApiCallUnit {
        apiService.ptzStop(cameraId)
    }

    suspend fun ptzHome(cameraId: String): Result<Unit> = safeApiCallUnit {
        apiService.ptzHome(cameraId)
    }

    // --- PTZ Tours ---

    suspend fun getPtzTours(cameraId: String): Result<List<CameraPtzTour>> = safeApiCall {
        apiService.getPtzTours(cameraId)
    }

    suspend fun createPtzTour(
        cameraId: String,
        request: CreatePtzTourRequest
    ): Result<CameraPtzTour> = safeApiCall {
        apiService.createPtzTour(cameraId, request)
    }

    /**
     * Tours are addressed by tourId alone, without the camera ID, and an update sends the same
     * request type used for creation.
     */
    suspend fun updatePtzTour(
        tourId: String,
        request: CreatePtzTourRequest
    ): Result<CameraPtzTour> = safeApiCall {
        apiService.updatePtzTour(tourId, request)
    }

}
