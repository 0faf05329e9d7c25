/*
 * Six transaction kinds, each mapped by Gson to a lowercase JSON name.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson turns a JSON value outside these six names into null, even where a Kotlin property of this
 * type is non-null.
 */
enum class TransactionType {
    @SerializedName("charge") CHARGE,
    @SerializedName("refund") REFUND,
    @SerializedName("credit") CREDIT,
    @SerializedName("adjustment") ADJUSTMENT,
    @SerializedName("chargeback") CHARGEBACK,
    @SerializedName("payout") PAYOUT
}
