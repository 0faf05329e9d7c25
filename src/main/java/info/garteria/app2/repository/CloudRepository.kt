package info.garteria.app2.repository

import info.garteria.app2.data.model.AvailableShare
import info.garteria.app2.data.model.CloudShare
import info.garteria.app2.data.model.CreateShareRequest
import info.garteria.app2.network.CloudApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/*
 * Singleton that wraps the cloud API service and turns its calls into Result values.
 */
@Singleton
class CloudRepository @Inject constructor(
    private val apiService: CloudApiService,
) {
    // --- Shares ---

    suspend fun listShares(): Result<List<CloudShare>> = safeApiCall {
        apiService.listShares()
    }

    suspend fun getShare(id: Long): Result<CloudShare> = safeApiCall {
        apiService.getShare(id)
    }

    suspend fun createShare(request: CreateShareRequest): Result<CloudShare> = safeApiCall {
        apiService.createShare(request)
    }

    /**
     * Update takes the same request type as create, and the id picks which share it applies to.
     */
    suspend fun updateShare(id: Long, request: CreateShareRequest): Result<CloudShare> = safeApiCall {
        apiService.updateShare(id, request)
    }

    /**
     * Uses the Unit variant because deletion returns no share, so a success carries only Unit.
     */
    suspend fun deleteShare(id: Long): Result<Unit> = safeApiCallUnit {
        apiService.deleteShare(id)
    }

    /**
     * Yields AvailableShare items, a different model from the CloudShare list that listShares
     * returns.
     */
    suspend fun listAvailableShares(): Result<List<AvailableShare>> = safeApiCall {
        apiService.listAvailableShares()
    }

}
