/*
 * Pairs a pin id with an action string for Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PinInteraction(
    @SerializedName("pinId") val pinId: String,
    @SerializedName("action") val action: String
)
