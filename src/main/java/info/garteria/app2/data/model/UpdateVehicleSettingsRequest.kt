/*
 * Carries a partial change to vehicle settings for JSON, with snake_case field names set by Gson
 * annotations.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a caller sets only what changes; by default, Gson leaves null
 * fields out of the JSON.
 */
data class UpdateVehicleSettingsRequest(
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("photo_url") val photoUrl: String? = null,
    @SerializedName("sentry_mode") val sentryMode: Boolean? = null,
    @SerializedName("valet_mode") val valetMode: Boolean? = null,
    @SerializedName("speed_limit_mph") val speedLimitMph: Int? = null,
    @SerializedName("telemetry_interval_ms") val telemetryIntervalMs: Int? = null
)
