package info.garteria.app2.ui.components

import org.maplibre.android.geometry.LatLng

/**
 * Represents a polyline to display on the map.
 */
data class MapPolyline(
    val id: String,
    val points: List<LatLng>,
    val color: Int = 0xFF0000FF.toInt(),  // Blue default
    val width: Float = 5f,
    val isDashed: Boolean = false
)
