package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Sonuc - Arkadaslik aramasi sonucu
 */
data class UserSearchResult(
    @SerializedName("userId")
    val userId: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("displayName")
    val displayName: String? = null,
    @SerializedName("avatarUrl")
    val avatarUrl: String? = null,
    @SerializedName("isFriend")
    val isFriend: Boolean = false
)
