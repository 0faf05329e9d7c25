/*
 * Holds the subscriptions screen state: five data lists, the selected tab, a loading flag,
 * optional error and success messages, and whether transaction history is shown.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.PaymentMethod
import info.garteria.app2.data.model.PaymentTransaction
import info.garteria.app2.data.model.ServiceCredit
import info.garteria.app2.data.model.ServiceProvider
import info.garteria.app2.data.model.UserSubscription

/**
 * Every field has a default, so SubscriptionsUiState() is an empty, idle state on tab 0; a null
 * error or successMessage means there is no message.
 */
data class SubscriptionsUiState(
    val subscriptions: List<UserSubscription> = emptyList(),
    val providers: List<ServiceProvider> = emptyList(),
    val paymentMethods: List<PaymentMethod> = emptyList(),
    val credits: List<ServiceCredit> = emptyList(),
    val transactions: List<PaymentTransaction> = emptyList(),
    val selectedTab: Int = 0,
    val isLoading: Boolean = false,
    val error: String? = null,
    val successMessage: String? = null,
    val showTransactionHistory: Boolean = false
)
