/*
 * Declares Retrofit endpoints for listing and fetching governance proposals, voting, depositing
 * and listing a wallet's votes. Vote and deposit post a request body and return
 * SendTransactionResponse, the same result type used by wallet sends and DEX writes.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.DepositRequest
import info.garteria.app2.data.model.GovernanceProposal
import info.garteria.app2.data.model.GovernanceVote
import info.garteria.app2.data.model.SendTransactionResponse
import info.garteria.app2.data.model.VoteRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GovernanceApiService {
    /**
     * When status is null, which is the default, Retrofit leaves the status query parameter out of
     * the URL.
     */
    @GET("api/governance/proposals")
    suspend fun getProposals(@Query("status") status: String? = null): Response<ApiResponse<List<GovernanceProposal>>>

    @GET("api/governance/proposals/{proposalId}")
    suspend fun getProposal(@Path("proposalId") proposalId: Long): Response<ApiResponse<GovernanceProposal>>

    @POST("api/governance/vote")
    suspend fun vote(@Body request: VoteRequest): Response<ApiResponse<SendTransactionResponse>>

    @POST("api/governance/deposit")
    suspend fun deposit(@Body request: DepositRequest): Response<ApiResponse<SendTransactionResponse>>

    /**
     * Votes are keyed by the String walletId, while proposals use a Long id.
     */
    @GET("api/governance/votes/{walletId}")
    suspend fun getMyVotes(@Path("walletId") walletId: String): Response<ApiResponse<List<GovernanceVote>>>
}
