/*
 * Holds one sky object's label data: its projected screen position, magnitude, identifiers and
 * optional annotation strings.
 */
package info.garteria.app2.ui.skyview

/**
 * screenX and screenY are Floats, the same type as the Pair that SkyProjection.project returns,
 * and the four annotation fields default to null.
 */
data class SkyLabel(
    val name: String,
    val screenX: Float,
    val screenY: Float,
    val magnitude: Double,
    val objectId: String,
    val objectType: String,
    val zodiacAnnotation: String? = null,
    val aspectAnnotation: String? = null,
    val retrogradeSymbol: String? = null,
    val dignityAnnotation: String? = null
)
