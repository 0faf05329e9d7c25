package info.garteria.app2.repository

import info.garteria.app2.data.model.BulkActionRequest
import info.garteria.app2.data.model.CloudFile
import info.garteria.app2.data.model.CloudSavedSearch
import info.garteria.app2.data.model.CreateSavedSearchRequest
import info.garteria.app2.network.CloudApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds no state besides apiService, so one shared instance can serve every caller.
 */
@Singleton
class CloudRepository @Inject constructor(
    private val apiService: CloudApiService
) {

    /**
     * Applies one action to several files at once.
     */
    suspend fun bulkAction(request: BulkActionRequest): Result<Unit> = safeApiCallUnit {
        // safeApiCallUnit is used because callers get only success or failure, with no response
        // value.
        apiService.bulkAction(request)
    }

    /**
     * Searches files by query with optional filters.
     */
    suspend fun searchFiles(
        query: String,
        extension: String? = null,
        mimeType: String? = null,
        shareId: Long? = null,
        page: Int = 1,
        limit: Int = 50
    ): Result<List<CloudFile>> = safeApiCall {
        // Arguments pass through unchanged, including null filters. Page defaults to 1 and limit
        // to 50.
        apiService.searchFiles(query, extension, mimeType, shareId, page, limit)
    }

    // ── Saved Searches ──────────────────────────────────────────────

    suspend fun listSavedSearches(): Result<List<CloudSavedSearch>> = safeApiCall {
        apiService.listSavedSearches()
    }

    suspend fun createSavedSearch(request: CreateSavedSearchRequest): Result<CloudSavedSearch> = safeApiCall {
        apiService.createSavedSearch(request)
    }

    suspend fun deleteSavedSearch(id: Long): Result<Unit> = safeApiCallUnit {
        apiService.deleteSavedSearch(id)
    }

}
