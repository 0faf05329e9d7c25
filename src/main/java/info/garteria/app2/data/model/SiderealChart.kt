/*
 * Holds one sidereal chart as read from JSON by Gson, with each property bound to a fixed JSON key
 * by its annotation. The six leading values have no defaults, the single-value readings default to
 * null, and the lists and maps default to empty.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Renaming a property keeps its JSON key, since the annotation fixes it. The defaults apply when
 * the class is built from Kotlin code. The maps are keyed by whatever strings the JSON supplies.
 */
data class SiderealChart(
    @SerializedName("id") val id: String,
    @SerializedName("chartId") val chartId: String,
    @SerializedName("ayanamsaType") val ayanamsaType: String,
    @SerializedName("ayanamsaDegrees") val ayanamsaDegrees: Double,
    @SerializedName("lagnaSign") val lagnaSign: String,
    @SerializedName("lagnaDegree") val lagnaDegree: Double,
    
    @SerializedName("moonNakshatraId") val moonNakshatraId: Int? = null,
    @SerializedName("moonPada") val moonPada: Int? = null,
    @SerializedName("atmakaraka") val atmakaraka: String? = null,
    @SerializedName("amatyaKaraka") val amatyaKaraka: String? = null,
    @SerializedName("arudhaLagnaSign") val arudhaLagnaSign: String? = null,
    @SerializedName("yogakaraka") val yogakaraka: String? = null,
    
    @SerializedName("specialYogas") val specialYogas: List<Yoga> = emptyList(),
    @SerializedName("d1Positions") val d1Positions: Map<String, PlanetPosition> = emptyMap(),
    @SerializedName("shadbala") val shadbala: Map<String, ShadbalaEntry> = emptyMap(),
    @SerializedName("ashtakavarga") val ashtakavarga: Map<String, AshtakavargaRow> = emptyMap()
)
