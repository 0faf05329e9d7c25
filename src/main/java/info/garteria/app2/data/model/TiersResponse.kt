package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// Response สำหรับ tiers
data class TiersResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("providerCode") val providerCode: String,
    @SerializedName("tiers") val tiers: List<SubscriptionTier>
)
