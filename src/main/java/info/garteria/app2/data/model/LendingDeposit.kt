/*
 * One lending deposit read from JSON, tying a depositId to its pool.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * When built in Kotlin, amount and earned default to the String "0" and depositedAt defaults to
 * 0L.
 */
data class LendingDeposit(
    @SerializedName("depositId")  val depositId: String,
    @SerializedName("poolId")     val poolId: String,
    @SerializedName("amount")     val amount: String = "0",
    @SerializedName("earned")     val earned: String = "0",
    @SerializedName("depositedAt") val depositedAt: Long = 0L,
)
