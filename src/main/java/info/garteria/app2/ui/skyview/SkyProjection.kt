package info.garteria.app2.ui.skyview

import android.graphics.Color
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Pure-math projection for the sky view.
 * No OpenGL calls -- safe to test with JUnit.
 */
object SkyProjection {

    /**
     * Base radius and apex height of the dome used by domeHeightAtRadius.
     */
    const val DOME_BASE_RADIUS = 12450.0
    const val DOME_APEX_HEIGHT = 6216.0

    /**
     * Returns the dome surface Y-height above the center (Y=0 plane) at a given
     * horizontal radial distance r from the dome center.
     * Uses a smooth spherical-cap profile: Y = h * (1 - (r/R)^2).
     */
    fun domeHeightAtRadius(r: Double): Double {
        // Beyond the base radius the formula would go negative, so the height is clamped to zero
        // there.
        if (r >= DOME_BASE_RADIUS) return 0.0
        // Example: r = 0 gives 6216; r = 6225 (half the base radius) gives 6216 * 0.75 = 4662.
        return DOME_APEX_HEIGHT * (1.0 - (r / DOME_BASE_RADIUS).pow(2))
    }

    /**
     * Zodiac sign definitions.
     * Each sign maps to an ecliptic longitude segment (30 degrees wide).
     */
    data class ZodiacSignInfo(
        val name: String,
        val symbol: String,
        val startDegree: Double,
        val endDegree: Double
    )

    /**
     * List order must match the indices in ZODIAC_CONSTELLATIONS; each sign's end equals the next
     * sign's start.
     */
    val ZODIAC_SIGNS = listOf(
        ZodiacSignInfo("Aries",       "\u2648",   0.0,  30.0),
        ZodiacSignInfo("Taurus",      "\u2649",  30.0,  60.0),
        ZodiacSignInfo("Gemini",      "\u264A",  60.0,  90.0),
        ZodiacSignInfo("Cancer",      "\u264B",  90.0, 120.0),
        ZodiacSignInfo("Leo",         "\u264C", 120.0, 150.0),
        ZodiacSignInfo("Virgo",       "\u264D", 150.0, 180.0),
        ZodiacSignInfo("Libra",       "\u264E", 180.0, 210.0),
        ZodiacSignInfo("Scorpio",     "\u264F", 210.0, 240.0),
        ZodiacSignInfo("Sagittarius", "\u2650", 240.0, 270.0),
        ZodiacSignInfo("Capricorn",   "\u2651", 270.0, 300.0),
        ZodiacSignInfo("Aquarius",    "\u2652", 300.0, 330.0),
        ZodiacSignInfo("Pisces",      "\u2653", 330.0, 360.0)
    )

    /**
     * Enoch gate definitions — east and west gates every 30 degrees of azimuth.
     * Gate E1 = 30 deg, E2 = 60 deg, ... E6 = 180 deg.
     * Gate W1 = 210 deg, W2 = 240 deg, ... W6 = 360 deg.
     */
    data class EnochGateMarker(
        val name: String,
        val azimuth: Double,
        val side: String  // "EAST" or "WEST"
    )

    val ENOCH_GATES = listOf(
        EnochGateMarker("E1", 30.0, "EAST"),
        EnochGateMarker("E2", 60.0, "EAST"),
        EnochGateMarker("E3", 90.0, "EAST"),
        EnochGateMarker("E4", 120.0, "EAST"),
        EnochGateMarker("E5", 150.0, "EAST"),
        EnochGateMarker("E6", 180.0, "EAST"),
        EnochGateMarker("W1", 210.0, "WEST"),
        EnochGateMarker("W2", 240.0, "WEST"),
        EnochGateMarker("W3", 270.0, "WEST"),
        EnochGateMarker("W4", 300.0, "WEST"),
        EnochGateMarker("W5", 330.0, "WEST"),
        EnochGateMarker("W6", 360.0, "WEST")
    )

    /** 3-letter IAU constellation codes mapped to zodiac sign indices */
    val ZODIAC_CONSTELLATIONS = mapOf(
        "ARI" to 0,   // Aries
        "TAU" to 1,   // Taurus
        "GEM" to 2,   // Gemini
        "CNC" to 3,   // Cancer
        "LEO" to 4,   // Leo
        "VIR" to 5,   // Virgo
        "LIB" to 6,   // Libra
        "SCO" to 7,   // Scorpio
        "SGR" to 8,   // Sagittarius
        "CAP" to 9,   // Capricorn
        "AQR" to 10,  // Aquarius
        "PSC" to 11   // Pisces
    )

    /** Notable DSO names */
    val NOTABLE_DSO_NAMES = setOf(
        "Andromeda Galaxy", "Orion Nebula", "Pleiades", "Crab Nebula",
        "Ring Nebula", "Eagle Nebula", "Lagoon Nebula", "Omega Centauri",
        "47 Tucanae", "Whirlpool Galaxy", "Sombrero Galaxy", "Triangulum Galaxy",
        "Large Magellanic Cloud", "Small Magellanic Cloud", "Beehive Cluster",
        "Double Cluster", "Hercules Cluster", "Great Globular Cluster",
        "Dumbbell Nebula", "Helix Nebula"
    )

    /**
     * Project an object's alt/az position into screen coordinates using a
     * tangent-plane projection anchored at the phone's pointing direction.
     * Returns (screenX, screenY) or null if the object is more than 0.75 * fovDeg
     * degrees away from the pointing direction.
     */
    fun project(
        objAlt: Double,
        objAz: Double,
        phoneAlt: Float,
        phoneAz: Float,
        fovDeg: Float,
        screenW: Int,
        screenH: Int
    ): Pair<Float, Float>? {
        val oAlt = Math.toRadians(objAlt)
        val oAz = Math.toRadians(objAz)
        val pAlt = Math.toRadians(phoneAlt.toDouble())
        val pAz = Math.toRadians(phoneAz.toDouble())

        // Object unit vector (East=x, North=y, Up=z)
        val ox = cos(oAlt) * sin(oAz)
        // Azimuth runs from north toward east, so az 90 gives the +x (East) axis.
        val oy = cos(oAlt) * cos(oAz)
        val oz = sin(oAlt)

        // Phone unit vector (points where phone is aimed)
        val px = cos(pAlt) * sin(pAz)
        // Must use the same convention as the object vector, or the dot product below compares
        // mismatched directions.
        val py = cos(pAlt) * cos(pAz)
        val pz = sin(pAlt)

        // Angular distance between object and phone directions
        val dot = (ox * px + oy * py + oz * pz).coerceIn(-1.0, 1.0)
        // Rounding can push the dot slightly past ±1; without the clamp above, acos would return
        // NaN.
        val angularDist = Math.toDegrees(acos(dot))

        // Cull objects outside ~75% of the FOV
        val maxAngle = fovDeg * 0.75
        // Example: fovDeg 60 culls anything more than 45 degrees from the pointing direction.
        if (angularDist > maxAngle) return null

        // Tangent plane basis vectors:
        // right = cross(forward, zenith) -- points to the right of the phone
        val rawRight = doubleArrayOf(
            py,
            -px,
            0.0
        )
        // This length equals cos(phoneAlt), so it only falls below 1e-6 when aiming at the zenith
        // or nadir.
        val rightLen = sqrt(rawRight[0] * rawRight[0] + rawRight[1] * rawRight[1] + rawRight[2] * rawRight[2])
        val rightX: Double; val rightY: Double; val rightZ: Double
        if (rightLen < 1e-6) {
            // Phone is looking straight up or down -- degenerate case, use North as fallback
            rightX = 0.0; rightY = 1.0; rightZ = 0.0
        } else {
            rightX = rawRight[0] / rightLen
            rightY = rawRight[1] / rightLen
            rightZ = rawRight[2] / rightLen
        }

        // up_local = cross(right, forward)
        val upX = rightY * pz - rightZ * py
        val upY = rightZ * px - rightX * pz
        val upZ = rightX * py - rightY * px

        // Offset of the object vector from the forward vector
        val resX = ox - px
        val resY = oy - py
        val resZ = oz - pz

        // Components along right and up axes, divided by the forward component to land on the
        // tangent plane
        val tanX = (resX * rightX + resY * rightY + resZ * rightZ) / dot
        val tanY = (resX * upX + resY * upY + resZ * upZ) / dot

        // Scale from FOV to screen; the horizontal FOV sets the scale for both axes
        val fovRad = Math.toRadians(fovDeg.toDouble())
        // Example: screenW 1080 and fov 60 give 540 / tan(30°) ≈ 935 pixels per unit.
        val scale = (screenW / 2.0) / tan(fovRad / 2.0)

        val screenX = (screenW / 2.0 + tanX * scale).toFloat()
        // Screen Y grows downward, so a positive up component must move the point toward the top.
        val screenY = (screenH / 2.0 - tanY * scale).toFloat() // Y inverted (up=negative screen)

        return Pair(screenX, screenY)
    }

    /**
     * Inverse projection: convert a 2D tap position on the screen back to alt/az coordinates.
     * Returns (alt, az) in degrees.
     */
    fun inverseProject(
        screenX: Float,
        screenY: Float,
        phoneAlt: Float,
        phoneAz: Float,
        fovDeg: Float,
        screenW: Int,
        screenH: Int
    ): Pair<Double, Double> {
        val pAlt = Math.toRadians(phoneAlt.toDouble())
        val pAz = Math.toRadians(phoneAz.toDouble())

        // Phone forward vector
        val px = cos(pAlt) * sin(pAz)
        val py = cos(pAlt) * cos(pAz)
        val pz = sin(pAlt)

        // Same tangent plane basis as forward projection
        val rawRight = doubleArrayOf(
            py,
            -px,
            0.0
        )
        val rightLen = sqrt(rawRight[0] * rawRight[0] + rawRight[1] * rawRight[1] + rawRight[2] * rawRight[2])
        val rx: Double; val ry: Double; val rz: Double
        // This fallback must match project(), or taps near the zenith would map to a different
        // basis.
        if (rightLen < 1e-6) {
            rx = 0.0; ry = 1.0; rz = 0.0
        } else {
            rx = rawRight[0] / rightLen
            ry = rawRight[1] / rightLen
            rz = rawRight[2] / rightLen
        }
        val ux = ry * pz - rz * py
        val uy = rz * px - rx * pz
        val uz = rx * py - ry * px

        // Screen coordinates to tangent plane coordinates
        val fovRad = Math.toRadians(fovDeg.toDouble())
        val scale = (screenW / 2.0) / tan(fovRad / 2.0)

        val tanX = (screenX - screenW / 2.0) / scale
        val tanY = -(screenY - screenH / 2.0) / scale // Invert Y

        // Reconstruct 3D direction: forward + tanX * right + tanY * up
        val dirX = px + tanX * rx + tanY * ux
        val dirY = py + tanX * ry + tanY * uy
        val dirZ = pz + tanX * rz + tanY * uz

        // Normalize
        val len = sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ)
        // Forward, right and up are orthonormal, so len = sqrt(1 + tanX² + tanY²) ≥ 1 and is never
        // zero.
        val nx = dirX / len; val ny = dirY / len; val nz = dirZ / len

        // Convert back to alt/az
        val altDeg = Math.toDegrees(asin(nz.coerceIn(-1.0, 1.0)))
        // atan2(east, north) gives azimuth clockwise from north in (-180, 180].
        var azDeg = Math.toDegrees(atan2(nx, ny))
        // Shift negatives so the result lies in [0, 360).
        if (azDeg < 0) azDeg += 360.0

        return Pair(altDeg, azDeg)
    }

    /**
     * Angular distance between two sky positions in degrees.
     */
    fun angularDistance(
        alt1: Double, az1: Double,
        alt2: Double, az2: Double
    ): Double {
        val a1 = Math.toRadians(alt1)
        val z1 = Math.toRadians(az1)
        val a2 = Math.toRadians(alt2)
        val z2 = Math.toRadians(az2)

        // Spherical law of cosines, with altitude as latitude and azimuth as longitude.
        val cosD = sin(a1) * sin(a2) + cos(a1) * cos(a2) * cos(z1 - z2)
        return Math.toDegrees(acos(cosD.coerceIn(-1.0, 1.0)))
    }

    /** Convert star magnitude to point size. Lower magnitude = brighter = larger. */
    fun magnitudeToSize(magnitude: Double): Float {
        // Example: magnitude 0 gives 8 and magnitude 5 gives 2. Magnitude 5.83 or more gives the
        // 1-pixel floor, and -5 or less gives the 14 cap.
        return (8.0 - magnitude * 1.2).coerceIn(1.0, 14.0).toFloat()
    }

    /** Convert magnitude to alpha (brightness). Brighter stars are more opaque. */
    fun magnitudeToAlpha(magnitude: Double): Float {
        // Example: magnitude 0.5 or brighter gives 1.0 and magnitude 3.25 gives 0.5. Magnitude
        // 5.175 or fainter stays at 0.15.
        return (1.0 - (magnitude - 0.5) / 5.5).coerceIn(0.15, 1.0).toFloat()
    }

    /** Convert spectral type letter to ARGB color. */
    fun spectralTypeToColor(spectralType: String?): Int {
        // A null or empty type falls back to 'G'; lowercase letters are accepted.
        return when (spectralType?.firstOrNull()?.uppercaseChar() ?: 'G') {
            'O' -> Color.rgb(155, 176, 255)  // blue
            'B' -> Color.rgb(170, 191, 255)  // blue-white
            'A' -> Color.rgb(202, 215, 255)  // white
            'F' -> Color.rgb(248, 247, 255)  // white-yellow
            'G' -> Color.rgb(255, 244, 232)  // yellow
            'K' -> Color.rgb(255, 210, 161)  // orange
            'M' -> Color.rgb(255, 187, 123)  // red
            'L' -> Color.rgb(255, 150, 100)  // deep red
            'T' -> Color.rgb(200, 100, 80)   // brown dwarf
            else -> Color.rgb(255, 244, 232) // default white/yellow
        }
    }

    /**
     * Convert ARGB color int to FloatArray [r, g, b, a] for OpenGL.
     */
    fun colorToFloats(argb: Int): FloatArray {
        // Color.rgb sets alpha to 255, so colors from this file come out with a = 1.0.
        return floatArrayOf(
            Color.red(argb) / 255f,
            Color.green(argb) / 255f,
            Color.blue(argb) / 255f,
            Color.alpha(argb) / 255f
        )
    }

    /** Color for DSO object types. */
    fun objectTypeColor(type: String): Int {
        // Matching ignores case; unknown types get light grey.
        return when (type.uppercase()) {
            "QUASAR" -> Color.rgb(180, 220, 255)
            "GALAXY" -> Color.rgb(200, 180, 255)
            "NEBULA" -> Color.rgb(220, 100, 100)
            "PLANETARY_NEBULA" -> Color.rgb(100, 200, 180)
            "SUPERNOVA_REMNANT" -> Color.rgb(200, 120, 120)
            "STAR_CLUSTER", "OPEN_CLUSTER" -> Color.rgb(255, 255, 180)
            "GLOBULAR_CLUSTER" -> Color.rgb(255, 230, 150)
            "DARK_NEBULA" -> Color.rgb(60, 60, 80)
            else -> Color.rgb(220, 220, 220)
        }
    }

    /** Size multiplier for DSO object types. */
    fun objectTypeSizeMultiplier(type: String): Float {
        // Matching ignores case; unknown types keep a multiplier of 1.0.
        return when (type.uppercase()) {
            "QUASAR" -> 1.0f
            "GALAXY" -> 1.8f
            "NEBULA" -> 2.0f
            "PLANETARY_NEBULA" -> 2.0f
            "SUPERNOVA_REMNANT" -> 2.0f
            "STAR_CLUSTER", "OPEN_CLUSTER" -> 1.6f
            "GLOBULAR_CLUSTER" -> 1.5f
            "DARK_NEBULA" -> 2.5f
            else -> 1.0f
        }
    }
}
