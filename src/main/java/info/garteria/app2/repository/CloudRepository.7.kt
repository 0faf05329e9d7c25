package info.garteria.app2.repository

import info.garteria.app2.data.model.CloudFileSharing
import info.garteria.app2.data.model.CreateSharingRequest
import info.garteria.app2.network.CloudApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Every method returns a Result built by safeApiCall or safeApiCallUnit; the Unit variant is used
 * where the call yields no data and only success or failure matters.
 */
@Singleton
class CloudRepository @Inject constructor(
    private val apiService: CloudApiService
) {

    suspend fun deleteTag(id: Long): Result<Unit> = safeApiCallUnit {
        apiService.deleteTag(id)
    }

    suspend fun tagFile(fileId: Long, tagId: Long): Result<Unit> = safeApiCallUnit {
        // The tag id travels in a one-entry body map keyed "tagId", whereas untagFile passes it as
        // a separate argument.
        apiService.tagFile(fileId, mapOf("tagId" to tagId))
    }

    suspend fun untagFile(fileId: Long, tagId: Long): Result<Unit> = safeApiCallUnit {
        apiService.untagFile(fileId, tagId)
    }

    // ── 파일 공유 ────────────────────────────────────────────────────────────

    suspend fun createSharing(request: CreateSharingRequest): Result<CloudFileSharing> = safeApiCall {
        apiService.createSharing(request)
    }

    suspend fun deleteSharing(id: Long): Result<Unit> = safeApiCallUnit {
        apiService.deleteSharing(id)
    }

    suspend fun listFileShares(fileId: Long): Result<List<CloudFileSharing>> = safeApiCall {
        apiService.listFileShares(fileId)
    }

}
