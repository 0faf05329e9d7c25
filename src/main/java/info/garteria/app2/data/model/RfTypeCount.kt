package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * RF usage stats per type.
 */
data class RfTypeCount(
    @SerializedName("rf_type") val rfType: String = "",
    @SerializedName("count") val count: Int = 0
)
