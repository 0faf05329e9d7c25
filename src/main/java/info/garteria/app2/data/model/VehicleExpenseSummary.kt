package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Aggregated expenses of a vehicle over a date range. */
data class VehicleExpenseSummary(
    @SerializedName("total") val total: Double = 0.0
)
