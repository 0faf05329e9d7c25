/*
 * Describes a payroll schedule for Gson, grouping a list of recipients with a frequency, a next
 * payment time and a status string.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only payrollId must be given; without the others, nextPayment is 0 and recipients is empty.
 */
data class PayrollConfig(
    @SerializedName("payrollId") val payrollId: String,
    @SerializedName("name") val name: String = "",
    @SerializedName("recipients") val recipients: List<PayrollRecipient> = emptyList(),
    @SerializedName("frequency") val frequency: String = "monthly",
    @SerializedName("nextPayment") val nextPayment: Long = 0,
    @SerializedName("status") val status: String = "active"
)
