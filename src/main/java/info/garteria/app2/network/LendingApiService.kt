/*
 * Declares the Retrofit endpoints for lending pools: a read of all pools, four POST actions that
 * share LendingActionRequest and return a transaction result, and per-wallet reads of deposits and
 * loans. Every call suspends and returns the raw Response, so callers must check the HTTP status
 * before reading the ApiResponse body.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.LendingActionRequest
import info.garteria.app2.data.model.LendingDeposit
import info.garteria.app2.data.model.LendingPool
import info.garteria.app2.data.model.Loan
import info.garteria.app2.data.model.SendTransactionResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface LendingApiService {

    /**
     * Paths have no leading slash, so Retrofit resolves them against the base URL's own path.
     */
    @GET("api/lending/pools")
    suspend fun getPools(): Response<ApiResponse<List<LendingPool>>>

    @POST("api/lending/deposit")
    suspend fun deposit(@Body request: LendingActionRequest): Response<ApiResponse<SendTransactionResponse>>

    @POST("api/lending/withdraw")
    suspend fun withdraw(@Body request: LendingActionRequest): Response<ApiResponse<SendTransactionResponse>>

    @POST("api/lending/borrow")
    suspend fun borrow(@Body request: LendingActionRequest): Response<ApiResponse<SendTransactionResponse>>

    @POST("api/lending/repay")
    suspend fun repay(@Body request: LendingActionRequest): Response<ApiResponse<SendTransactionResponse>>

    /**
     * Retrofit percent-encodes walletId into the path segment.
     */
    @GET("api/lending/deposits/{walletId}")
    suspend fun getDeposits(@Path("walletId") walletId: String): Response<ApiResponse<List<LendingDeposit>>>

    @GET("api/lending/loans/{walletId}")
    suspend fun getLoans(@Path("walletId") walletId: String): Response<ApiResponse<List<Loan>>>
}
