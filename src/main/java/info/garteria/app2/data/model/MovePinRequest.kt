/*
 * Gson request body carrying the id of the board a pin moves to.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class MovePinRequest(
    @SerializedName("boardId")
    val boardId: String
)
