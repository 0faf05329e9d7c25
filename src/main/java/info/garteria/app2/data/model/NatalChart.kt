package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 本命盤
 */
data class NatalChart(
    @SerializedName("id") val id: String,
    @SerializedName("chartName") val chartName: String? = null,
    @SerializedName("birthDate") val birthDate: String,
    @SerializedName("birthTime") val birthTime: String? = null,
    @SerializedName("birthTimeKnown") val birthTimeKnown: Boolean = true,
    @SerializedName("birthLat") val birthLat: Double,
    @SerializedName("birthLon") val birthLon: Double,
    @SerializedName("birthLocation") val birthLocation: String? = null,
    @SerializedName("timezoneOffset") val timezoneOffset: Double? = null,
    @SerializedName("houseSystem") val houseSystem: HouseSystem = HouseSystem.PLACIDUS,
    @SerializedName("zodiacType") val zodiacType: ZodiacType = ZodiacType.TROPICAL,
    @SerializedName("ayanamsa") val ayanamsa: String? = null,
    @SerializedName("ayanamsaValue") val ayanamsaValue: Double? = null,

    // 重要角度
    @SerializedName("ascendantDeg") val ascendantDeg: Double? = null,
    @SerializedName("midheavenDeg") val midheavenDeg: Double? = null,
    @SerializedName("vertexDeg") val vertexDeg: Double? = null,
    @SerializedName("northNodeDeg") val northNodeDeg: Double? = null,
    @SerializedName("southNodeDeg") val southNodeDeg: Double? = null,
    @SerializedName("partOfFortuneDeg") val partOfFortuneDeg: Double? = null,

    // 行星位置
    @SerializedName("positions") val positions: Map<String, PlanetPosition> = emptyMap(),

    // 宮位
    @SerializedName("houses") val houses: List<ChartHouse> = emptyList(),

    // 相位
    @SerializedName("aspects") val aspects: List<ChartAspect> = emptyList(),

    @SerializedName("isPrimary") val isPrimary: Boolean = false,
    @SerializedName("createdAt") val createdAt: Long = 0,
    @SerializedName("updatedAt") val updatedAt: Long = 0
)
