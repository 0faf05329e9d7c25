/*
 * Declares the Retrofit endpoints for merchant accounts: registering a profile, fetching it,
 * creating payment requests, and reading payments and stats. Profiles are looked up by wallet id,
 * while payments and stats are keyed by merchant id. Calls return the raw Response, so callers
 * must check its status.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.MerchantProfile
import info.garteria.app2.data.model.MerchantStats
import info.garteria.app2.data.model.PaymentRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MerchantApiService {
    @POST("api/merchant/register")
    suspend fun register(@Body profile: MerchantProfile): Response<ApiResponse<MerchantProfile>>

    @GET("api/merchant/profile/{walletId}")
    suspend fun getProfile(@Path("walletId") walletId: String): Response<ApiResponse<MerchantProfile>>

    @POST("api/merchant/payment-request")
    suspend fun createPaymentRequest(@Body request: PaymentRequest): Response<ApiResponse<PaymentRequest>>

    /**
     * Pages start at 0, and leaving out the arguments sends page=0 and limit=50.
     */
    @GET("api/merchant/payments/{merchantId}")
    suspend fun getPayments(
        @Path("merchantId") merchantId: String,
        @Query("page") page: Int = 0,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<List<PaymentRequest>>>

    @GET("api/merchant/stats/{merchantId}")
    suspend fun getStats(@Path("merchantId") merchantId: String): Response<ApiResponse<MerchantStats>>
}
