/*
 * Gson request body sending ra and dec values for one connection, keyed as connection_id.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class TelescopeSyncRequest(
    @SerializedName("connection_id") val connectionId: String,
    @SerializedName("ra") val ra: Double,
    @SerializedName("dec") val dec: Double
)
