/*
 * Exposes governance operations as suspend calls: listing and fetching proposals, voting,
 * depositing and fetching a wallet's votes. Each call hands its arguments to GovernanceApiService
 * inside safeApiCall and returns a Result.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.DepositRequest
import info.garteria.app2.data.model.GovernanceProposal
import info.garteria.app2.data.model.GovernanceVote
import info.garteria.app2.data.model.SendTransactionResponse
import info.garteria.app2.data.model.VoteRequest
import info.garteria.app2.network.GovernanceApiService
import info.garteria.app2.util.safeApiCall

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Marked Singleton, so within its injection scope one instance and its api are shared.
 */
@Singleton
class GovernanceRepository @Inject constructor(
    private val api: GovernanceApiService
) {
    /**
     * status defaults to null and is passed on unchanged to api.getProposals.
     */
    suspend fun getProposals(status: String? = null): Result<List<GovernanceProposal>> = safeApiCall { api.getProposals(status) }

    suspend fun getProposal(proposalId: Long): Result<GovernanceProposal> = safeApiCall { api.getProposal(proposalId) }

    /**
     * vote and deposit both yield a SendTransactionResponse wrapped in a Result.
     */
    suspend fun vote(request: VoteRequest): Result<SendTransactionResponse> = safeApiCall { api.vote(request) }

    suspend fun deposit(request: DepositRequest): Result<SendTransactionResponse> = safeApiCall { api.deposit(request) }

    suspend fun getMyVotes(walletId: String): Result<List<GovernanceVote>> = safeApiCall { api.getMyVotes(walletId) }
}
