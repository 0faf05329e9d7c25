/*
 * Request body for buying credits; unlike the snake_case models, its JSON keys are camelCase.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PurchaseCreditsRequest(
    @SerializedName("providerCode") val providerCode: String,
    @SerializedName("creditType") val creditType: String,
    @SerializedName("amount") val amount: Double
)
