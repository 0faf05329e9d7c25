package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Sort position of a board.
 */
data class BoardOrder(
    @SerializedName("boardId") val boardId: String,
    @SerializedName("sortOrder") val sortOrder: Int
)
