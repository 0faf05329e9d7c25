package info.garteria.app2.repository

import info.garteria.app2.data.model.CameraRecording
import info.garteria.app2.data.model.CameraStream
import info.garteria.app2.data.model.CreateStreamRequest
import info.garteria.app2.data.model.StartRecordingRequest
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Scoped as a single shared instance; it holds nothing but the service, so every caller works
 * against the same API client.
 */
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService
) {


    // ==================== Потоки (Stream) ====================

    suspend fun createStream(request: CreateStreamRequest): Result<CameraStream> =
        safeApiCall { apiService.createStream(request) }

    /**
     * Uses the Unit variant because callers only need success or failure here, with no body to
     * read.
     */
    suspend fun deleteStream(streamId: String): Result<Unit> =
        safeApiCallUnit { apiService.deleteStream(streamId) }

    // ==================== Записи / кадры ====================

    suspend fun getRecordings(cameraId: String, offset: Int = 0, limit: Int = 20): Result<List<CameraRecording>> =
        safeApiCall { apiService.getRecordings(cameraId, offset, limit) }

    suspend fun startRecording(cameraId: String, request: StartRecordingRequest): Result<Unit> =
        safeApiCallUnit { apiService.startRecording(cameraId, request) }

    /**
     * Stopping is keyed by camera id alone, with no stream or recording id passed.
     */
    suspend fun stopRecording(cameraId: String): Result<Unit> =
        safeApiCallUnit { apiService.stopRecording(cameraId) }

}
