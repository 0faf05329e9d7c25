/*
 * One page of conversations parsed by Gson; hasMore says whether another page follows.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class ConversationsResponse(
    @SerializedName("conversations") val conversations: List<Conversation>,
    @SerializedName("hasMore") val hasMore: Boolean = false
)
