package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ── Boards ──

data class CreateBoardRequest(
    @field:SerializedName("title") val title: String,
    @field:SerializedName("description") val description: String? = null,
    @field:SerializedName("coverColor") val coverColor: String? = null,
    @field:SerializedName("iconEmoji") val iconEmoji: String? = null
)
