/*
 * Exposes the DEX endpoints of DexApiService as suspend functions, and passes each call through
 * safeApiCall so that every one returns a Kotlin Result instead of the raw response.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.DexOrder
import info.garteria.app2.data.model.DexPool
import info.garteria.app2.data.model.LiquidityRequest
import info.garteria.app2.data.model.SendTransactionResponse
import info.garteria.app2.data.model.SwapEstimate
import info.garteria.app2.data.model.SwapRequest
import info.garteria.app2.network.DexApiService
import info.garteria.app2.util.safeApiCall

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Marked Singleton so the injector supplies one shared instance, which holds no state beyond the
 * injected service.
 */
@Singleton
class DexRepository @Inject constructor(
    private val api: DexApiService
) {
    suspend fun getPools(): Result<List<DexPool>> = safeApiCall { api.getPools() }

    suspend fun getPool(poolId: Long): Result<DexPool> = safeApiCall { api.getPool(poolId) }

    suspend fun getSwapEstimate(request: SwapRequest): Result<SwapEstimate> = safeApiCall { api.getSwapEstimate(request) }

    /**
     * Takes the same SwapRequest type as getSwapEstimate, so a request that was estimated can be
     * passed on unchanged to execute.
     */
    suspend fun executeSwap(request: SwapRequest): Result<SendTransactionResponse> = safeApiCall { api.executeSwap(request) }

    suspend fun addLiquidity(request: LiquidityRequest): Result<SendTransactionResponse> = safeApiCall { api.addLiquidity(request) }

    /**
     * Shares LiquidityRequest with addLiquidity, and both return SendTransactionResponse like
     * executeSwap.
     */
    suspend fun removeLiquidity(request: LiquidityRequest): Result<SendTransactionResponse> = safeApiCall { api.removeLiquidity(request) }

    /**
     * The wallet ID is passed to the service as given, with no checks here.
     */
    suspend fun getOrders(walletId: String): Result<List<DexOrder>> = safeApiCall { api.getOrders(walletId) }
}
