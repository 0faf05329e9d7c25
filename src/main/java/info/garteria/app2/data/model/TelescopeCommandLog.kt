/*
 * Records one telescope command and its outcome, mapping snake_case JSON keys onto Kotlin fields
 * through Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Target coordinates, target name, error text and completion time are nullable, while id, command
 * type, status and execution time are non-null.
 */
data class TelescopeCommandLog(
    @SerializedName("id") val id: String,
    @SerializedName("command_type") val commandType: String,
    @SerializedName("target_ra") val targetRa: Double? = null,
    @SerializedName("target_dec") val targetDec: Double? = null,
    @SerializedName("target_name") val targetName: String? = null,
    @SerializedName("status") val status: String,
    @SerializedName("error_message") val errorMessage: String? = null,
    @SerializedName("executed_at") val executedAt: Long,
    @SerializedName("completed_at") val completedAt: Long? = null,
)
