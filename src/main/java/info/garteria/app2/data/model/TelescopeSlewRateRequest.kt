/*
 * Gson body setting the slew rate for one connection, with snake_case keys.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class TelescopeSlewRateRequest(
    @SerializedName("connection_id") val connectionId: String,
    @SerializedName("rate") val rate: Int,
)
