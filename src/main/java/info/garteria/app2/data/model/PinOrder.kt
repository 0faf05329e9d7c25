/*
 * Gives one pin, keyed by pinId, an integer sort position.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PinOrder(
    @SerializedName("pinId") val pinId: String,
    @SerializedName("sortOrder") val sortOrder: Int
)
