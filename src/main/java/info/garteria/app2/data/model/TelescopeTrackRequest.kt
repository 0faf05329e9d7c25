/*
 * Gson request body for one connection; mode is sent as SIDEREAL whenever the caller omits it.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class TelescopeTrackRequest(
    @SerializedName("connection_id") val connectionId: String,
    @SerializedName("mode") val mode: String = "SIDEREAL"
)
