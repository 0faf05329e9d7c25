package info.garteria.app2.repository

import info.garteria.app2.data.model.CameraOnvifCapability
import info.garteria.app2.data.model.CameraOnvifProfile
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance; every method hands the call to safeApiCall or safeApiCallUnit and returns
 * its Result.
 */
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService
) {
    /**
     * quality is passed through unchecked. The caller learns only success or failure, not a
     * response body.
     */
    suspend fun startRelay(cameraId: String, quality: String): Result<Unit> = safeApiCallUnit {
        apiService.startRelay(cameraId, quality)
    }

    suspend fun stopRelay(cameraId: String): Result<Unit> = safeApiCallUnit {
        apiService.stopRelay(cameraId)
    }

    /**
     * Calls a separate endpoint from getOnvifProfiles, though both return profile lists.
     */
    suspend fun discoverOnvif(cameraId: String): Result<List<CameraOnvifProfile>> = safeApiCall {
        apiService.discoverOnvif(cameraId)
    }

    suspend fun getOnvifProfiles(cameraId: String): Result<List<CameraOnvifProfile>> = safeApiCall {
        apiService.getOnvifProfiles(cameraId)
    }

    suspend fun getOnvifCapabilities(cameraId: String): Result<List<CameraOnvifCapability>> = safeApiCall {
        apiService.getOnvifCapabilities(cameraId)
    }
}
