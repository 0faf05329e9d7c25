/*
 * Wraps PinOrder entries as the request body's pins array.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class ReorderPinsRequest(
    @SerializedName("pins")
    val pins: List<PinOrder>
)
