/*
 * Holds a named target's computed azimuth, altitude and magnitude values.
 */
package info.garteria.app2.sensor

data class CalibrationTarget(
    val name: String,
    val computedAzimuth: Float,
    val computedAltitude: Float,
    val magnitude: Double
)
