package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.ChainValidator
import info.garteria.app2.data.model.DelegateRequest
import info.garteria.app2.data.model.Delegation
import info.garteria.app2.data.model.SendTransactionResponse
import info.garteria.app2.data.model.StakingReward
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Staking API Service Interface
 */
interface StakingApiService {
    /**
     * Get list of available validators
     */
    @GET("api/staking/validators")
    suspend fun getValidators(): Response<ApiResponse<List<ChainValidator>>>

    /**
     * Get delegations for a wallet
     */
    @GET("api/staking/delegations/{walletId}")
    suspend fun getDelegations(
        @Path("walletId") walletId: String
    ): Response<ApiResponse<List<Delegation>>>

    /**
     * Delegate tokens to a validator
     */
    @POST("api/staking/delegate")
    suspend fun delegate(
        @Body request: DelegateRequest
    ): Response<ApiResponse<SendTransactionResponse>>

    /**
     * Undelegate tokens from a validator
     */
    @POST("api/staking/undelegate")
    suspend fun undelegate(
        @Body request: DelegateRequest
    ): Response<ApiResponse<SendTransactionResponse>>

    /**
     * Claim staking rewards
     */
    @POST("api/staking/claim-rewards")
    suspend fun claimRewards(
        @Body request: Map<String, String>
    ): Response<ApiResponse<SendTransactionResponse>>

    /**
     * Get staking rewards for a wallet
     */
    @GET("api/staking/rewards/{walletId}")
    suspend fun getRewards(
        @Path("walletId") walletId: String
    ): Response<ApiResponse<List<StakingReward>>>
}
