/*
 * Names the states a payment can be in, each mapped by Gson to its lowercase JSON name.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Status of a payment */
enum class PaymentStatus {
    @SerializedName("pending") PENDING,
    @SerializedName("processing") PROCESSING,
    @SerializedName("succeeded") SUCCEEDED,
    @SerializedName("failed") FAILED,
    @SerializedName("cancelled") CANCELLED,
    @SerializedName("disputed") DISPUTED
}
