/*
 * Groups subscription, payment-method, credit and transaction requests behind one class. Each
 * method makes exactly one ApiService call inside safeApiCall and returns that Result unchanged.
 * The class holds no state beyond the injected ApiService, so methods need no call order and
 * nothing is cached between calls. Only subscribe and purchaseCredits build request bodies here,
 * from plain arguments.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.AddPaymentMethodRequest
import info.garteria.app2.data.model.PaymentMethod
import info.garteria.app2.data.model.PaymentTransaction
import info.garteria.app2.data.model.PurchaseCreditsRequest
import info.garteria.app2.data.model.ServiceCredit
import info.garteria.app2.data.model.ServiceProvider
import info.garteria.app2.data.model.SubscribeRequest
import info.garteria.app2.data.model.SubscriptionTier
import info.garteria.app2.data.model.UserSubscription
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * With singleton scope, every consumer receives the same instance; it has no mutable fields.
 */
@Singleton
class SubscriptionsRepository @Inject constructor(
    private val apiService: ApiService
) {
    suspend fun getSubscriptions(): Result<List<UserSubscription>> =
        safeApiCall { apiService.getSubscriptions() }

    suspend fun getProviders(): Result<List<ServiceProvider>> =
        safeApiCall { apiService.getProviders() }

    suspend fun getTiers(): Result<List<SubscriptionTier>> =
        safeApiCall { apiService.getSubscriptionTiers() }

    /**
     * When paymentMethodId is omitted, the SubscribeRequest carries null for it.
     */
    suspend fun subscribe(
        providerCode: String,
        tierCode: String,
        paymentMethodId: String? = null
    ): Result<UserSubscription> =
        safeApiCall { apiService.createSubscription(SubscribeRequest(providerCode, tierCode, paymentMethodId)) }

    suspend fun cancelSubscription(subscriptionId: String): Result<Unit> =
        safeApiCall { apiService.cancelSubscription(subscriptionId) }

    suspend fun getPaymentMethods(): Result<List<PaymentMethod>> =
        safeApiCall { apiService.getPaymentMethods() }

    suspend fun addPaymentMethod(request: AddPaymentMethodRequest): Result<PaymentMethod> =
        safeApiCall { apiService.addPaymentMethod(request) }

    suspend fun removePaymentMethod(paymentId: String): Result<Unit> =
        safeApiCall { apiService.removePaymentMethod(paymentId) }

    suspend fun getCredits(): Result<List<ServiceCredit>> =
        safeApiCall { apiService.getCredits() }

    /**
     * The amount goes into PurchaseCreditsRequest without any range check here, so zero or
     * negative values reach the API as given.
     */
    suspend fun purchaseCredits(
        providerCode: String,
        creditType: String,
        amount: Double
    ): Result<ServiceCredit> =
        safeApiCall { apiService.purchaseCredits(PurchaseCreditsRequest(providerCode, creditType, amount)) }

    /**
     * With the defaults, the call passes limit 20 and offset 0; for example, limit 20 with offset
     * 40 asks for the third block of 20.
     */
    suspend fun getTransactions(limit: Int = 20, offset: Int = 0): Result<List<PaymentTransaction>> =
        safeApiCall { apiService.getTransactionHistory(limit, offset) }
}
