package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Number of unread notifications. */
data class UnreadCountResponse(
    @SerializedName("count") val count: Int = 0
)
