package info.garteria.app2.repository

import info.garteria.app2.data.model.CloudFile
import info.garteria.app2.network.CloudApiService
import info.garteria.app2.util.safeApiCall
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.ResponseBody

@Singleton
class CloudRepository @Inject constructor(
    private val apiService: CloudApiService,
) {
    suspend fun uploadFile(shareId: Long, folderId: Long, file: File): Result<CloudFile> {
        return safeApiCall { apiService.uploadFile(shareId, folderId, file) }
    }

    suspend fun downloadFile(id: Long): Result<ResponseBody> {
        // Downloads bypass safeApiCall; any exception thrown by the call becomes a failed Result
        // rather than propagating.
        return try {
            val response = apiService.downloadFile(id)
            // A 2xx response with no body is also returned as a failure, so a successful Result
            // always holds a non-null body.
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Download failed: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun listFiles(
        shareId: Long?,
        folderId: Long?,
        page: Int = 1,
        limit: Int = 50,
        sort: String = "created_at",
        mimeType: String? = null,
        favorites: Boolean? = null,
    ): Result<List<CloudFile>> {
        return safeApiCall {
            apiService.listFiles(shareId, folderId, page, limit, sort, mimeType, favorites)
        }
    }

    suspend fun getFile(id: Long): Result<CloudFile> {
        return safeApiCall { apiService.getFile(id) }
    }

    suspend fun updateFile(id: Long, etag: String, updates: Map<String, Any>): Result<CloudFile> {
        return safeApiCall { apiService.updateFile(id, etag, updates) }
    }

    suspend fun moveFile(id: Long, shareId: Long, folderId: Long): Result<CloudFile> {
        return safeApiCall {
            // The target share and folder are sent as a map under the literal keys "shareId" and
            // "folderId".
            apiService.moveFile(id, mapOf("shareId" to shareId, "folderId" to folderId))
        }
    }

}
