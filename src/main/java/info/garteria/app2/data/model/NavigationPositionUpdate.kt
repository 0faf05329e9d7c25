package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Periodic position report for a live server-side navigation session. */
data class NavigationPositionUpdate(
    @SerializedName("sessionId") val sessionId: String = "",
    @SerializedName("latitude") val latitude: Double = 0.0,
    @SerializedName("longitude") val longitude: Double = 0.0,
    @SerializedName("speed") val speed: Float? = null,
    @SerializedName("bearing") val bearing: Float? = null,
    @SerializedName("accuracy") val accuracy: Float? = null
)
