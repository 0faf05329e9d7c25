package info.garteria.app2.repository

import info.garteria.app2.data.model.CloudFile
import info.garteria.app2.network.CloudApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

// Suspending calls that create and delete file links, list linked files, and check service health.
@Singleton
class CloudRepository @Inject constructor(
    private val apiService: CloudApiService,
) {
    /**
     * Keys are the snake_case request field names; renaming a parameter leaves them unchanged.
     */
    suspend fun createLink(
        fileId: Long,
        module: String,
        targetType: String,
        targetId: String,
        linkType: String,
    ): Result<Map<String, Any>> =
        safeApiCall { apiService.createLink(mapOf(
            "file_id" to fileId,
            "module" to module,
            "target_type" to targetType,
            "target_id" to targetId,
            "link_type" to linkType,
        )) }

    /**
     * Links are found by the same module and targetId pair given to createLink.
     */
    suspend fun getLinkedFiles(module: String, targetId: String): Result<List<CloudFile>> =
        safeApiCall { apiService.getLinks(module, targetId) }

    /**
     * Only success or failure is returned; any response body becomes Unit.
     */
    suspend fun deleteLink(id: String): Result<Unit> =
        safeApiCallUnit { apiService.deleteLink(id) }

    suspend fun getHealth(): Result<Map<String, Any>> =
        safeApiCall { apiService.getHealth() }
}
