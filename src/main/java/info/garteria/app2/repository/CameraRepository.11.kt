package info.garteria.app2.repository

import info.garteria.app2.data.model.CameraAudioConfig
import info.garteria.app2.data.model.CameraImageSettings
import info.garteria.app2.data.model.CameraSnapshot
import info.garteria.app2.data.model.UpdateAudioConfigRequest
import info.garteria.app2.data.model.UpdateImageSettingsRequest
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance; its only state is the service, so concurrent calls from different screens
 * do not interfere.
 */
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService
) {
    // Image Settings
    suspend fun getImageSettings(cameraId: String): Result<CameraImageSettings> = safeApiCall {
        apiService.getImageSettings(cameraId)
    }

    suspend fun updateImageSettings(
        cameraId: String,
        request: UpdateImageSettingsRequest
    ): Result<CameraImageSettings> = safeApiCall {
        apiService.updateImageSettings(cameraId, request)
    }

    // Audio Configuration
    suspend fun getAudioConfig(cameraId: String): Result<CameraAudioConfig> = safeApiCall {
        apiService.getAudioConfig(cameraId)
    }

    suspend fun updateAudioConfig(
        cameraId: String,
        request: UpdateAudioConfigRequest
    ): Result<CameraAudioConfig> = safeApiCall {
        apiService.updateAudioConfig(cameraId, request)
    }

    // Snapshots
    suspend fun getSnapshots(
        cameraId: String,
        offset: Int = 0,
        limit: Int = 20
    ): Result<List<CameraSnapshot>> = safeApiCall {
        // Offset and limit are passed through unchecked. The defaults request items 0 to 19, and
        // the next page would use offset 20.
        apiService.getSnapshots(cameraId, offset, limit)
    }

}
