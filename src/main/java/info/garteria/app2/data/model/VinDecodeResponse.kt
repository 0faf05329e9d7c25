/*
 * Wraps a VIN decode reply. data is null when the reply carries no result.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class VinDecodeResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("data")
    val data: VinDecodeResult? = null
)
