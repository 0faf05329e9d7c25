package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Exchanges a refresh token for a new access token. */
data class RefreshTokenRequest(
    @SerializedName("refreshToken") val refreshToken: String
)
