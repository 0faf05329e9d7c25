package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateTagRequest
import info.garteria.app2.network.CloudApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CloudRepository @Inject constructor(
    private val apiService: CloudApiService
) {
    /**
     * page and limit are passed through unchecked; this layer enforces no range on either.
     */
    suspend fun listTrash(page: Int, limit: Int) = safeApiCall {
        apiService.listTrash(page, limit)
    }

    suspend fun emptyTrash() = safeApiCallUnit { apiService.emptyTrash() }

    // --- Versions ---
    suspend fun listVersions(fileId: Long) = safeApiCall {
        apiService.listVersions(fileId)
    }

    suspend fun restoreVersion(fileId: Long, versionNumber: Int) = safeApiCall {
        // The request body is a one-entry map, so renaming the "versionNumber" key changes the
        // JSON field sent to the server.
        apiService.restoreVersion(fileId, mapOf("versionNumber" to versionNumber))
    }

    // --- Tags ---
    suspend fun listTags() = safeApiCall { apiService.listTags() }

    suspend fun createTag(request: CreateTagRequest) = safeApiCall {
        apiService.createTag(request)
    }

}
