/*
 * Holds one vehicle insurance policy record, with each property bound to a snake_case JSON key
 * through Gson's @SerializedName. Only id, vehicleId and provider are required constructor
 * arguments.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * When built in Kotlin, coverageType defaults to "full", isActive to true and both effective dates
 * to 0L. premiumMonthly and premiumAnnual are separate nullable values, and nothing here keeps
 * them consistent with each other.
 */
data class VehicleInsurance(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("provider") val provider: String,
    @SerializedName("policy_number") val policyNumber: String? = null,
    @SerializedName("coverage_type") val coverageType: String = "full",
    @SerializedName("deductible") val deductible: Double? = null,
    @SerializedName("premium_monthly") val premiumMonthly: Double? = null,
    @SerializedName("premium_annual") val premiumAnnual: Double? = null,
    @SerializedName("effective_from") val effectiveFrom: Long = 0L,
    @SerializedName("effective_to") val effectiveTo: Long = 0L,
    @SerializedName("agent_name") val agentName: String? = null,
    @SerializedName("agent_phone") val agentPhone: String? = null,
    @SerializedName("agent_email") val agentEmail: String? = null,
    @SerializedName("document_url") val documentUrl: String? = null,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0L,
    @SerializedName("updated_at") val updatedAt: Long = 0L,
)
