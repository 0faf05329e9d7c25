/*
 * Describes one user's location-sharing session, with that user's id and display name.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * expiresAt and location are nullable, so a session may arrive without an expiry value or without
 * a position.
 */
data class SharedLocation(
    @SerializedName("sessionId") val sessionId: String,
    @SerializedName("userId") val userId: String,
    @SerializedName("userName") val userName: String,
    @SerializedName("expiresAt") val expiresAt: Long? = null,
    @SerializedName("location") val location: UserLocation? = null
)
