package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Objeto Próximo a la Tierra (NEO) de The Firmament.
 */
data class FirmamentNeo(
    @SerializedName("id") val id: String,
    @SerializedName("neoReferenceId") val neoReferenceId: String,
    @SerializedName("name") val name: String,
    @SerializedName("designation") val designation: String? = null,
    /** Magnitud absoluta H. */
    @SerializedName("absoluteMagnitude") val absoluteMagnitude: Double? = null,
    /** Diámetro estimado mínimo y máximo en metros. */
    @SerializedName("estimatedDiameterMinM") val estimatedDiameterMinM: Double? = null,
    @SerializedName("estimatedDiameterMaxM") val estimatedDiameterMaxM: Double? = null,
    /** Marcadores de posibles amenazas. */
    @SerializedName("isPotentiallyHazardous") val isPotentiallyHazardous: Boolean = false,
    @SerializedName("isSentryObject") val isSentryObject: Boolean = false,
    /** Elementos orbitales. */
    @SerializedName("orbitalPeriodDays") val orbitalPeriodDays: Double? = null,
    @SerializedName("perihelionDistanceAu") val perihelionDistanceAu: Double? = null,
    @SerializedName("aphelionDistanceAu") val aphelionDistanceAu: Double? = null,
    @SerializedName("eccentricity") val eccentricity: Double? = null,
    @SerializedName("inclinationDeg") val inclinationDeg: Double? = null,
    /** Datos del acercamiento más próximo. */
    @SerializedName("closeApproachDate") val closeApproachDate: Long? = null,
    @SerializedName("closeApproachDistKm") val closeApproachDistKm: Double? = null,
    @SerializedName("closeApproachDistLunar") val closeApproachDistLunar: Double? = null,
    @SerializedName("relativeVelocityKms") val relativeVelocityKms: Double? = null,
    /** Clase de órbita. */
    @SerializedName("orbitClass") val orbitClass: String? = null,
    /** Fecha de la última observación del objeto, como texto. */
    @SerializedName("lastObservationDate") val lastObservationDate: String? = null,
    @SerializedName("createdAt") val createdAt: Long = 0L,
    @SerializedName("updatedAt") val updatedAt: Long = 0L
)
