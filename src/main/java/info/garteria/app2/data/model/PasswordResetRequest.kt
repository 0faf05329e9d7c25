package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Password reset request
 */
data class PasswordResetRequest(
    @SerializedName("email")
    val email: String,

    @SerializedName("backend")
    val backend: AuthBackend? = null  // Optional - specify which backend to reset from
)
