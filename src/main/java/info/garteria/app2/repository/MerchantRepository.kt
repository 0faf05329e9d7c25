/*
 * Passes each merchant operation straight to the injected API service inside safeApiCall, so
 * callers get a Result; every method forwards its arguments unchanged, and no state is kept
 * between calls.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.MerchantProfile
import info.garteria.app2.data.model.MerchantStats
import info.garteria.app2.data.model.PaymentRequest
import info.garteria.app2.network.MerchantApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A single shared instance works because the class holds nothing but the api reference.
 */
@Singleton
class MerchantRepository @Inject constructor(
    private val api: MerchantApiService
) {

    suspend fun register(profile: MerchantProfile): Result<MerchantProfile> {

        return safeApiCall { api.register(profile) }
    }

    suspend fun getProfile(walletId: String): Result<MerchantProfile> {

        return safeApiCall { api.getProfile(walletId) }
    }

    suspend fun createPaymentRequest(request: PaymentRequest): Result<PaymentRequest> {

        return safeApiCall { api.createPaymentRequest(request) }
    }

    suspend fun getStats(merchantId: String): Result<MerchantStats> {

        return safeApiCall { api.getStats(merchantId) }
    }

    /**
     * page defaults to 0 and is passed on as given, so the service decides what each page number
     * means.
     */
    suspend fun getPayments(merchantId: String, page: Int = 0): Result<List<PaymentRequest>> {

        return safeApiCall { api.getPayments(merchantId, page) }
    }
}
