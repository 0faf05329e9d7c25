package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body setting a conversation's disappearing-message lifetime; null turns it off. */
data class DisappearingTtlRequest(
    @SerializedName("ttlSeconds") val ttlSeconds: Int? = null
)
