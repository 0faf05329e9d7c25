package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Request to Update a Whiteboard
 */
data class UpdateWhiteboardRequest(
    @SerializedName("title") val title: String? = null,
    @SerializedName("boardData") val boardData: String? = null
)
