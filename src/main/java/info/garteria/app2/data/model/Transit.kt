/*
 * Gson-mapped record of a transiting planet forming an aspect to a natal planet. The planet names
 * and the aspect type are required. Timing, orb, house, sign and interpretation text are optional,
 * and the retrograde flag defaults to false.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class Transit(
    @SerializedName("id") val id: String,
    @SerializedName("transitPlanet") val transitPlanet: String,
    @SerializedName("natalPlanet") val natalPlanet: String,
    @SerializedName("aspectType") val aspectType: AspectType,
    @SerializedName("startDate") val startDate: Long? = null,
    @SerializedName("exactDate") val exactDate: Long? = null,
    @SerializedName("endDate") val endDate: Long? = null,
    @SerializedName("orb") val orb: Double? = null,
    @SerializedName("transitHouse") val transitHouse: Int? = null,
    @SerializedName("transitSign") val transitSign: String? = null,
    @SerializedName("isRetrograde") val isRetrograde: Boolean = false,
    @SerializedName("interpretation") val interpretation: String? = null
)
