/*
 * Pairs two chart ids, each of which Gson serializes under its own field name.
 */
package info.garteria.app2.network

import com.google.gson.annotations.SerializedName

data class SynastryRequest(
    @SerializedName("chart1Id") val chart1Id: String,
    @SerializedName("chart2Id") val chart2Id: String
)
