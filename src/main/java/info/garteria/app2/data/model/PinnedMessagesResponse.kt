/*
 * Wraps a JSON object whose pinnedMessages array Gson maps to PinnedMessage entries.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PinnedMessagesResponse(
    @SerializedName("pinnedMessages")
    val pinnedMessages: List<PinnedMessage>
)
