/*
 * Immutable Gson-mapped record of a moon's name, magnitude, angular separation and position angle,
 * all non-null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PlanetaryMoon(
    @SerializedName("name") val name: String,
    @SerializedName("magnitude") val magnitude: Double,
    @SerializedName("angularSeparation") val angularSeparation: Double,
    @SerializedName("positionAngle") val positionAngle: Double
)
