package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Envelope of the drone bridge API: success flag, optional payload and optional error text. */
data class DroneResponse<T>(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("data") val data: T? = null,
    @SerializedName("error") val error: String? = null
)
