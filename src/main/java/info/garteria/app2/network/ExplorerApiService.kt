/*
 * Declares read-only Retrofit GET endpoints for chain statistics, paged blocks, single blocks,
 * transactions, addresses, validators and free-text search. Each returns its result inside an
 * ApiResponse envelope within Response.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.AddressInfo
import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.ChainBlock
import info.garteria.app2.data.model.ChainStats
import info.garteria.app2.data.model.ChainTransaction
import info.garteria.app2.data.model.ChainValidator
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ExplorerApiService {
    @GET("api/explorer/stats")
    suspend fun getStats(): Response<ApiResponse<ChainStats>>

    /**
     * When a Kotlin caller omits them, page=0 and limit=20 are sent.
     */
    @GET("api/explorer/blocks")
    suspend fun getBlocks(@Query("page") page: Int = 0, @Query("limit") limit: Int = 20): Response<ApiResponse<List<ChainBlock>>>

    @GET("api/explorer/blocks/{height}")
    suspend fun getBlock(@Path("height") height: Long): Response<ApiResponse<ChainBlock>>

    @GET("api/explorer/tx/{txHash}")
    suspend fun getTransaction(@Path("txHash") txHash: String): Response<ApiResponse<ChainTransaction>>

    /**
     * Retrofit URL-encodes the address before placing it in the path.
     */
    @GET("api/explorer/address/{address}")
    suspend fun getAddress(@Path("address") address: String): Response<ApiResponse<AddressInfo>>

    @GET("api/explorer/validators")
    suspend fun getValidators(): Response<ApiResponse<List<ChainValidator>>>

    /**
     * The result is an untyped map, so callers must check keys and cast values themselves.
     */
    @GET("api/explorer/search")
    suspend fun search(@Query("q") query: String): Response<ApiResponse<Map<String, Any>>>
}
