package info.garteria.app2.repository

import info.garteria.app2.data.model.CameraNetworkConfig
import info.garteria.app2.data.model.CameraStorageConfig
import info.garteria.app2.data.model.CameraUserPermission
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance; it keeps no state of its own beyond the injected service.
 */
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService,
) {
    suspend fun getStorageConfig(cameraId: String): Result<CameraStorageConfig> =
        safeApiCall { apiService.getStorageConfig(cameraId) }

    /**
     * The Result holds the config returned by the call, not the one passed in.
     */
    suspend fun updateStorageConfig(cameraId: String, config: CameraStorageConfig): Result<CameraStorageConfig> =
        safeApiCall { apiService.updateStorageConfig(cameraId, config) }

    suspend fun getNetworkConfig(cameraId: String): Result<CameraNetworkConfig> =
        safeApiCall { apiService.getNetworkConfig(cameraId) }

    /**
     * Acknowledging returns no payload, so the caller learns only success or failure.
     */
    suspend fun acknowledgeEvent(eventId: String): Result<Unit> =
        safeApiCallUnit { apiService.acknowledgeEvent(eventId) }

    suspend fun getPermissions(cameraId: String): Result<List<CameraUserPermission>> =
        safeApiCall { apiService.getPermissions(cameraId) }

}
