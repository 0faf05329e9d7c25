/*
 * Wraps one page of Notification objects; limit and offset give the page's window, and hasMore
 * says whether more follow.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class NotificationsResponse(
    @SerializedName("notifications") val notifications: List<Notification>,
    @SerializedName("limit") val limit: Int,
    @SerializedName("offset") val offset: Int,
    @SerializedName("hasMore") val hasMore: Boolean
)
