/*
 * Exposes staking reads (validators, delegations, rewards) and writes (delegate, undelegate,
 * claim) as suspend functions. Each one forwards a single StakingApiService call through
 * safeApiCall and returns its Result. The only state is the injected service.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.ChainValidator
import info.garteria.app2.data.model.DelegateRequest
import info.garteria.app2.data.model.Delegation
import info.garteria.app2.data.model.SendTransactionResponse
import info.garteria.app2.data.model.StakingReward
import info.garteria.app2.network.StakingApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance is shared per injector scope.
 */
@Singleton
class StakingRepository @Inject constructor(
    private val api: StakingApiService
) {
    suspend fun getValidators(): Result<List<ChainValidator>> =
        safeApiCall { api.getValidators() }

    suspend fun getDelegations(walletId: String): Result<List<Delegation>> =
        safeApiCall { api.getDelegations(walletId) }

    suspend fun getRewards(walletId: String): Result<List<StakingReward>> =
        safeApiCall { api.getRewards(walletId) }

    suspend fun delegate(request: DelegateRequest): Result<SendTransactionResponse> =
        safeApiCall { api.delegate(request) }

    /**
     * Takes the same DelegateRequest shape as delegate; only the endpoint differs.
     */
    suspend fun undelegate(request: DelegateRequest): Result<SendTransactionResponse> =
        safeApiCall { api.undelegate(request) }

    /**
     * Unlike getDelegations and getRewards, the wallet id goes out as a one-entry map keyed
     * "walletId".
     */
    suspend fun claimRewards(walletId: String): Result<SendTransactionResponse> =
        safeApiCall { api.claimRewards(mapOf("walletId" to walletId)) }
}
