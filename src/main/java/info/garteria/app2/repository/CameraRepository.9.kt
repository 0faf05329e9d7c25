package info.garteria.app2.repository

import info.garteria.app2.data.model.CameraMotionZone
import info.garteria.app2.data.model.CreateMotionZoneRequest
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance is injected everywhere; it keeps no state beyond the api service.
 */
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService
) {
    /**
     * Tour calls yield Result<Unit>, so callers learn only success or failure, not tour state.
     */
    suspend fun deletePtzTour(tourId: String): Result<Unit> = safeApiCallUnit {
        apiService.deletePtzTour(tourId)
    }

    suspend fun startPtzTour(tourId: String): Result<Unit> = safeApiCallUnit {
        apiService.startPtzTour(tourId)
    }

    suspend fun stopPtzTour(tourId: String): Result<Unit> = safeApiCallUnit {
        apiService.stopPtzTour(tourId)
    }

    suspend fun getMotionZones(cameraId: String): Result<List<CameraMotionZone>> = safeApiCall {
        apiService.getMotionZones(cameraId)
    }

    suspend fun createMotionZone(
        cameraId: String,
        request: CreateMotionZoneRequest
    ): Result<CameraMotionZone> = safeApiCall {
        apiService.createMotionZone(cameraId, request)
    }

    /**
     * Updates are keyed by zoneId alone, without cameraId, and reuse the create request shape.
     */
    suspend fun updateMotionZone(
        zoneId: String,
        request: CreateMotionZoneRequest
    ): Result<CameraMotionZone> = safeApiCall {
        apiService.updateMotionZone(zoneId, request)
    }
}
