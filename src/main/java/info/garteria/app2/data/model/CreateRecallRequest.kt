package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body for recording a manufacturer recall on a vehicle; mirrors VehicleRecall. */
data class CreateRecallRequest(
    @SerializedName("component") val component: String = "",
    @SerializedName("recall_number") val recallNumber: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("remedy") val remedy: String? = null,
    @SerializedName("severity") val severity: String = "medium"
)
