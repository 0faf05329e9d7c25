/*
 * Wraps one page of call history entries, plus optional pagination details, for Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CallHistoryData(
    @SerializedName("calls")
    val calls: List<CallHistoryEntry> = emptyList(),
    @SerializedName("pagination")
    val pagination: PaginationInfo? = null
)
