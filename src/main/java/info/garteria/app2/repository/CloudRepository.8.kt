package info.garteria.app2.repository

import info.garteria.app2.data.model.CloudActivity
import info.garteria.app2.data.model.CloudLockInfo
import info.garteria.app2.data.model.CloudQuota
import info.garteria.app2.network.CloudApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds no state beyond apiService, so the one shared instance can serve concurrent callers.
 */
@Singleton
class CloudRepository @Inject constructor(
    private val apiService: CloudApiService
) {
    suspend fun getQuota(): Result<CloudQuota> =
        safeApiCall { apiService.getQuota() }

    /**
     * A null fileId is forwarded unchanged.
     */
    suspend fun getActivity(fileId: Long? = null, page: Int = 1, limit: Int = 50): Result<List<CloudActivity>> =
        safeApiCall { apiService.getActivity(fileId, page, limit) }

    suspend fun lockFile(id: Long, lockType: String, timeoutSeconds: Int): Result<CloudLockInfo> =
        safeApiCall { apiService.lockFile(id, mapOf("lockType" to lockType, "timeoutSeconds" to timeoutSeconds)) }

    suspend fun unlockFile(id: Long): Result<Unit> =
        safeApiCallUnit { apiService.unlockFile(id) }

    suspend fun refreshLock(id: Long, timeoutSeconds: Int): Result<CloudLockInfo> =
        safeApiCall { apiService.refreshLock(id, mapOf("timeoutSeconds" to timeoutSeconds)) }
}
