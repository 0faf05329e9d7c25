package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Standard server envelope: success flag, optional payload, and optional message/error text. */
data class ApiResponse<T>(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("data") val data: T? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("error") val error: String? = null
)
