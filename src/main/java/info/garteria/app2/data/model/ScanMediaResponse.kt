package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Result of a user media library scan. */
data class ScanMediaResponse(
    @SerializedName("success") val success: Boolean = false
)
