/*
 * Lists delivery states, each read from and written to JSON as its lowercase snake_case string.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class DeliveryStatus {
    @SerializedName("assigned") ASSIGNED,
    @SerializedName("en_route") EN_ROUTE,
    @SerializedName("arrived") ARRIVED,
    @SerializedName("completed") COMPLETED,
    @SerializedName("cancelled") CANCELLED
}
