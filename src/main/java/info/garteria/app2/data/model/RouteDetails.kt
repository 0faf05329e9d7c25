package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Route details for speed limits.
 */
data class RouteDetails(
    @SerializedName("max_speed")
    val maxSpeed: List<List<Any>>? = null
) {
    /**
     * Get speed limit at a given point index.
     * Returns the speed limit, or null if not available.
     */
    fun getSpeedLimitAtPoint(pointIndex: Int): Double? {
        maxSpeed?.forEach { segment ->
            if (segment.size >= 3) {
                // Gson decodes untyped JSON numbers as Double, so cast through Number. Malformed
                // entries are skipped.
                val start = (segment[0] as? Number)?.toInt() ?: return@forEach
                val end = (segment[1] as? Number)?.toInt() ?: return@forEach
                val speed = (segment[2] as? Number)?.toDouble() ?: return@forEach

                // End is exclusive: [0, 5, 50] covers points 0–4. A zero speed falls through to
                // later segments.
                if (pointIndex in start until end && speed > 0) {
                    return speed
                }
            }
        }
        return null
    }
}
