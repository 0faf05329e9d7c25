/*
 * Declares a Retrofit interface for the wallet banking endpoints: invoices, escrows, payrolls,
 * treasury accounts and time-locked vaults. Each list query puts a walletId into the path, and
 * each create call posts a model object and gets back one of the same type. Every body is wrapped
 * in ApiResponse inside a retrofit2 Response, so HTTP errors are read from the Response rather
 * than thrown.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.CryptoInvoice
import info.garteria.app2.data.model.EscrowAccount
import info.garteria.app2.data.model.PayrollConfig
import info.garteria.app2.data.model.SendTransactionResponse
import info.garteria.app2.data.model.TimeLockedVault
import info.garteria.app2.data.model.TreasuryAccount

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface BankingApiService {
    
    @GET("api/banking/invoices/{walletId}")
    suspend fun getInvoices(@Path("walletId") walletId: String): Response<ApiResponse<List<CryptoInvoice>>>
    
    @POST("api/banking/invoice/create")
    suspend fun createInvoice(@Body invoice: CryptoInvoice): Response<ApiResponse<CryptoInvoice>>
    
    @GET("api/banking/escrow/{walletId}")
    suspend fun getEscrows(@Path("walletId") walletId: String): Response<ApiResponse<List<EscrowAccount>>>
    
    @POST("api/banking/escrow/create")
    suspend fun createEscrow(@Body escrow: EscrowAccount): Response<ApiResponse<EscrowAccount>>
    
    /**
     * Takes the escrow id in the path and a free-form string map as the body, and returns a
     * SendTransactionResponse rather than the escrow itself.
     */
    @POST("api/banking/escrow/{escrowId}/release")
    suspend fun releaseEscrow(@Path("escrowId") escrowId: String, @Body request: Map<String, String>): Response<ApiResponse<SendTransactionResponse>>
    
    @GET("api/banking/payroll/{walletId}")
    suspend fun getPayrolls(@Path("walletId") walletId: String): Response<ApiResponse<List<PayrollConfig>>>
    
    @POST("api/banking/payroll/create")
    suspend fun createPayroll(@Body payroll: PayrollConfig): Response<ApiResponse<PayrollConfig>>
    
    /**
     * Returns a list, so one wallet can have several treasury accounts.
     */
    @GET("api/banking/treasury/{walletId}")
    suspend fun getTreasury(@Path("walletId") walletId: String): Response<ApiResponse<List<TreasuryAccount>>>
    
    @GET("api/banking/vaults/{walletId}")
    suspend fun getVaults(@Path("walletId") walletId: String): Response<ApiResponse<List<TimeLockedVault>>>
}
