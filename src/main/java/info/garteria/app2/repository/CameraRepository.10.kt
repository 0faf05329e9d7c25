package info.garteria.app2.repository

import info.garteria.app2.data.model.CameraAlert
import info.garteria.app2.data.model.CameraAlertLog
import info.garteria.app2.data.model.CreateAlertRequest
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

// Suspend functions that call the camera API for motion zones and alerts,
// including alert creation, update, deletion and alert log retrieval. Each call
// is wrapped in the shared safe API call helpers, which return a Result.
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService
) {
    /**
     * Deletes go through the Unit helper, since only success or failure matters.
     */
    suspend fun deleteMotionZone(zoneId: String): Result<Unit> =
        safeApiCallUnit { apiService.deleteMotionZone(zoneId) }

    suspend fun getAlerts(cameraId: String): Result<List<CameraAlert>> =
        safeApiCall { apiService.getAlerts(cameraId) }

    suspend fun createAlert(request: CreateAlertRequest): Result<CameraAlert> =
        safeApiCall { apiService.createAlert(request) }

    /**
     * Updates reuse the create request type, so the same body shape serves both creating and
     * changing an alert.
     */
    suspend fun updateAlert(alertId: String, request: CreateAlertRequest): Result<CameraAlert> =
        safeApiCall { apiService.updateAlert(alertId, request) }

    suspend fun deleteAlert(alertId: String): Result<Unit> =
        safeApiCallUnit { apiService.deleteAlert(alertId) }

    /**
     * The null default is passed to the service unchanged; this method does no filtering of its
     * own.
     */
    suspend fun getAlertLog(cameraId: String? = null): Result<List<CameraAlertLog>> =
        safeApiCall { apiService.getAlertLog(cameraId) }

}
