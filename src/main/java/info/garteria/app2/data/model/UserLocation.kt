package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A recorded position of a user. */
data class UserLocation(
    @SerializedName("latitude") val latitude: Double = 0.0,
    @SerializedName("longitude") val longitude: Double = 0.0
)
