package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Request body for updating the user's messaging settings.
 * All fields are optional.
 */
data class UpdateMessagingSettingsRequest(
    @SerializedName("showReadReceipts") val showReadReceipts: Boolean? = null,
    @SerializedName("showOnlineStatus") val showOnlineStatus: Boolean? = null,
    @SerializedName("allowDmsFrom") val allowDmsFrom: String? = null
)
