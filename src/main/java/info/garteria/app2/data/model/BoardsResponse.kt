package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Response wrapper from backend
 */
data class BoardsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("boards") val boards: List<HomeBoard>
)
