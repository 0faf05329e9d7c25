/*
 * Gson-mapped payload pairing an incident ID with a flag saying whether that incident is
 * confirmed.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class TrafficVerification(
    @SerializedName("incidentId") val incidentId: String,
    @SerializedName("isConfirmed") val isConfirmed: Boolean
)
