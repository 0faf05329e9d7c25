/*
 * Gives each banking endpoint of the injected API service a suspend method whose result is wrapped
 * by safeApiCall, so every caller gets a Result instead of the service's own return. Reads are
 * keyed by a wallet id, creates pass a model object, and escrow release ties an escrow to a
 * wallet.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.CryptoInvoice
import info.garteria.app2.data.model.EscrowAccount
import info.garteria.app2.data.model.PayrollConfig
import info.garteria.app2.data.model.SendTransactionResponse
import info.garteria.app2.data.model.TimeLockedVault
import info.garteria.app2.data.model.TreasuryAccount
import info.garteria.app2.network.BankingApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Under javax.inject scoping, one instance is shared within the injection component.
 */
@Singleton
class BankingRepository @Inject constructor(private val api: BankingApiService) {
    /**
     * List reads take only the wallet id and return that wallet's records as a list.
     */
    suspend fun getTreasury(walletId: String): Result<List<TreasuryAccount>> = safeApiCall { api.getTreasury(walletId) }
    suspend fun getVaults(walletId: String): Result<List<TimeLockedVault>>   = safeApiCall { api.getVaults(walletId) }
    /**
     * Create methods hand the given object to the API and return the object the API sends back.
     */
    suspend fun createEscrow(escrow: EscrowAccount): Result<EscrowAccount>   = safeApiCall { api.createEscrow(escrow) }
    suspend fun getEscrows(walletId: String): Result<List<EscrowAccount>>    = safeApiCall { api.getEscrows(walletId) }
    /**
     * The escrow id goes to the API directly, while the wallet id is sent in a one-entry map under
     * the key walletId.
     */
    suspend fun releaseEscrow(escrowId: String, walletId: String): Result<SendTransactionResponse> = safeApiCall {
        api.releaseEscrow(escrowId, mapOf("walletId" to walletId))
    }
    suspend fun createPayroll(payroll: PayrollConfig): Result<PayrollConfig> = safeApiCall { api.createPayroll(payroll) }
    suspend fun getPayrolls(walletId: String): Result<List<PayrollConfig>>   = safeApiCall { api.getPayrolls(walletId) }
    suspend fun createInvoice(invoice: CryptoInvoice): Result<CryptoInvoice> = safeApiCall { api.createInvoice(invoice) }
    suspend fun getInvoices(walletId: String): Result<List<CryptoInvoice>>   = safeApiCall { api.getInvoices(walletId) }
}
