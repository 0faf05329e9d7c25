/*
 * Gives a placement by sign with a degree, an absolute degree, an optional house and speed, and a
 * retrograde flag that defaults to false.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PlanetPosition(
    @SerializedName("sign")
    val sign: String,
    @SerializedName("degree")
    val degree: Double,
    @SerializedName("absoluteDegree")
    val absoluteDegree: Double,
    @SerializedName("house")
    val house: Int? = null,
    @SerializedName("isRetrograde")
    val isRetrograde: Boolean = false,
    @SerializedName("speed")
    val speed: Double? = null
)
