package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Peer-to-peer radio session, filterable by RF type and status. */
data class RadioPeerSession(
    @SerializedName("id") val id: String = "",
    @SerializedName("rf_type") val rfType: String = "",
    @SerializedName("status") val status: String = "active"
)
