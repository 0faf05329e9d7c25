package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ── Password Change ───────────────────────────────────────────────────────────

data class PasswordChangeRequest(
    @SerializedName("currentPassword") val currentPassword: String,
    @SerializedName("newPassword") val newPassword: String,
    @SerializedName("confirmPassword") val confirmPassword: String,
    @SerializedName("backend") val backend: AuthBackend? = null
)
