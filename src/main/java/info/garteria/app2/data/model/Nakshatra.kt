/*
 * Holds one nakshatra record as an immutable data class whose properties Gson reads from and
 * writes to the JSON keys named in each @SerializedName, which here match the property names
 * exactly.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Seven properties (id, name, startDegree, endDegree, rulingPlanet, gana, dashaYears) have no
 * default, so Kotlin code constructing this must pass them; every other property is nullable and
 * defaults to null when omitted.
 */
data class Nakshatra(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("nameMeaning") val nameMeaning: String? = null,
    @SerializedName("startDegree") val startDegree: Double,
    @SerializedName("endDegree") val endDegree: Double,
    @SerializedName("rulingPlanet") val rulingPlanet: String,
    @SerializedName("deity") val deity: String? = null,
    @SerializedName("shakti") val shakti: String? = null,
    @SerializedName("animalSymbol") val animalSymbol: String? = null,
    @SerializedName("animalGender") val animalGender: String? = null,
    @SerializedName("guna") val guna: String? = null,
    @SerializedName("gana") val gana: String,
    @SerializedName("element") val element: String? = null,
    @SerializedName("caste") val caste: String? = null,
    @SerializedName("direction") val direction: String? = null,
    @SerializedName("syllables") val syllables: String? = null,
    @SerializedName("dashaYears") val dashaYears: Double,
    @SerializedName("pada1Sign") val pada1Sign: String? = null,
    @SerializedName("pada2Sign") val pada2Sign: String? = null,
    @SerializedName("pada3Sign") val pada3Sign: String? = null,
    @SerializedName("pada4Sign") val pada4Sign: String? = null,
    @SerializedName("nature") val nature: String? = null,
    @SerializedName("description") val description: String? = null
)
