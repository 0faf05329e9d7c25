/*
 * Holds one payroll recipient, whose amount is a string that defaults to "0".
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PayrollRecipient(
    @SerializedName("address") val address: String,
    @SerializedName("amount") val amount: String = "0",
    @SerializedName("name") val name: String = ""
)
