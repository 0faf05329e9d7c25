package info.garteria.app2.util

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

import org.maplibre.android.geometry.LatLng

/**
 * Geometry and formatting for route display and turn-by-turn progress: great-circle distances,
 * snapping a position onto the route polyline, locating the current instruction by the distance
 * travelled, a map zoom for the current speed, and the distance/duration/ETA texts.
 *
 * Distances are in metres on a sphere of radius 6 371 000 m, the radius GraphHopper uses for the
 * route and instruction distances these are compared with. Durations are in milliseconds, as in
 * RoutePath.time.
 */
object RouteUtils {
    private const val EARTH_RADIUS_M = 6_371_000.0

    // zoomForSpeed: the closest zoom at walking pace and below, the widest from motorway speed up.
    private const val SLOW_SPEED_MS = 5.0 // 18 km/h
    private const val FAST_SPEED_MS = 33.0 // ~120 km/h
    private const val SLOW_ZOOM = 17.0
    private const val FAST_ZOOM = 14.0
    private const val ZOOM_STEP = 0.25

    private val ETA_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT)

    /**
     * Where a position falls on a polyline: distance is how far the position is from the line
     * (metres), distanceAlongRoute how far the nearest point of the line is from its start
     * (metres), and segmentIndex the index of the point that starts the nearest segment, which is
     * also the route point index used for per-point route details such as speed limits.
     */
    data class SnapResult(
        val distance: Double,
        val distanceAlongRoute: Double,
        val segmentIndex: Int
    )

    /** Great-circle (haversine) distance in metres. */
    fun distanceBetween(a: LatLng, b: LatLng): Double =
        haversine(a.latitude, a.longitude, b.latitude, b.longitude)

    /**
     * "850 m" under a kilometre (whole metres), "1.2 km" under 10 km, "12 km" beyond. A distance
     * that rounds to 1000 m is shown as "1.0 km"; negative input counts as 0.
     */
    fun formatDistance(meters: Double): String {
        val m = if (meters.isNaN()) 0.0 else meters.coerceAtLeast(0.0)
        val wholeMeters = m.roundToLong()
        return when {
            wholeMeters < 1_000 -> "$wholeMeters m"
            m < 9_950 -> String.format(Locale.ROOT, "%.1f km", m / 1_000.0)
            else -> "${(m / 1_000.0).roundToLong()} km"
        }
    }

    /**
     * Rounded to the minute: "< 1 min" under half a minute, "5 min" under an hour, then "1 h" or
     * "1 h 5 min". Negative input counts as 0.
     */
    fun formatDuration(millis: Long): String {
        val totalMinutes = (millis.coerceAtLeast(0L) / 60_000.0).roundToLong()
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        return when {
            totalMinutes == 0L -> "< 1 min"
            hours == 0L -> "$minutes min"
            minutes == 0L -> "$hours h"
            else -> "$hours h $minutes min"
        }
    }

    /** The local clock time, "HH:mm" (24 h), at which the remaining time will have passed. */
    fun formatEta(remainingMillis: Long): String =
        LocalTime.now().plusSeconds(remainingMillis.coerceAtLeast(0L) / 1_000).format(ETA_FORMAT)

    /**
     * The distance along the route at which each instruction starts: 0 for the first, then the
     * running sum of the previous instructions' distances. Example: [100, 250, 0] gives
     * [0, 100, 350].
     */
    fun buildInstructionDistances(distances: List<Double>): DoubleArray {
        val starts = DoubleArray(distances.size)
        var sum = 0.0
        for (i in distances.indices) {
            starts[i] = sum
            sum += distances[i].coerceAtLeast(0.0)
        }
        return starts
    }

    /**
     * The index of the instruction being followed after distanceTraveled metres: the last one whose
     * start (from [buildInstructionDistances]) is not beyond that distance. 0 before the first
     * start or for an empty array.
     */
    fun findCurrentInstruction(distanceTraveled: Double, cumulativeDistances: DoubleArray): Int {
        var low = 0
        var high = cumulativeDistances.size - 1
        var found = 0
        while (low <= high) {
            val mid = (low + high) ushr 1
            if (cumulativeDistances[mid] <= distanceTraveled) {
                found = mid
                low = mid + 1
            } else {
                high = mid - 1
            }
        }
        return found
    }

    /**
     * Projects point onto the nearest segment of polyline. Each segment is flattened around the
     * point (equirectangular, accurate at route-segment scale), the projection is clamped to the
     * segment's ends, and the distances are then measured on the sphere. On equal distances the
     * earlier segment wins. A one-point line snaps to that point; an empty one gives an infinite
     * distance at 0 m along, segment 0.
     */
    fun snapToPolyline(point: LatLng, polyline: List<LatLng>): SnapResult {
        if (polyline.isEmpty()) return SnapResult(Double.POSITIVE_INFINITY, 0.0, 0)
        if (polyline.size == 1) return SnapResult(distanceBetween(point, polyline[0]), 0.0, 0)

        val lat0 = point.latitude
        val lon0 = point.longitude
        val cosLat0 = cos(Math.toRadians(lat0))

        var bestDistance = Double.POSITIVE_INFINITY
        var bestAlong = 0.0
        var bestIndex = 0
        var segmentStartAlong = 0.0

        for (i in 0 until polyline.size - 1) {
            val a = polyline[i]
            val b = polyline[i + 1]
            // Local planar coordinates (degrees of latitude) with the point at the origin.
            val ax = lonDelta(lon0, a.longitude) * cosLat0
            val ay = a.latitude - lat0
            val bx = lonDelta(lon0, b.longitude) * cosLat0
            val by = b.latitude - lat0
            val dx = bx - ax
            val dy = by - ay
            val lengthSq = dx * dx + dy * dy
            val t = if (lengthSq == 0.0) 0.0 else ((-ax * dx - ay * dy) / lengthSq).coerceIn(0.0, 1.0)

            val snapLat = a.latitude + t * (b.latitude - a.latitude)
            val snapLon = a.longitude + t * lonDelta(a.longitude, b.longitude)
            val distance = haversine(lat0, lon0, snapLat, snapLon)
            val segmentLength = haversine(a.latitude, a.longitude, b.latitude, b.longitude)

            if (distance < bestDistance) {
                bestDistance = distance
                bestAlong = segmentStartAlong + t * segmentLength
                bestIndex = i
            }
            segmentStartAlong += segmentLength
        }
        return SnapResult(bestDistance, bestAlong, bestIndex)
    }

    /**
     * A map zoom for a speed in m/s: 17 up to 18 km/h, 14 from about 120 km/h, linear in between
     * and rounded to quarter steps so small speed changes do not move the camera. A missing
     * (NaN) or negative speed counts as standing still.
     */
    fun zoomForSpeed(speedMetersPerSecond: Float): Double {
        val speed = speedMetersPerSecond.toDouble().let { if (it.isNaN() || it < 0) 0.0 else it }
        val fraction = ((speed - SLOW_SPEED_MS) / (FAST_SPEED_MS - SLOW_SPEED_MS)).coerceIn(0.0, 1.0)
        val zoom = SLOW_ZOOM + fraction * (FAST_ZOOM - SLOW_ZOOM)
        return (zoom / ZOOM_STEP).roundToInt() * ZOOM_STEP
    }

    private fun haversine(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val phi1 = Math.toRadians(lat1)
        val phi2 = Math.toRadians(lat2)
        val dPhi = phi2 - phi1
        val dLambda = Math.toRadians(lonDelta(lon1, lon2))
        val h = sin(dPhi / 2) * sin(dPhi / 2) + cos(phi1) * cos(phi2) * sin(dLambda / 2) * sin(dLambda / 2)
        return 2 * EARTH_RADIUS_M * asin(min(1.0, sqrt(h)))
    }

    /** to - from in degrees, taken the short way round across the antimeridian. */
    private fun lonDelta(from: Double, to: Double): Double {
        var d = to - from
        if (abs(d) > 180.0) d -= 360.0 * Math.signum(d)
        return d
    }
}
