/*
 * Holds one unbonding amount as a string, defaulting to "0", with its completion time.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class UnbondingEntry(
    @SerializedName("amount") val amount: String = "0",
    @SerializedName("completionTime") val completionTime: Long = 0
)
