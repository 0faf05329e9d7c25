package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Expense recorded for a vehicle. */
data class VehicleExpense(
    @SerializedName("id") val id: String = "",
    @SerializedName("category") val category: String = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("amount") val amount: Double = 0.0
)
