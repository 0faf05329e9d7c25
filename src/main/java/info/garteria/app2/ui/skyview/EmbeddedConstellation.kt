/*
 * Holds one constellation's id, name, index line lists, RA/Dec and zodiac flag.
 */
package info.garteria.app2.ui.skyview

data class EmbeddedConstellation(
    val id: String,
    val name: String,
    val lines: List<List<Int>>,
    val ra: Double,
    val dec: Double,
    val zodiac: Boolean
)
