package info.garteria.app2.network

import com.google.gson.annotations.SerializedName

// API Request Model
data class ProgressionRequest(
    @SerializedName("chartId")
    val chartId: String,
    @SerializedName("targetDate")
    val targetDate: String,
    @SerializedName("progressionType")
    val progressionType: String = "SECONDARY"
)
