/*
 * Request body carrying the token of the PTZ preset to move to.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PtzGotoPresetRequest(
    @SerializedName("preset_token") val presetToken: String
)
