/*
 * Request body for creating a metric alert rule, sent by Gson under snake_case names.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * The operator defaults to "gt" and the cooldown to 300 seconds; unlike name and metric,
 * thresholdValue may be null.
 */
data class CreateAlertRuleRequest(
    @SerializedName("name") val name: String,
    @SerializedName("metric") val metric: String,
    @SerializedName("operator") val operator: String = "gt",
    @SerializedName("threshold_value") val thresholdValue: Double? = null,
    @SerializedName("notify_push") val notifyPush: Boolean = true,
    @SerializedName("notify_email") val notifyEmail: Boolean = false,
    @SerializedName("cooldown_sec") val cooldownSec: Int = 300
)
