/*
 * Wraps BoardOrder entries as the request body's boards array.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class ReorderBoardsRequest(
    @SerializedName("boards")
    val boards: List<BoardOrder>
)
