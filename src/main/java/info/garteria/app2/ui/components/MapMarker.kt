/*
 * Holds one map marker's id, position, title, and optional snippet, type and icon color.
 */
package info.garteria.app2.ui.components

import org.maplibre.android.geometry.LatLng

data class MapMarker(
    val id: String,
    val position: LatLng,
    val title: String,
    val snippet: String? = null,
    val markerType: MarkerType = MarkerType.DEFAULT,
    val iconColor: Int? = null
)
