/*
 * Maps one loan from JSON: the borrowed, collateral and accrued interest amounts stay strings,
 * while healthFactor is a double and createdAt a long.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class Loan(
    @SerializedName("loanId") val loanId: String,
    @SerializedName("poolId") val poolId: String,
    @SerializedName("borrowed") val borrowed: String = "0",
    @SerializedName("collateral") val collateral: String = "0",
    @SerializedName("interestAccrued") val interestAccrued: String = "0",
    @SerializedName("healthFactor") val healthFactor: Double = 1.0,
    @SerializedName("createdAt") val createdAt: Long = 0
)
