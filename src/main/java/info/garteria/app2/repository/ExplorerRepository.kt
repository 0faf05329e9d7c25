/*
 * Exposes blockchain explorer lookups as suspending calls. Each passes its argument unchanged to
 * the injected API service inside safeApiCall, so callers get a Result rather than the raw
 * response.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.AddressInfo
import info.garteria.app2.data.model.ChainBlock
import info.garteria.app2.data.model.ChainStats
import info.garteria.app2.data.model.ChainTransaction
import info.garteria.app2.data.model.ChainValidator
import info.garteria.app2.network.ExplorerApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton scope gives one repository, and with it one shared API service, per injector.
 */
@Singleton
class ExplorerRepository @Inject constructor(
    private val api: ExplorerApiService
) {
    /**
     * Calling without a page argument requests page 0.
     */
    suspend fun getBlocks(page: Int = 0): Result<List<ChainBlock>> = safeApiCall { api.getBlocks(page) }
    suspend fun getBlock(height: Long): Result<ChainBlock> = safeApiCall { api.getBlock(height) }
    suspend fun getTransaction(txHash: String): Result<ChainTransaction> = safeApiCall { api.getTransaction(txHash) }
    suspend fun getAddress(address: String): Result<AddressInfo> = safeApiCall { api.getAddress(address) }
    suspend fun getValidators(): Result<List<ChainValidator>> = safeApiCall { api.getValidators() }
    suspend fun getStats(): Result<ChainStats> = safeApiCall { api.getStats() }
    /**
     * Search results come back as a map keyed by String with values of type Any, so callers must
     * check each value's type themselves.
     */
    suspend fun search(query: String): Result<Map<String, Any>> = safeApiCall { api.search(query) }
}
