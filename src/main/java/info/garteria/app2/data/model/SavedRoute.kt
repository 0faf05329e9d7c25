/*
 * Gson model of a saved route from an origin to a destination, each given as latitude and
 * longitude with an optional display name, plus a profile string and a savedAt kept as text.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class SavedRoute(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("originLat") val originLat: Double,
    @SerializedName("originLon") val originLon: Double,
    @SerializedName("originName") val originName: String? = null,
    @SerializedName("destLat") val destLat: Double,
    @SerializedName("destLon") val destLon: Double,
    @SerializedName("destName") val destName: String? = null,
    @SerializedName("profile") val profile: String,
    @SerializedName("savedAt") val savedAt: String
)
