package info.garteria.app2.repository

import info.garteria.app2.data.model.CameraAnalyticsEntry
import info.garteria.app2.data.model.CameraMaintenanceLog
import info.garteria.app2.data.model.CameraUserPermission
import info.garteria.app2.data.model.CreatePermissionRequest
import info.garteria.app2.data.model.UpdatePermissionRequest
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds no state beyond apiService, so one shared instance serves every caller.
 */
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService
) {
    suspend fun createPermission(cameraId: String, request: CreatePermissionRequest): Result<CameraUserPermission> =
        safeApiCall { apiService.createPermission(cameraId, request) }

    /**
     * Update and delete address a permission by its own id, while creation is scoped by camera id.
     */
    suspend fun updatePermission(permissionId: String, request: UpdatePermissionRequest): Result<CameraUserPermission> =
        safeApiCall { apiService.updatePermission(permissionId, request) }

    suspend fun deletePermission(permissionId: String): Result<Unit> =
        safeApiCallUnit { apiService.deletePermission(permissionId) }

    /**
     * Null filters are forwarded as null. Start and end are not checked for order here.
     */
    suspend fun getAnalytics(
        cameraId: String,
        type: String? = null,
        start: Long? = null,
        end: Long? = null
    ): Result<List<CameraAnalyticsEntry>> =
        safeApiCall { apiService.getAnalytics(cameraId, type, start, end) }

    /**
     * Offset and limit go to the API unchecked, including negative values.
     */
    suspend fun getMaintenanceLog(
        cameraId: String,
        offset: Int = 0,
        limit: Int = 50
    ): Result<List<CameraMaintenanceLog>> =
        safeApiCall { apiService.getMaintenanceLog(cameraId, offset, limit) }

    // HLS playlist address for a camera's live stream.
    fun getHlsUrl(cameraId: String): String =
        "https://camera-service.example/hls/cameras/$cameraId/stream.m3u8"
}
