package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A user's board grouping pins on the home grid. */
data class HomeBoard(
    @SerializedName("id") val id: String = "",
    @SerializedName("userId") val userId: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("coverColor") val coverColor: String? = null,
    @SerializedName("coverImage") val coverImage: String? = null,
    @SerializedName("iconEmoji") val iconEmoji: String? = null,
    @SerializedName("sortOrder") val sortOrder: Int = 0,
    @SerializedName("isDefault") val isDefault: Boolean = false,
    @SerializedName("isCollapsed") val isCollapsed: Boolean = false,
    @SerializedName("isShared") val isShared: Boolean = false,
    @SerializedName("pinCount") val pinCount: Int = 0,
    @SerializedName("createdAt") val createdAt: Long = 0L,
    @SerializedName("updatedAt") val updatedAt: Long = 0L
)
