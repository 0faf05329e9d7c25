/*
 * Describes one call-forwarding rule as a Gson-mapped record whose properties match JSON keys of
 * the same name.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a rule can be built empty: ruleType starts as "always",
 * noAnswerTimeoutSec as 20, enabled as true, and the three schedule fields as null.
 */
data class CallForwardingRule(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("userId")
    val userId: String = "",
    @SerializedName("ruleType")
    val ruleType: String = "always",
    @SerializedName("forwardTo")
    val forwardTo: String = "",
    @SerializedName("priority")
    val priority: Int = 0,
    @SerializedName("noAnswerTimeoutSec")
    val noAnswerTimeoutSec: Int = 20,
    @SerializedName("scheduleStart")
    val scheduleStart: String? = null,
    @SerializedName("scheduleEnd")
    val scheduleEnd: String? = null,
    @SerializedName("scheduleDays")
    val scheduleDays: String? = null,
    @SerializedName("enabled")
    val enabled: Boolean = true,
    @SerializedName("createdAt")
    val createdAt: Long = 0,
    @SerializedName("updatedAt")
    val updatedAt: Long = 0
)
