package info.garteria.app2.util

import org.maplibre.android.geometry.LatLng

/**
 * Decodes an encoded polyline (the format GraphHopper sends with points_encoded=true): each
 * coordinate is a zig-zag varint in 5-bit chunks, as a delta from the previous point, scaled by
 * 1e5.
 */
object PolylineDecoder {
    fun decode(encoded: String): List<LatLng> {
        val points = ArrayList<LatLng>()
        var index = 0
        var lat = 0
        var lng = 0
        while (index < encoded.length) {
            val (dLat, afterLat) = readValue(encoded, index)
            if (afterLat > encoded.length || afterLat == index) break
            val (dLng, afterLng) = readValue(encoded, afterLat)
            lat += dLat
            lng += dLng
            index = afterLng
            points.add(LatLng(lat / 1e5, lng / 1e5))
        }
        return points
    }

    private fun readValue(encoded: String, start: Int): Pair<Int, Int> {
        var result = 0
        var shift = 0
        var index = start
        while (index < encoded.length) {
            val b = encoded[index++].code - 63
            result = result or ((b and 0x1f) shl shift)
            shift += 5
            if (b < 0x20) break
        }
        val value = if (result and 1 != 0) (result shr 1).inv() else result shr 1
        return value to index
    }
}
