package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body for saving the camera's current PTZ position as a named preset. */
data class CreatePtzPresetRequest(
    @SerializedName("preset_name") val presetName: String
)
