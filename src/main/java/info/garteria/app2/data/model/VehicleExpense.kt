package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Expense recorded for a vehicle. */
data class VehicleExpense(
    @SerializedName("id") val id: String = ""
)
