package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ── Request bodies ──────────────────────────────────────────────────────────

data class PtzMoveRequest(
    @SerializedName("pan") val pan: Double = 0.0,
    @SerializedName("tilt") val tilt: Double = 0.0,
    @SerializedName("zoom") val zoom: Double = 0.0,
    @SerializedName("speed") val speed: Double = 0.5
)
