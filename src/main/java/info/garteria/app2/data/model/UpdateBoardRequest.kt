package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Partial update of a home board; null fields are left unchanged. */
data class UpdateBoardRequest(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("coverColor") val color: String? = null,
    @SerializedName("iconEmoji") val icon: String? = null,
    @SerializedName("isCollapsed") val isCollapsed: Boolean? = null
)
