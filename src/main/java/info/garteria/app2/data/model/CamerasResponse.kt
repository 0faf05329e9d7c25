/*
 * Gson maps a success flag and an optional list of Camera records.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CamerasResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: List<Camera>? = null
)
