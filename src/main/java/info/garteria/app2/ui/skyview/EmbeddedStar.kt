/*
 * Immutable record of one star: integer hip, position, magnitude and optional text fields.
 */
package info.garteria.app2.ui.skyview

data class EmbeddedStar(
    val hip: Int,
    val ra: Double,
    val dec: Double,
    val mag: Double,
    val bv: Double?,
    val spec: String?,
    val name: String?,
    val con: String?
)
