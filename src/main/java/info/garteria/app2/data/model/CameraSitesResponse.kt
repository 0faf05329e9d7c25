/*
 * Wraps a success flag with a list of CameraSite records; data defaults to null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CameraSitesResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: List<CameraSite>? = null
)
