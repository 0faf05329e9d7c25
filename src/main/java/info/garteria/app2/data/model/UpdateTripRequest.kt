package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ── Request DTOs ─────────────────────────────────────────────────

data class UpdateTripRequest(
    @SerializedName("end_lat") val endLat: Double? = null,
    @SerializedName("end_lon") val endLon: Double? = null,
    @SerializedName("end_address") val endAddress: String? = null,
    @SerializedName("trip_type") val tripType: String? = null,
    @SerializedName("notes") val notes: String? = null
)
