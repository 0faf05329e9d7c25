/*
 * Holds one immutable snapshot of merchant screen data, from loading flag and optional profile,
 * stats and payments to error text.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.MerchantProfile
import info.garteria.app2.data.model.MerchantStats
import info.garteria.app2.data.model.PaymentRequest

/**
 * Every field has a default, so MerchantUiState() means not loading, no data and no error.
 */
data class MerchantUiState(
    val isLoading: Boolean = false,
    val profile: MerchantProfile? = null,
    val stats: MerchantStats? = null,
    val paymentRequest: PaymentRequest? = null,
    val payments: List<PaymentRequest> = emptyList(),
    val error: String? = null
)
