package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Солнечный возврат — карта для момента, когда Солнце возвращается
 * в градус и минуту рождения.
 */
data class SolarReturn(
    /** Уникальный ID */
    @SerializedName("id")
    val id: String,

    /** Год возврата (например, 2026) */
    @SerializedName("returnYear")
    val returnYear: Int,

    /** Точное (exact) время возврата Солнца */
    @SerializedName("exactTime")
    val exactTime: Long,

    /** Название местоположения (например, "Москва, Россия") */
    @SerializedName("locationName")
    val locationName: String? = null,

    /** Асцендент (ASC) в градусах */
    @SerializedName("ascendantDeg")
    val ascendantDeg: Double? = null,

    /** МС (Mid Heaven) в градусах */
    @SerializedName("midheavenDeg")
    val midheavenDeg: Double? = null,

    /** Планеты с позициями в градусах */
    @SerializedName("positions")
    val positions: Map<String, PlanetPosition> = emptyMap(),

    /** Дома с куспидами */
    @SerializedName("houses")
    val houses: List<ChartHouse> = emptyList(),

)
