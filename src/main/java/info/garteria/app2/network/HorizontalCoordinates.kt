/*
 * Holds an altitude and azimuth pair as Doubles, with no unit or range enforced.
 */
package info.garteria.app2.network

data class HorizontalCoordinates(
    val altitude: Double,    // 高度角
    val azimuth: Double      // 方位角
)
