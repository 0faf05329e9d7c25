/*
 * Describes a route to save by its name, its origin and destination coordinates with optional
 * place names, and a routing profile.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each endpoint takes separate latitude and longitude doubles, and callers that omit profile send
 * "car".
 */
data class SaveRouteRequest(
    @SerializedName("name") val name: String,
    @SerializedName("originLat") val originLat: Double,
    @SerializedName("originLon") val originLon: Double,
    @SerializedName("originName") val originName: String? = null,
    @SerializedName("destLat") val destLat: Double,
    @SerializedName("destLon") val destLon: Double,
    @SerializedName("destName") val destName: String? = null,
    @SerializedName("profile") val profile: String = "car"
)
