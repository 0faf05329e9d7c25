/*
 * Goto command body for Gson: target ra/dec for one connection, optional target name, snake_case
 * keys.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class TelescopeGotoRequest(
    @SerializedName("connection_id") val connectionId: String,
    @SerializedName("ra") val ra: Double,
    @SerializedName("dec") val dec: Double,
    @SerializedName("target_name") val targetName: String? = null,
)
