/*
 * Holds the body for creating an expense; Gson writes each property under its snake_case key.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only category and amount are required; expenseDate defaults to epoch milliseconds at
 * construction time.
 */
data class CreateExpenseRequest(
    @SerializedName("category") val category: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("amount") val amount: Double,
    @SerializedName("vendor") val vendor: String? = null,
    @SerializedName("odometer_at") val odometerAt: Int? = null,
    @SerializedName("expense_date") val expenseDate: Long = System.currentTimeMillis(),
    @SerializedName("notes") val notes: String? = null
)
