package info.garteria.app2.repository

import info.garteria.app2.data.model.Camera
import info.garteria.app2.data.model.CameraStream
import info.garteria.app2.data.model.CreateCameraRequest
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository for cameras and their streams. Its suspending calls read, create,
 * update, delete and list cameras and streams through the API service.
 * Each call wraps its request in the shared safe-call helpers and returns a Result.
 */
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService
) {
    // -------------------------------------------------------------------------
    // Cameras
    // -------------------------------------------------------------------------

    suspend fun getCamerasBySite(siteId: String): Result<List<Camera>> =
        safeApiCall { apiService.getCamerasBySite(siteId) }

    suspend fun getCamera(cameraId: String): Result<Camera> =
        safeApiCall { apiService.getCamera(cameraId) }

    /**
     * Callers get the Camera the service returns, not the request they sent.
     */
    suspend fun createCamera(request: CreateCameraRequest): Result<Camera> =
        safeApiCall { apiService.createCamera(request) }

    /**
     * Updates send the same request type as creation. The cameraId picks which camera changes, and
     * the Result carries the Camera the service returns.
     */
    suspend fun updateCamera(cameraId: String, request: CreateCameraRequest): Result<Camera> =
        safeApiCall { apiService.updateCamera(cameraId, request) }

    /**
     * Uses the Unit variant of the safe-call helper, so a successful delete gives Result<Unit> and
     * carries no camera to read back.
     */
    suspend fun deleteCamera(cameraId: String): Result<Unit> =
        safeApiCallUnit { apiService.deleteCamera(cameraId) }

    // -------------------------------------------------------------------------
    // Streams
    // -------------------------------------------------------------------------

    suspend fun getStreams(cameraId: String): Result<List<CameraStream>> =
        safeApiCall { apiService.getStreams(cameraId) }

}
