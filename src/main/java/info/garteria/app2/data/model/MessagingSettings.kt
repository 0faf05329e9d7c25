package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Messaging settings
 */
data class MessagingSettings(
    @SerializedName("showReadReceipts") val showReadReceipts: Boolean = true,
    @SerializedName("showOnlineStatus") val showOnlineStatus: Boolean = true,
    @SerializedName("allowDmsFrom") val allowDmsFrom: String = "everyone"
)
