/*
 * Three transaction states that Gson reads and writes as lowercase JSON strings.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class TransactionStatus {
    @SerializedName("pending") PENDING,
    @SerializedName("confirmed") CONFIRMED,
    @SerializedName("failed") FAILED
}
