/*
 * Wraps the lending service's calls for pools, deposits, withdrawals, borrowing, repayment and
 * loans as suspend functions. Each function makes exactly one call on the injected service inside
 * safeApiCall, so callers receive a Result instead of the service's return value.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.LendingActionRequest
import info.garteria.app2.data.model.LendingDeposit
import info.garteria.app2.data.model.LendingPool
import info.garteria.app2.data.model.Loan
import info.garteria.app2.data.model.SendTransactionResponse
import info.garteria.app2.network.LendingApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton scope gives the app one shared instance with one service.
 */
@Singleton
class LendingRepository @Inject constructor(
    private val api: LendingApiService
) {

    suspend fun getPools(): Result<List<LendingPool>> =
        safeApiCall { api.getPools() }

    /**
     * Deposit, withdraw, borrow and repay all take a LendingActionRequest and return a
     * SendTransactionResponse.
     */
    suspend fun deposit(request: LendingActionRequest): Result<SendTransactionResponse> =
        safeApiCall { api.deposit(request) }

    suspend fun withdraw(request: LendingActionRequest): Result<SendTransactionResponse> =
        safeApiCall { api.withdraw(request) }

    /**
     * The walletId is passed to the service unchanged, with no check here.
     */
    suspend fun getDeposits(walletId: String): Result<List<LendingDeposit>> =
        safeApiCall { api.getDeposits(walletId) }

    suspend fun borrow(request: LendingActionRequest): Result<SendTransactionResponse> =
        safeApiCall { api.borrow(request) }

    suspend fun repay(request: LendingActionRequest): Result<SendTransactionResponse> =
        safeApiCall { api.repay(request) }

    suspend fun getLoans(walletId: String): Result<List<Loan>> =
        safeApiCall { api.getLoans(walletId) }
}
