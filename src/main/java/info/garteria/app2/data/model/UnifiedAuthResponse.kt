package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Response of the unified (multi-backend) login. */
data class UnifiedAuthResponse(
    @SerializedName("success") val success: Boolean = false
)
