/*
 * Carries the credentials and NAS details of a RADIUS authentication request, keyed in camelCase
 * for Gson, unlike the snake_case models beside it.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only username and password must be given; nasIdentifier falls back to a fixed name and nasPort
 * to 0.
 */
data class RadiusAuthRequest(
    // ── Identifiants ─────────────────────────────────────────────────────────
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,

    // ── NAS (Network Access Server) ──────────────────────────────────────────
    @SerializedName("nasIdentifier") val nasIdentifier: String = "YpitApp2",
    @SerializedName("nasIpAddress") val nasIpAddress: String? = null,
    @SerializedName("nasPort") val nasPort: Int = 0,

    // ── Station appelée / appelante ──────────────────────────────────────────
    @SerializedName("calledStationId") val calledStationId: String? = null,
    @SerializedName("callingStationId") val callingStationId: String? = null,
)
