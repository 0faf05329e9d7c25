/*
 * Declares the Retrofit endpoints for creating and looking up wallets, sending transactions,
 * paging a wallet's history and managing saved contacts. Every method is a suspend call that
 * returns Response around an ApiResponse envelope. Callers check the HTTP status on Response
 * first, then unwrap the envelope to get the payload. Lookups and history take the String walletId
 * as a path segment.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.CreateWalletRequest
import info.garteria.app2.data.model.CreateWalletResponse
import info.garteria.app2.data.model.CryptoWallet
import info.garteria.app2.data.model.SendTransactionRequest
import info.garteria.app2.data.model.SendTransactionResponse
import info.garteria.app2.data.model.WalletContact
import info.garteria.app2.data.model.WalletTransaction
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 加密货币钱包 API 服务
 */
interface CryptoWalletApiService {
    
    // ========== 钱包管理 ==========
    
    @POST("api/wallet/create")
    suspend fun createWallet(@Body request: CreateWalletRequest): Response<ApiResponse<CreateWalletResponse>>
    
    @GET("api/wallet/list")
    suspend fun listWallets(): Response<ApiResponse<List<CryptoWallet>>>
    
    @GET("api/wallet/{walletId}")
    suspend fun getWalletDetail(@Path("walletId") walletId: String): Response<ApiResponse<CryptoWallet>>
    
    // ========== 交易管理 ==========
    
    @POST("api/wallet/send")
    suspend fun sendTransaction(@Body request: SendTransactionRequest): Response<ApiResponse<SendTransactionResponse>>
    
    /**
     * A Kotlin caller that omits page and limit sends page=0 and limit=50 as query parameters.
     */
    @GET("api/wallet/{walletId}/transactions")
    suspend fun getTransactions(
        @Path("walletId") walletId: String,
        @Query("page") page: Int = 0,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<List<WalletTransaction>>>
    
    // ========== 通讯录管理 ==========
    
    @GET("api/wallet/contacts")
    suspend fun listContacts(): Response<ApiResponse<List<WalletContact>>>
    
    /**
     * Uses the same path as listContacts, and only the HTTP method tells the two apart.
     */
    @POST("api/wallet/contacts")
    suspend fun addContact(@Body contact: WalletContact): Response<ApiResponse<WalletContact>>
    
    /**
     * The envelope is typed with Unit, so it carries no useful payload and only success or failure
     * matters.
     */
    @DELETE("api/wallet/contacts/{contactId}")
    suspend fun deleteContact(@Path("contactId") contactId: String): Response<ApiResponse<Unit>>
}
