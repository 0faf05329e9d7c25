package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Request confirming a password reset
 */
data class PasswordResetConfirmRequest(
    @SerializedName("token")
    val token: String,

    @SerializedName("newPassword")
    val newPassword: String,

    @SerializedName("confirmPassword")
    val confirmPassword: String
)
