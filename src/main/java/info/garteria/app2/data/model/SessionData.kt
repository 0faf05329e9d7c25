package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Token session returned inside an auth response. */
data class SessionData(
    @SerializedName("accessToken") val accessToken: String? = null,
    @SerializedName("refreshToken") val refreshToken: String? = null,
    @SerializedName("expiresAt") val expiresAt: Long? = null
)
