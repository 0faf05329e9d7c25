/*
 * Exposes the wallet and contact endpoints of CryptoWalletApiService as suspend functions, each
 * returning the Result that safeApiCall produces from one API call. The repository keeps no state
 * besides the injected service, so its methods do not depend on each other or on call order.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.CreateWalletRequest
import info.garteria.app2.data.model.CreateWalletResponse
import info.garteria.app2.data.model.CryptoWallet
import info.garteria.app2.data.model.SendTransactionRequest
import info.garteria.app2.data.model.SendTransactionResponse
import info.garteria.app2.data.model.WalletContact
import info.garteria.app2.data.model.WalletTransaction
import info.garteria.app2.network.CryptoWalletApiService
import info.garteria.app2.util.safeApiCall

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton scope lets every injection site share one instance.
 */
@Singleton
class WalletRepository @Inject constructor(
    private val api: CryptoWalletApiService
) {
    suspend fun listWallets(): Result<List<CryptoWallet>> = safeApiCall { api.listWallets() }

    suspend fun getWalletDetail(walletId: String): Result<CryptoWallet> =
        safeApiCall { api.getWalletDetail(walletId) }

    suspend fun createWallet(name: String): Result<CreateWalletResponse> =
        safeApiCall { api.createWallet(CreateWalletRequest(name)) }

    /**
     * The arguments go positionally into SendTransactionRequest, so their order must match that
     * constructor's; amount stays a String, denom defaults to "uypc" and memo to null.
     */
    suspend fun sendTransaction(
        walletId: String,
        toAddress: String,
        amount: String,
        denom: String = "uypc",
        memo: String? = null
    ): Result<SendTransactionResponse> =
        safeApiCall { api.sendTransaction(SendTransactionRequest(walletId, toAddress, amount, denom, memo)) }

    /**
     * The page value, 0 unless given, is passed unchanged to the API.
     */
    suspend fun getTransactions(walletId: String, page: Int = 0): Result<List<WalletTransaction>> =
        safeApiCall { api.getTransactions(walletId, page) }

    suspend fun listContacts(): Result<List<WalletContact>> = safeApiCall { api.listContacts() }

    suspend fun addContact(contact: WalletContact): Result<WalletContact> =
        safeApiCall { api.addContact(contact) }

    /**
     * The Result carries Unit, so success only signals that the call completed.
     */
    suspend fun deleteContact(contactId: String): Result<Unit> =
        safeApiCall { api.deleteContact(contactId) }
}
