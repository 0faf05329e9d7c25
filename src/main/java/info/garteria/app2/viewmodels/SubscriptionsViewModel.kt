/*
 * Holds the subscriptions screen state in one StateFlow and fills it from SubscriptionsRepository
 * calls, each run in viewModelScope. Every change goes through MutableStateFlow.update, which
 * applies a copy to the current state, so each coroutine rewrites only its own fields. Loading
 * starts in init. User actions then change the local lists from each call's result instead of
 * reloading. Failures write a message into error and successes into successMessage, and both stay
 * set until clearError or clearSuccessMessage nulls them.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.SubscriptionStatus
import info.garteria.app2.repository.SubscriptionsRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SubscriptionsViewModel @Inject constructor(
    private val repository: SubscriptionsRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(SubscriptionsUiState())
    val uiState: StateFlow<SubscriptionsUiState> = _uiState.asStateFlow()

    init {
        loadAll()
    }

    fun loadAll() {
        // Set before launch, so the loading flag is already true when init returns, before any
        // repository call runs.
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // The four fetches run one after another in this single coroutine. A failure keeps the
            // previous list and writes error, so the last failure's message wins: if providers and
            // credits both fail, the credits message is left.
            repository.getSubscriptions()
                .onSuccess { list -> _uiState.update { it.copy(subscriptions = list) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load subscriptions") } }

            repository.getProviders()
                .onSuccess { list -> _uiState.update { it.copy(providers = list) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load providers") } }

            repository.getPaymentMethods()
                .onSuccess { list -> _uiState.update { it.copy(paymentMethods = list) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load payment methods") } }

            repository.getCredits()
                .onSuccess { list -> _uiState.update { it.copy(credits = list) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load credits") } }

            // Reached whatever the four results were, so loading ends once every fetch has
            // returned.
            _uiState.update { it.copy(isLoading = false) }
        }
    }

    fun setTab(tab: Int) {
        _uiState.update { it.copy(selectedTab = tab) }
    }

    fun subscribe(providerCode: String, tierCode: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.subscribe(providerCode, tierCode)
                .onSuccess { sub ->
                    _uiState.update {
                        // Appends the returned subscription without checking for an existing entry
                        // with the same id. isLoading is cleared both here and in the failure
                        // branch.
                        it.copy(
                            subscriptions = it.subscriptions + sub,
                            isLoading = false,
                            successMessage = "Subscribed to ${sub.providerName}"
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message ?: "Failed to subscribe") }
                }
        }
    }

    fun cancelSubscription(subscriptionId: String) {
        viewModelScope.launch {
            repository.cancelSubscription(subscriptionId)
                .onSuccess {
                    // Marks matching entries CANCELLED rather than removing them. An id with no
                    // match leaves the list unchanged but still sets the success message.
                    _uiState.update { state ->
                        state.copy(
                            subscriptions = state.subscriptions.map { sub ->
                                if (sub.id == subscriptionId) sub.copy(status = SubscriptionStatus.CANCELLED) else sub
                            },
                            successMessage = "Subscription cancelled"
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message ?: "Failed to cancel subscription") }
                }
        }
    }

    fun removePaymentMethod(paymentId: String) {
        viewModelScope.launch {
            repository.removePaymentMethod(paymentId)
                .onSuccess {
                    // Drops every local entry with this id, and no reload follows.
                    _uiState.update { state ->
                        state.copy(
                            paymentMethods = state.paymentMethods.filter { it.id != paymentId },
                            successMessage = "Payment method removed"
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message ?: "Failed to remove payment method") }
                }
        }
    }

    /**
     * Only hideTransactions resets showTransactionHistory; completing here, even on failure,
     * leaves it true.
     */
    fun loadTransactions() {
        viewModelScope.launch {
            // Set before the fetch, so the history view opens while the list is still loading.
            _uiState.update { it.copy(showTransactionHistory = true) }
            repository.getTransactions()
                .onSuccess { list -> _uiState.update { it.copy(transactions = list) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load transactions") } }
        }
    }

    fun hideTransactions() {
        _uiState.update { it.copy(showTransactionHistory = false) }
    }

    /**
     * Only this method and clearSuccessMessage null these fields; every other method only
     * overwrites them.
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun clearSuccessMessage() {
        _uiState.update { it.copy(successMessage = null) }
    }
}
