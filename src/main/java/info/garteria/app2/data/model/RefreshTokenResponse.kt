/*
 * Holds the Gson-mapped reply to a token refresh request; only success is required.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills token from accessToken and expiresIn from expiresAt, so expiresIn may carry either
 * key's value.
 */
data class RefreshTokenResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName(value = "token", alternate = ["accessToken"])
    val token: String? = null,
    @SerializedName("refreshToken")
    val refreshToken: String? = null,
    @SerializedName(value = "expiresIn", alternate = ["expiresAt"])
    val expiresIn: Long? = null,
    @SerializedName("message")
    val message: String? = null
)
