package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Request body to create a new insurance policy */
data class CreateInsuranceRequest(
    @SerializedName("provider")         val provider:         String,
    @SerializedName("policy_number")    val policyNumber:     String? = null,
    @SerializedName("coverage_type")    val coverageType:     String = "full",
    @SerializedName("deductible")       val deductible:       Double? = null,
    @SerializedName("premium_monthly")  val premiumMonthly:   Double? = null,
    @SerializedName("effective_from")   val effectiveFrom:    Long,
    @SerializedName("effective_to")     val effectiveTo:      Long
)
