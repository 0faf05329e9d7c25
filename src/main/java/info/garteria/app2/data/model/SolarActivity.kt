package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Фактическая активность Солнца на основе данных NOAA SWPC.
 */
data class SolarActivity(
    /** Уникальный ID записи */
    @SerializedName("id")
    val id: String,

    /** Время замера */
    @SerializedName("timestamp")
    val timestamp: Long,

    /** Поток на длине волны 10.7 см (SFI) — основной показатель солнечной активности */
    @SerializedName("sfi")
    val sfi: Double? = null,

    /** Число солнечных пятен (SSN) */
    @SerializedName("ssn")
    val ssn: Int? = null,

    /** Индекс Kp (геомагнитные бури) */
    @SerializedName("kpIndex")
    val kpIndex: Double? = null,

    /** Индекс Ap (абсолютный индекс геомагнитной активности) */
    @SerializedName("apIndex")
    val apIndex: Int? = null,

    /** Индекс Dst (Disturbance Storm Time, нТл) */
    @SerializedName("dstIndex")
    val dstIndex: Int? = null,

    /** Bz-компонента IMF в ГСМ координатах (нТл) */
    @SerializedName("bzGsm")
    val bzGsm: Double? = null,

    /** Скорость солнечного ветра (км/с) */
    @SerializedName("solarWindSpeed")
    val solarWindSpeed: Double? = null,

    /** Плотность солнечного ветра (протонов/см³) */
    @SerializedName("solarWindDensity")
    val solarWindDensity: Double? = null,

    /** Рентгеновский поток (ватты/м²) */
    @SerializedName("xrayFlux")
    val xrayFlux: Double? = null,

    /** Класс рентгеновского потока */
    @SerializedName("xrayClass")
    val xrayClass: String? = null,

    /** Поток протонов (pfu) */
    @SerializedName("protonFlux")
    val protonFlux: Double? = null,

    /** Поток электронов (pfu) */
    @SerializedName("electronFlux")
    val electronFlux: Double? = null,

    /** Уровень авроральной активности */
    @SerializedName("auroraActivity")
    val auroraActivity: AuroraActivity = AuroraActivity.NONE,

    /** Уровень геомагнитной бури */
    @SerializedName("geomagStorm")
    val geomagStorm: GeomagStorm = GeomagStorm.NONE,

    /** Уровень радиозатмения */
    @SerializedName("radioBlackout")
    val radioBlackout: RadioBlackout = RadioBlackout.NONE,

    /** Уровень солнечной радиационной бури */
    @SerializedName("solarRadiationStorm")
    val solarRadiationStorm: SolarRadiationStorm = SolarRadiationStorm.NONE,

    /** Источник данных (например, "noaa_swpc") */
    @SerializedName("source")
    val source: String = "noaa_swpc",

    /** Время создания записи */
    @SerializedName("createdAt")
    val createdAt: Long = 0
)
