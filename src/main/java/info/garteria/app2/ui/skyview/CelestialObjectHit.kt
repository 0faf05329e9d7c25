/*
 * Describes one object found near a pointing direction: its angular distance, an optional
 * magnitude, and optional annotations that default to null.
 */
package info.garteria.app2.ui.skyview

data class CelestialObjectHit(
    val id: String,
    val name: String,
    val type: String,
    val magnitude: Double?,
    val angularDistance: Double,
    val zodiacAnnotation: String? = null,
    val aspectAnnotation: String? = null,
    val dignityAnnotation: String? = null,
    val catalogId: String? = null,
    val angularSize: Double? = null,
    val conditionAnnotation: String? = null,
)
