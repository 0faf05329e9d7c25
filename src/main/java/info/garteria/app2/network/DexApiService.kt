/*
 * Declares the Retrofit endpoints for token swaps, liquidity changes, pool lookups and a wallet's
 * order list. Swap and liquidity writes return the same SendTransactionResponse type as a wallet
 * send. Reads return pools, orders or a swap estimate inside the ApiResponse envelope.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.DexOrder
import info.garteria.app2.data.model.DexPool
import info.garteria.app2.data.model.LiquidityRequest
import info.garteria.app2.data.model.SendTransactionResponse
import info.garteria.app2.data.model.SwapEstimate
import info.garteria.app2.data.model.SwapRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface DexApiService {
    @POST("api/dex/swap")
    suspend fun executeSwap(@Body request: SwapRequest): Response<ApiResponse<SendTransactionResponse>>

    /**
     * Takes the same SwapRequest type as executeSwap, so one request object can be estimated and
     * then executed.
     */
    @POST("api/dex/swap-estimate")
    suspend fun getSwapEstimate(@Body request: SwapRequest): Response<ApiResponse<SwapEstimate>>

    @POST("api/dex/liquidity/add")
    suspend fun addLiquidity(@Body request: LiquidityRequest): Response<ApiResponse<SendTransactionResponse>>

    /**
     * Shares the LiquidityRequest type with addLiquidity, and only the path selects the direction.
     */
    @POST("api/dex/liquidity/remove")
    suspend fun removeLiquidity(@Body request: LiquidityRequest): Response<ApiResponse<SendTransactionResponse>>

    @GET("api/dex/pools")
    suspend fun getPools(): Response<ApiResponse<List<DexPool>>>

    @GET("api/dex/pools/{poolId}")
    suspend fun getPool(@Path("poolId") poolId: Long): Response<ApiResponse<DexPool>>

    @GET("api/dex/orders/{walletId}")
    suspend fun getOrders(@Path("walletId") walletId: String): Response<ApiResponse<List<DexOrder>>>
}
