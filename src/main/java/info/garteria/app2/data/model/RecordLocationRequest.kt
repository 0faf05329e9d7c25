package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Records the user's current position. */
data class RecordLocationRequest(
    @SerializedName("latitude") val latitude: Double = 0.0,
    @SerializedName("longitude") val longitude: Double = 0.0
)
