package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** AI weather prediction produced for a local weather station. */
data class AiPrediction(
    @SerializedName("id") val id: String = "",
    @SerializedName("stationId") val stationId: String? = null,
    @SerializedName("type") val type: String? = null
)
