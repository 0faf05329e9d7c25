/*
 * One step of a PTZ tour, linking a tour and a preset by id, with dwell seconds, move speed and
 * sort position; the defaults apply when the step is built in Kotlin.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PtzTourStep(
    @SerializedName("id") val id: String,
    @SerializedName("tour_id") val tourId: String,
    @SerializedName("preset_id") val presetId: String,
    @SerializedName("preset_name") val presetName: String? = null,
    @SerializedName("dwell_seconds") val dwellSeconds: Int = 10,
    @SerializedName("move_speed") val moveSpeed: Double = 0.5,
    @SerializedName("sort_order") val sortOrder: Int = 0
)
