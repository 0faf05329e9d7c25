/*
 * Maps a JSON reply that has a success flag and a pins array of HomePin.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PinsResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("pins")
    val pins: List<HomePin>
)
