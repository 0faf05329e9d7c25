package info.garteria.app2.repository

import info.garteria.app2.data.model.CloudFile
import info.garteria.app2.data.model.CloudLockInfo
import info.garteria.app2.data.model.CloudUploadSession
import info.garteria.app2.data.model.UploadInitRequest
import info.garteria.app2.network.CloudApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

// Suspend calls for lock info and chunked uploads, each wrapped in the shared
// safe API call helpers.
@Singleton
class CloudRepository @Inject constructor(
    private val apiService: CloudApiService
) {

    suspend fun getLockInfo(id: Long): Result<CloudLockInfo> = safeApiCall {
        apiService.getLockInfo(id)
    }

    // ==================== 上传 API ====================

    suspend fun initUpload(request: UploadInitRequest): Result<CloudUploadSession> = safeApiCall {
        apiService.initUpload(request)
    }

    suspend fun uploadChunk(
        sessionId: Long,
        chunkNumber: Int,
        chunk: File
    ): Result<Map<String, Any>> = safeApiCall {
        // The file is read only when the request body is written, so it must stay on disk until
        // this call returns.
        val requestBody = chunk.asRequestBody("application/octet-stream".toMediaType())
        // The bytes go in the form field named "chunk", and the local file name is sent as that
        // part's filename.
        val part = MultipartBody.Part.createFormData("chunk", chunk.name, requestBody)
        apiService.uploadChunk(sessionId, chunkNumber, part)
    }

    suspend fun completeUpload(sessionId: Long, filename: String, finalHash: String): Result<CloudFile> = safeApiCall {
        // Both values travel in one map body, keyed "filename" and "finalHash".
        apiService.completeUpload(sessionId, mapOf("filename" to filename, "finalHash" to finalHash))
    }

    suspend fun getUploadStatus(sessionId: Long): Result<CloudUploadSession> = safeApiCall {
        apiService.getUploadStatus(sessionId)
    }

    /**
     * Uses the Unit helper, since cancelling returns no payload.
     */
    suspend fun cancelUpload(sessionId: Long): Result<Unit> = safeApiCallUnit {
        apiService.cancelUpload(sessionId)
    }

}
