package info.garteria.app2.repository

import info.garteria.app2.data.model.CloudFolder
import info.garteria.app2.data.model.CreateFolderRequest
import info.garteria.app2.network.CloudApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Each method wraps exactly one apiService call and returns its Result.
 */
@Singleton
class CloudRepository @Inject constructor(
    private val apiService: CloudApiService
) {
    suspend fun listFolders(shareId: Long?, parentId: Long?): Result<List<CloudFolder>> =
        safeApiCall { apiService.listFolders(shareId, parentId) }

    suspend fun getFolder(id: Long): Result<CloudFolder> =
        safeApiCall { apiService.getFolder(id) }

    suspend fun createFolder(request: CreateFolderRequest): Result<CloudFolder> =
        safeApiCall { apiService.createFolder(request) }

    suspend fun updateFolder(id: Long, request: CreateFolderRequest): Result<CloudFolder> =
        safeApiCall { apiService.updateFolder(id, request) }

    /**
     * Uses safeApiCallUnit because this call returns no folder, so success holds Unit.
     */
    suspend fun deleteFolder(id: Long): Result<Unit> =
        safeApiCallUnit { apiService.deleteFolder(id) }

    /**
     * The keys "shareId" and "parentId" name the body fields. A null parentId is still put in the
     * map as a null value.
     */
    suspend fun moveFolder(id: Long, shareId: Long, parentId: Long?): Result<CloudFolder> =
        safeApiCall { apiService.moveFolder(id, mapOf("shareId" to shareId, "parentId" to parentId)) }
}
