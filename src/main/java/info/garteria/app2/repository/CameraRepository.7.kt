package info.garteria.app2.repository

import info.garteria.app2.data.model.CameraPtzPreset
import info.garteria.app2.data.model.CameraSnapshot
import info.garteria.app2.data.model.CreatePtzPresetRequest
import info.garteria.app2.data.model.PtzGotoPresetRequest
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Camera repository: ONVIF snapshot, PTZ preset listing, creation and deletion,
 * and PTZ movement calls, each wrapping the API service in a safe call.
 */
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService
) {

    suspend fun takeOnvifSnapshot(cameraId: String): Result<CameraSnapshot> =
        safeApiCall { apiService.takeOnvifSnapshot(cameraId) }

    suspend fun getPtzPresets(cameraId: String): Result<List<CameraPtzPreset>> =
        safeApiCall { apiService.getPtzPresets(cameraId) }

    suspend fun createPtzPreset(
        cameraId: String, request: CreatePtzPresetRequest
    ): Result<CameraPtzPreset> =
        safeApiCall { apiService.createPtzPreset(cameraId, request) }

    /**
     * The preset id alone identifies the preset in this call; no camera id is passed, unlike the
     * other preset calls.
     */
    suspend fun deletePtzPreset(presetId: String): Result<Unit> =
        safeApiCallUnit { apiService.deletePtzPreset(presetId) }

    /**
     * Returns Result<Unit>, so callers learn only success or failure, never the camera's resulting
     * position.
     */
    suspend fun ptzGoto(cameraId: String, request: PtzGotoPresetRequest): Result<Unit> =
        safeApiCallUnit { apiService.ptzGoto(cameraId, request) }
}
