/*
 * Immutable record, read by Gson under the serialized names, that pairs a planet and sign with a
 * dignity type.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Degree bounds and strength modifier are nullable, so callers must handle them missing.
 */
data class PlanetaryDignity(
    @SerializedName("planet") val planet: String,
    @SerializedName("sign") val sign: String,
    @SerializedName("dignityType") val dignityType: String,
    @SerializedName("degreeStart") val degreeStart: Double? = null,
    @SerializedName("degreeEnd") val degreeEnd: Double? = null,
    @SerializedName("strengthModifier") val strengthModifier: Double? = null
)
