package info.garteria.app2.ui.skyview

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * OfflineEphemeris — client-side astronomical ephemeris calculator.
 *
 * Implements offline computation of:
 *  - Sun position, rise/transit/set times
 *  - Moon position, phase, illumination
 *  - Planet positions: Mercury, Venus, Mars, Jupiter, Saturn
 *  - Coordinate transforms: mean sidereal time, equatorial and horizontal coords
 *  - B-V color index → RGB star color conversion
 *
 * Truncated series and Keplerian orbital elements, with no native code and no large datasets.
 *
 * 100% offline: zero network calls, all computations from embedded formulas.
 */
object OfflineEphemeris {

    private const val DEG_TO_RAD = PI / 180.0
    private const val RAD_TO_DEG = 180.0 / PI

    // ===== DATA CLASSES =====

    data class SolarPosition(
        val raDeg: Double,              // Right ascension (degrees)
        val decDeg: Double,             // Declination (degrees)
        val eclipticLonDeg: Double,     // Ecliptic longitude λ (degrees)
        val distanceAu: Double          // Distance from Earth (AU)
    )

    data class LunarPosition(
        val raDeg: Double,              // Right ascension (degrees)
        val decDeg: Double,             // Declination (degrees)
        val eclipticLonDeg: Double,     // Ecliptic longitude λ_moon (degrees)
        val eclipticLatDeg: Double,     // Ecliptic latitude β (degrees)
        val distanceKm: Double,         // Distance from Earth (km)
        val illuminationPct: Double,    // % illuminated (0-100)
        val phaseAngleDeg: Double,      // Sun-Moon-Earth angle (180° new, 0° full)
        val ageOfPhaseDay: Double       // Days since last new moon (0≈new, 14.765≈full)
    )

    data class PlanetaryPosition(
        val name: String,               // "Mercury", "Venus", etc.
        val raDeg: Double,              // Right ascension
        val decDeg: Double,             // Declination
        val magV: Double,               // Apparent visual magnitude
        val distanceAu: Double,         // Distance from Earth (AU)
        val distanceSunAu: Double,      // Distance from Sun (AU)
        val elongationDeg: Double,      // Angular distance from Sun (0-180)
        val illuminationPct: Double,    // % phase illuminated
        val eclipticLonDeg: Double,     // Ecliptic longitude
        val eclipticLatDeg: Double      // Ecliptic latitude
    )

    data class StarColor(val r: Float, val g: Float, val b: Float)

    // ===== JULIAN DATE & TIME =====

    /**
     * Converts Unix millisecond timestamp to Julian Date (UT).
     * JD 2440587.5 = 1970-01-01 00:00:00 UT
     */
    fun unixToJD(utcMillis: Long): Double = 2440587.5 + (utcMillis / 86400000.0)

    /**
     * Centuries of Julian date since J2000.0 (JD 2451545.0 = 2000-01-01 12:00:00 TT).
     */
    fun julianCenturies(jd: Double): Double = (jd - 2451545.0) / 36525.0

    /**
     * Days since J2000.0 epoch.
     */
    private fun daysSinceJ2000(jd: Double): Double = jd - 2451545.0

    // ===== SIDEREAL TIME =====

    /**
     * Greenwich Mean Sidereal Time (GMST) in degrees.
     */
    fun greenwichMeanSiderealTimeDeg(jd: Double): Double {
        val T = julianCenturies(jd)
        // 360.98564736629 degrees per day is the sidereal rate. The product grows to millions of
        // degrees within decades, and only the final wrap brings it back to one turn.
        val gmst = 280.46061837 + 360.98564736629 * (jd - 2451545.0) +
                   0.000387933 * T * T - T * T * T / 38710000.0
        // Kotlin's % keeps the sign of the dividend, so a negative value needs +360 and a second
        // modulo. For example, -10 % 360 is -10, which becomes 350. The series goes negative for
        // dates before J2000 and grows large after it.
        return ((gmst % 360.0) + 360.0) % 360.0
    }

    /**
     * Local Sidereal Time (LST) in degrees given longitude.
     */
    fun localSiderealTimeDeg(jd: Double, lonDeg: Double): Double {
        val gmst = greenwichMeanSiderealTimeDeg(jd)
        // Longitude is added, so east is positive. For example, GMST 10° at longitude -30° gives
        // -20°, which wraps to 340°.
        return ((gmst + lonDeg) % 360.0 + 360.0) % 360.0
    }

    /**
     * Local Sidereal Time (LST) in hours.
     */
    fun localSiderealTimeHours(jd: Double, lonDeg: Double): Double =
        localSiderealTimeDeg(jd, lonDeg) / 15.0

    // ===== COORDINATE TRANSFORMS =====

    /**
     * Mean obliquity of ecliptic in degrees.
     * @param T Julian centuries since J2000.0
     */
    fun meanObliquity(T: Double): Double {
        // u is T/100, measured in units of 10,000 years. The polynomial is in arcseconds, divided
        // by 3600 and added to 23°26'. At T = 0 the result is 23.433333 + 21.448/3600 ≈ 23.43929°.
        val u = T / 100.0
        // 23°26' plus a polynomial in arcseconds
        return (21.448 - 4680.93 * u - 1.55 * u * u + 1999.25 * u * u * u - u.pow(4) * 51.38) / 3600.0 +
               23.433333333333334
    }

    /**
     * Normalize angle to [0, 360) degrees.
     */
    fun normalizeDeg(deg: Double): Double = ((deg % 360.0) + 360.0) % 360.0

    /**
     * Normalize angle to [0, 2π) radians.
     */
    private fun normalizeRad(rad: Double): Double {
        val twoPi = 2.0 * PI
        return ((rad % twoPi) + twoPi) % twoPi
    }

    /**
     * Convert equatorial (RA/Dec) to horizontal (Alt/Az).
     * Uses standard spherical astronomy formulas.
     *
     * @param raDeg Right Ascension (degrees)
     * @param decDeg Declination (degrees)
     * @param lstDeg Local Sidereal Time (degrees)
     * @param latDeg Observer latitude (degrees)
     * @return Pair(altDeg, azDeg) where az is measured from North (0-360)
     */
    fun equatorialToHorizontal(
        raDeg: Double, decDeg: Double, lstDeg: Double, latDeg: Double
    ): Pair<Double, Double> {
        // The hour angle is LST minus RA, and it is positive after the object crosses the
        // meridian.
        val ha = (lstDeg - raDeg) * DEG_TO_RAD
        val dec = decDeg * DEG_TO_RAD
        val lat = latDeg * DEG_TO_RAD

        val sinAlt = sin(dec) * sin(lat) + cos(dec) * cos(lat) * cos(ha)
        // Rounding can push the sine a hair past ±1, and asin would then return NaN.
        val alt = asin(sinAlt.coerceIn(-1.0, 1.0))

        val cosAz = (sin(dec) - sin(alt) * sin(lat)) / (cos(alt) * cos(lat))
        var az = acos(cosAz.coerceIn(-1.0, 1.0))

        // acos only returns 0..180°, which cannot tell east from west. A positive sine of the hour
        // angle puts the object west of the meridian, so its azimuth is mirrored into 180..360.
        // For example, an acos result of 120° becomes 240°.
        if (sin(ha) > 0) {
            az = 2.0 * PI - az
        }

        return Pair(alt * RAD_TO_DEG, az * RAD_TO_DEG)
    }

    /**
     * Convert ecliptic coordinates to equatorial.
     */
    fun eclipticToEquatorial(
        eclLonDeg: Double, eclLatDeg: Double, oblDeg: Double
    ): Pair<Double, Double> {
        val lon = eclLonDeg * DEG_TO_RAD
        val lat = eclLatDeg * DEG_TO_RAD
        val obl = oblDeg * DEG_TO_RAD

        val sinDec = sin(lat) * cos(obl) + cos(lat) * sin(obl) * sin(lon)
        val dec = asin(sinDec.coerceIn(-1.0, 1.0))

        val y = sin(lon) * cos(obl) - tan(lat) * sin(obl)
        val x = cos(lon)
        // atan2 keeps the quadrant that a plain atan would lose. The wrap gives RA in [0, 2π).
        val ra = normalizeRad(atan2(y, x))

        return Pair(ra * RAD_TO_DEG, dec * RAD_TO_DEG)
    }

    // ===== SOLAR POSITION =====

    /**
     * Simplified solar position calculation.
     *
     * @param jd Julian date
     * @return SolarPosition with RA, Dec, ecliptic longitude, distance
     */
    fun solarPosition(jd: Double): SolarPosition {
        val T = julianCenturies(jd)

        // Mean longitude L₀ [deg]
        val L0 = normalizeDeg(280.46646 + 36000.76983 * T + 0.0003032 * T * T)

        // Mean anomaly M [deg]
        val M = normalizeDeg(357.52911 + 35999.05029 * T - 0.0001537 * T * T)
        val Mrad = M * DEG_TO_RAD

        // Equation of center (C) — truncated series
        val C = (1.914602 - 0.004817 * T - 0.000014 * T * T) * sin(Mrad) +
                (0.019993 - 0.000101 * T) * sin(2.0 * Mrad) +
                0.000289 * sin(3.0 * Mrad)

        // True longitude ☉
        val trueLon = L0 + C

        // True anomaly [deg]
        val trueAnomaly = M + C

        // Eccentricity of Earth's orbit
        val e = 0.016708634 - 0.000042037 * T - 0.0000001267 * T * T

        // Distance from Sun (AU)
        val R = 1.000001018 * (1.0 - e * e) / (1.0 + e * cos((M + C) * DEG_TO_RAD))

        // RA, Dec from ecliptic longitude
        val omega = 125.04 - 1934.136 * T  // Omega for nutation
        // Turns the true longitude into the apparent one. 0.00569° is the aberration term, and the
        // omega sine term is nutation.
        val eclipticLon = trueLon - 0.00569 - 0.00478 * sin(omega * DEG_TO_RAD)

        // The obliquity takes the same omega-dependent term as the longitude. The Sun's ecliptic
        // latitude is passed as zero.
        val oblDeg = meanObliquity(T) + 0.00256 * cos(omega * DEG_TO_RAD)
        val (ra, dec) = eclipticToEquatorial(eclipticLon, 0.0, oblDeg)

        return SolarPosition(
            raDeg = normalizeDeg(ra),
            decDeg = dec,
            eclipticLonDeg = normalizeDeg(eclipticLon),
            distanceAu = R
        )
    }

    // ===== LUNAR POSITION =====

    /**
     * Simplified lunar position from a truncated periodic series.
     * Uses the most influential terms of the full series.
     *
     * @param jd Julian date
     * @return LunarPosition with RA, Dec, phase, illumination
     */
    fun lunarPosition(jd: Double): LunarPosition {
        val T = julianCenturies(jd)

        // Fundamental arguments
        val Lp = normalizeDeg(218.3164477 + 481267.88123421 * T - 0.0015786 * T * T +
                              T * T * T / 538841.0 - T * T * T * T / 65194000.0)  // Moon's mean longitude
        val D = normalizeDeg(297.8501921 + 445267.1114034 * T - 0.0018819 * T * T +
                             T * T * T / 545868.0 - T * T * T * T / 113065000.0)  // Moon-Sun elongation
        val M = normalizeDeg(357.5291092 + 35999.0502909 * T - 0.0001536 * T * T +
                             T * T * T / 24490000.0)  // Sun's mean anomaly
        val Mp = normalizeDeg(134.9633964 + 477198.8675055 * T + 0.0087414 * T * T +
                              T * T * T / 69699.0 - T * T * T * T / 14712000.0)  // Moon's mean anomaly
        val F = normalizeDeg(93.2720950 + 483202.0175233 * T - 0.0036539 * T * T -
                             T * T * T / 3526000.0 + T * T * T * T / 863310000.0)  // Argument of latitude

        // Eccentricity correction
        val E = 1.0 - 0.002516 * T - 0.0000074 * T * T
        val d = E * E

        val DRad = D * DEG_TO_RAD
        val MRad = M * DEG_TO_RAD
        val MpRad = Mp * DEG_TO_RAD
        val FRad = F * DEG_TO_RAD

        // === Longitude terms ===
        // sum in units of 10⁻⁶ degrees
        var sumLon = 0.0

        // Coefficients are in 10⁻⁶ degrees. Every term that contains M once is scaled by E, and no
        // term here contains 2M.
        sumLon += 6288774.0 * sin(MpRad)
        sumLon += 1274027.0 * sin(2.0 * DRad - MpRad)
        sumLon += 658314.0 * sin(2.0 * DRad)
        sumLon += 213618.0 * sin(2.0 * MpRad)
        sumLon += -185116.0 * E * sin(MRad)
        sumLon += -114332.0 * sin(2.0 * FRad)
        sumLon += 58793.0 * sin(2.0 * DRad - 2.0 * MpRad)
        sumLon += 57066.0 * E * sin(2.0 * DRad - MRad - MpRad)
        sumLon += 53322.0 * sin(2.0 * DRad + MpRad)
        sumLon += 45758.0 * E * sin(2.0 * DRad - MRad)
        sumLon += -40923.0 * E * sin(MRad - MpRad)
        sumLon += -34720.0 * sin(DRad)
        sumLon += -30383.0 * E * sin(MRad + MpRad)
        sumLon += 15327.0 * sin(2.0 * DRad - 2.0 * FRad)
        sumLon += -12528.0 * sin(MpRad + 2.0 * FRad)
        sumLon += 10980.0 * sin(MpRad - 2.0 * FRad)
        sumLon += 10675.0 * sin(4.0 * DRad - MpRad)
        sumLon += 10034.0 * sin(3.0 * MpRad)
        sumLon += 8548.0 * sin(4.0 * DRad - 2.0 * MpRad)
        sumLon += -7888.0 * E * sin(2.0 * DRad + MRad - MpRad)
        sumLon += -6766.0 * E * sin(2.0 * DRad + MRad)
        sumLon += -5163.0 * sin(DRad - MpRad)
        sumLon += 4987.0 * E * sin(DRad + MRad)
        sumLon += 4036.0 * E * sin(2.0 * DRad - MRad + MpRad)

        // For example, the leading term alone at sin = 1 adds 6288774 / 10⁶ = 6.288774°.
        val eclipticLon = normalizeDeg(Lp + sumLon / 1000000.0)

        // === Latitude terms ===
        var sumLat = 0.0

        sumLat += 5128122.0 * sin(FRad)
        sumLat += 280602.0 * sin(MpRad + FRad)
        sumLat += 277693.0 * sin(MpRad - FRad)
        sumLat += 173237.0 * sin(2.0 * DRad - FRad)
        sumLat += 55413.0 * sin(2.0 * DRad - MpRad + FRad)
        sumLat += 46271.0 * sin(2.0 * DRad - MpRad - FRad)
        sumLat += 32573.0 * sin(2.0 * DRad + FRad)
        sumLat += 17198.0 * sin(2.0 * MpRad + FRad)
        sumLat += 9266.0 * sin(2.0 * DRad + MpRad - FRad)
        sumLat += 8822.0 * sin(2.0 * MpRad - FRad)
        sumLat += -8143.0 * E * sin(MRad - FRad)
        sumLat += 4120.0 * E * sin(MRad + FRad)
        sumLat += -3999.0 * E * sin(2.0 * DRad + MRad - FRad)
        sumLat += 3203.0 * sin(4.0 * DRad - FRad)

        // Latitude is not wrapped. Its leading term is 5.128122°, so the value stays within a few
        // degrees of zero.
        val eclipticLat = sumLat / 1000000.0

        // === Distance ===
        var sumDist = 0.0

        // Coefficients are in 10⁻³ km. The leading term spans ±20905.355 km around the mean.
        sumDist += -20905355.0 * cos(MpRad)
        sumDist += -3699111.0 * cos(2.0 * DRad - MpRad)
        sumDist += -2955968.0 * cos(2.0 * DRad)
        sumDist += -569925.0 * cos(2.0 * MpRad)
        sumDist += 48888.0 * E * cos(MRad)
        sumDist += -3149.0 * cos(2.0 * FRad)
        sumDist += 246158.0 * cos(2.0 * DRad - 2.0 * MpRad)
        sumDist += -152138.0 * E * cos(2.0 * DRad - MRad - MpRad)
        sumDist += -170733.0 * cos(2.0 * DRad + MpRad)
        sumDist += -204586.0 * E * cos(2.0 * DRad - MRad)
        sumDist += -129620.0 * E * cos(MRad - MpRad)
        sumDist += 108743.0 * cos(DRad)
        sumDist += 104755.0 * E * cos(MRad + MpRad)
        sumDist += 10321.0 * cos(2.0 * DRad - 2.0 * FRad)
        sumDist += 79661.0 * cos(MpRad - 2.0 * FRad)

        // 385000.56 km is the mean distance that the cosine terms vary around.
        val distanceKm = 385000.56 + sumDist / 1000.0

        // Convert to equatorial coords
        val oblDeg = meanObliquity(T)
        val (ra, dec) = eclipticToEquatorial(eclipticLon, eclipticLat, oblDeg)

        // === Phase ===
        val sunPos = solarPosition(jd)
        // The angle is taken from the longitude difference and the Moon's latitude. The Sun's
        // latitude is treated as zero.
        val elongation = acos((cos((sunPos.eclipticLonDeg - eclipticLon) * DEG_TO_RAD) *
                              cos(eclipticLat * DEG_TO_RAD)).coerceIn(-1.0, 1.0))
        // The Sun's distance is converted with 149597870.7 km per AU so it matches distanceKm in
        // the atan2 below. Elongation comes from acos, so its sine is never negative and the phase
        // angle lies in [0°, 180°].
        val earthDistAu = sunPos.distanceAu

        // Phase angle (Sun-Moon-Earth)
        val phaseAngleRad = atan2(
            earthDistAu * 149597870.7 * sin(elongation),
            distanceKm - earthDistAu * 149597870.7 * cos(elongation)
        )

        // Illumination fraction = (1 + cos(phase_angle)) / 2
        val illumFraction = (1.0 + cos(phaseAngleRad)) / 2.0
        // A phase angle of 0° gives 100%, 90° gives 50%, and 180° gives 0%.
        val illuminationPct = illumFraction * 100.0

        // Age of phase: days since a reference new moon, wrapped into one synodic month
        val lunarMonth = 29.53059  // synodic month in days
        val refNewMoonJd = 2451550.26  // reference new moon
        val daysSinceRef = jd - refNewMoonJd
        // The age comes from a fixed mean synodic month, independent of the elongation computed
        // above. The double modulo keeps dates before the reference positive. For example, 30 days
        // after it gives 30 % 29.53059 = 0.46941 days.
        val ageOfPhaseDay = ((daysSinceRef % lunarMonth) + lunarMonth) % lunarMonth

        return LunarPosition(
            raDeg = normalizeDeg(ra),
            decDeg = dec,
            eclipticLonDeg = eclipticLon,
            eclipticLatDeg = eclipticLat,
            distanceKm = distanceKm,
            illuminationPct = illuminationPct.coerceIn(0.0, 100.0),
            phaseAngleDeg = phaseAngleRad * RAD_TO_DEG,
            ageOfPhaseDay = ageOfPhaseDay
        )
    }

    /**
     * Get moon phase name from age of phase (days since new moon).
     * Lunar month: 0=new, 7.38=first_quarter, 14.77=full, 22.15=last_quarter
     */
    fun moonPhaseFromAge(ageDays: Double): String {
        // The first match wins, so the thresholds must stay ascending. Negative ages fall into the
        // first branch, and ages of 27.68 or more wrap back to NEW_MOON.
        return when {
            ageDays < 1.85 -> "NEW_MOON"                     // New: 0-6.3%
            ageDays < 7.38 -> "WAXING_CRESCENT"              // Waxing crescent: 6.3-25%
            ageDays < 9.23 -> "FIRST_QUARTER"                // First quarter: 25-31%
            ageDays < 14.77 -> "WAXING_GIBBOUS"              // Waxing gibbous: 31-50%
            ageDays < 16.61 -> "FULL_MOON"                   // Full: 50-56%
            ageDays < 22.15 -> "WANING_GIBBOUS"              // Waning gibbous: 56-75%
            ageDays < 23.99 -> "LAST_QUARTER"                // Last quarter: 75-81%
            ageDays < 27.68 -> "WANING_CRESCENT"             // Waning crescent: 81-94%
            else -> "NEW_MOON"
        }
    }

    // ===== PLANETARY POSITIONS =====

    /**
     * Simplified orbital elements for major planets (Keplerian),
     * referred to the J2000 epoch with per-century rates.
     */
    private data class OrbitalElements(
        val l0: Double,      // Mean longitude at epoch (deg)
        val lrate: Double,   // L rate (deg/century)
        val a0: Double,
        val aRate: Double,
        val e0: Double,
        val eRate: Double,
        val i0: Double,      // Inclination (deg)
        val iRate: Double,
        val om0: Double,     // Long. ascending node (deg)
        val omRate: Double,
        val lp0: Double,     // Longitude of perihelion (deg)
        val lpRate: Double,
        val magV0: Double,     // Mean apparent V magnitude at 1AU from both sun and earth
        val magSlope: Double = 0.0  // Phase angle correction slope
    )

    /**
     * mapOf keeps insertion order, so this order is the order of planetPositions' output. Each key
     * becomes the name field.
     */
    private val PLANET_ELEMENTS = mapOf(
        "Mercury" to OrbitalElements(
            l0 = 252.2506013706, lrate = 149472.6746816521,
            a0 = 0.3870983, aRate = 0.0,
            e0 = 0.2056317, eRate = 0.0,
            i0 = 7.0049, iRate = 0.0,
            om0 = 48.3308, omRate = 0.0,
            lp0 = 77.4561, lpRate = 0.0,
            magV0 = -0.42, magSlope = 0.038
        ),
        "Venus" to OrbitalElements(
            l0 = 181.9550154665, lrate = 58517.8156760000,
            a0 = 0.7233298, aRate = 0.0,
            e0 = 0.0067719, eRate = 0.0,
            i0 = 3.3947, iRate = 0.0,
            om0 = 76.6801, omRate = 0.0,
            lp0 = 131.5637, lpRate = 0.0,
            magV0 = -4.40, magSlope = 0.013
        ),
        "Mars" to OrbitalElements(
            l0 = 355.43299, lrate = 19141.6964471,
            a0 = 1.52366231, aRate = -0.000007221,
            e0 = 0.0935231, eRate = 0.00006465,
            i0 = 1.84972, iRate = -0.00001369,
            om0 = 49.55953, omRate = -0.00293057,
            lp0 = 336.04084, lpRate = 0.00443251,
            magV0 = -1.52, magSlope = 0.016
        ),
        "Jupiter" to OrbitalElements(
            l0 = 34.33479, lrate = 3034.903259,
            a0 = 5.202561, aRate = 0.0,
            e0 = 0.0488498, eRate = 0.0,
            i0 = 1.30180, iRate = 0.0,
            om0 = 100.46435, omRate = 0.11864698,
            lp0 = 14.33120, lpRate = 0.23381592,
            magV0 = -9.25, magSlope = 0.005
        ),
        "Saturn" to OrbitalElements(
            l0 = 50.07571, lrate = 1222.1137943,
            a0 = 9.554747, aRate = 0.0,
            e0 = 0.0557621, eRate = 0.0,
            i0 = 2.49238, iRate = 0.0,
            om0 = 113.66550, omRate = 0.13588205,
            lp0 = 92.43194, lpRate = 0.38697200,
            magV0 = -9.00, magSlope = 0.044
        )
    )

    // Earth's mean longitude elements (for geocentric conversion)
    private val EARTH_ELEMENTS = OrbitalElements(
        l0 = 100.46457166, lrate = 35999.3728659700,
        a0 = 1.000001018, aRate = 0.0,
        e0 = 0.01670862, eRate = -0.00003740,
        i0 = 0.0, iRate = 0.0,
        om0 = 0.0, omRate = 0.0,
        lp0 = 102.93768193, lpRate = 0.32327364,
        magV0 = 0.0
    )

    /**
     * Solve Kepler's equation: M = E - e*sin(E).
     * Newton-Raphson iteration, 20 iterations max.
     */
    private fun solveKepler(meanAnomalyRad: Double, eccentricity: Double): Double {
        // The guess starts at E = M. The loop stops when a step falls under 1e-10 rad or after 20
        // steps, returning the last estimate either way.
        var E = meanAnomalyRad
        for (i in 0 until 20) {
            // This is a Newton step on f(E) = E - e·sin E - M with f' = 1 - e·cos E. For e < 1 the
            // denominator is at least 1 - e, so it never reaches zero.
            val dE = (meanAnomalyRad - (E - sin(E) * eccentricity)) /
                     (1.0 - cos(E) * eccentricity)
            E += dE
            if (abs(dE) < 1e-10) break
        }
        return E
    }

    /**
     * Heliocentric position from orbital elements.
     */
    private fun heliocentricPosition(
        elem: OrbitalElements, T: Double
    ): Triple<Double, Double, Double> {
        // Compute elements at time T
        val L = normalizeDeg(elem.l0 + elem.lrate * T)
        val a = elem.a0 + elem.aRate * T
        val e = elem.e0 + elem.eRate * T
        val i = (elem.i0 + elem.iRate * T) * DEG_TO_RAD
        val om = (elem.om0 + elem.omRate * T) * DEG_TO_RAD
        val lp = (elem.lp0 + elem.lpRate * T) * DEG_TO_RAD

        // Mean anomaly
        val M = L - elem.lp0 - elem.lpRate * T
        // The wrap brings M into [0, 360) before conversion, however far L has run.
        val Mrad = normalizeDeg(M) * DEG_TO_RAD

        // Solve Kepler's equation
        val E = solveKepler(Mrad, e)

        // True anomaly
        val xv = a * (cos(E) - e)
        // xv and yv are the position in the orbital plane with the Sun at the origin, x pointing
        // to perihelion. sqrt(1 - e²) needs e < 1.
        val yv = a * sqrt(1.0 - e * e) * sin(E)
        val v = atan2(yv, xv)

        // Distance
        val r = sqrt(xv * xv + yv * yv)

        // Ecliptic coordinates
        val w = lp - om  // argument of perihelion
        // The rotation goes through the argument of perihelion, the inclination and the ascending
        // node to reach ecliptic axes.
        val xEcl = r * (cos(om) * cos(v + w) - sin(om) * sin(v + w) * cos(i))
        val yEcl = r * (sin(om) * cos(v + w) + cos(om) * sin(v + w) * cos(i))
        val zEcl = r * sin(v + w) * sin(i)

        val eclLon = normalizeDeg(atan2(yEcl, xEcl) * RAD_TO_DEG)
        // atan2 against the in-plane radius keeps latitude within ±90° without dividing by r.
        val eclLat = atan2(zEcl, sqrt(xEcl * xEcl + yEcl * yEcl)) * RAD_TO_DEG

        return Triple(eclLon, eclLat, r)
    }

    /**
     * Compute geocentric positions for all listed planets.
     */
    fun planetPositions(jd: Double): List<PlanetaryPosition> {
        val T = julianCenturies(jd)
        val oblDeg = meanObliquity(T)
        val sunPos = solarPosition(jd)

        // Earth's position
        val (earthLon, _, earthR) = heliocentricPosition(EARTH_ELEMENTS, T)
        val earthLonRad = earthLon * DEG_TO_RAD

        val results = mutableListOf<PlanetaryPosition>()

        for ((name, elem) in PLANET_ELEMENTS) {
            val (pLon, pLat, pR) = heliocentricPosition(elem, T)
            val pLonRad = pLon * DEG_TO_RAD
            val pLatRad = pLat * DEG_TO_RAD

            // Geocentric coordinates
            val xGeo = pR * cos(pLatRad) * cos(pLonRad) - earthR * cos(earthLonRad)
            // The Earth's heliocentric vector is subtracted to shift the origin to Earth. Earth's
            // latitude is taken as zero, so z comes from the planet alone.
            val yGeo = pR * cos(pLatRad) * sin(pLonRad) - earthR * sin(earthLonRad)
            val zGeo = pR * sin(pLatRad)

            val geoEclLon = normalizeDeg(atan2(yGeo, xGeo) * RAD_TO_DEG)
            val geoEclLat = atan2(zGeo, sqrt(xGeo * xGeo + yGeo * yGeo)) * RAD_TO_DEG
            val geoDist = sqrt(xGeo * xGeo + yGeo * yGeo + zGeo * zGeo)

            // To equatorial
            val (ra, dec) = eclipticToEquatorial(geoEclLon, geoEclLat, oblDeg)

            // Elongation from Sun
            val elongWrapped = cos((sunPos.eclipticLonDeg - geoEclLon) * DEG_TO_RAD)
                .coerceIn(-1.0, 1.0)
            // Only the longitude difference is used here, and the result lies in 0..180°.
            val elongation = acos(elongWrapped) * RAD_TO_DEG

            // Phase angle (Sun-Planet-Earth)
            val cosPhase = ((pR * pR + geoDist * geoDist - earthR * earthR) /
                           (2.0 * pR * geoDist)).coerceIn(-1.0, 1.0)
            // This is the law of cosines on the Sun–planet–Earth triangle, with sides pR, geoDist
            // and earthR. The clamp guards acos against rounding.
            val phaseAngleRad = acos(cosPhase)

            // Illumination
            val illumination = ((1.0 + cos(phaseAngleRad)) / 2.0) * 100.0

            // Apparent magnitude (simplified)
            val magV = elem.magV0 +
                       5.0 * log10(pR * geoDist) +
                       elem.magSlope * (phaseAngleRad * RAD_TO_DEG / 100.0)

            results.add(
                PlanetaryPosition(
                    name = name,
                    raDeg = normalizeDeg(ra),
                    decDeg = dec,
                    magV = magV,
                    distanceAu = geoDist,
                    distanceSunAu = pR,
                    elongationDeg = elongation,
                    illuminationPct = illumination.coerceIn(0.0, 100.0),
                    eclipticLonDeg = geoEclLon,
                    eclipticLatDeg = geoEclLat
                )
            )
        }

        return results
    }

    // ===== SUN RISE/TRANSIT/SET =====

    /**
     * Compute sun rise, transit (noon), and set times for a given date and location.
     * Uses the standard solar equations.
     * Returns Triple(riseMillis, transitMillis, setMillis).
     *
     * @param jd Julian date at midnight (UT)
     * @param latDeg Observer latitude (degrees)
     * @param lonDeg Observer longitude (degrees)
     * @return Triple(riseUtcMillis, transitUtcMillis, setUtcMillis)
     */
    fun sunRiseTransitSet(
        jd: Double, latDeg: Double, lonDeg: Double
    ): Triple<Long, Long, Long> {
        // Solar disc radius + atmospheric refraction at horizon
        val h0 = -0.014538592669112765  // -0.833° in radians

        // Sun's declination at this JD
        val sunPos = solarPosition(jd)
        val decRad = sunPos.decDeg * DEG_TO_RAD
        val latRad = latDeg * DEG_TO_RAD

        // Mean solar day offset (not used further)
        val d = jd + (-lonDeg / 360.0) - ((jd - 2451545.0 - 0.0009 - lonDeg / 360.0).roundToLong() * 1.0 -
                (jd - 2451545.0 - 0.0009 - lonDeg / 360.0).roundToLong() * 1.0)

        // Hour angle
        val cosH = (sin(h0) - sin(latRad) * sin(decRad)) / (cos(latRad) * cos(decRad))

        // Outside [-1, 1] the Sun never crosses the -0.833° altitude on this date. Transit is then
        // jd itself, with rise and set placed 12 h either side.
        if (cosH < -1.0 || cosH > 1.0) {
            // Sun never rises (polar night) or never sets (polar day):
            // use jd as transit, with rise/set 12 hours either side
            val transitMillis = ((jd - 2440587.5) * 86400000).toLong()
            return Triple(
                transitMillis - 43200000L,
                transitMillis,
                transitMillis + 43200000L
            )
        }

        // Converts to a fraction of a day. For example, cosH = 0 gives 90°/360 = 0.25 day, which
        // is 6 h either side of transit.
        val H = acos(cosH.coerceIn(-1.0, 1.0)) * RAD_TO_DEG / 360.0  // in fraction of day

        // Transit time (day fraction)
        val gmst = greenwichMeanSiderealTimeDeg(jd)
        // Wraps into [0, 1) with the same double modulo as for angles, since the difference can be
        // negative.
        val transitFrac = ((sunPos.raDeg - gmst - lonDeg) / 360.0).let {
            ((it % 1.0) + 1.0) % 1.0
        }

        // toLong truncates toward zero, so for positive JDs this is the preceding 0h UT. For
        // example, 2460000.75 gives 2460000 + 0.5 = 2460000.5.
        val jdMidday = (jd - 0.5).toLong() + 0.5 + transitFrac  // JD at local noon (approx)
        val jdRise = jdMidday - H
        val jdSet = jdMidday + H

        // Convert back to Unix millis
        fun jdToMillis(j: Double): Long = ((j - 2440587.5) * 86400000).toLong()

        return Triple(
            jdToMillis(jdRise),
            jdToMillis(jdMidday),
            jdToMillis(jdSet)
        )
    }

    /**
     * Round half to even, then truncate to Long.
     */
    private fun Double.roundToLong(): Long = Math.rint(this).toLong()

    // ===== B-V COLOR INDEX → RGB =====

    /**
     * Convert B-V color index (Johnson photometric system) to RGB.
     * Estimates the effective temperature from B-V, then maps the temperature to RGB.
     * Valid range: -0.4 (hot blue) to +2.0 (cool red).
     */
    fun bvToRGB(bv: Double?): StarColor {
        // With no index given, the star is drawn white.
        if (bv == null) return StarColor(1f, 1f, 1f)
        // The clamp keeps both denominators positive. At -0.4 the smaller one is 0.92·(-0.4) +
        // 0.62 = 0.252.
        val clamped = bv.coerceIn(-0.4, 2.0)

        // Effective temperature from B-V (simplified)
        val temp = 4600.0 * ((1.0 / (0.92 * clamped + 1.7)) + (1.0 / (0.92 * clamped + 0.62)))

        // For example, B-V 0.65 gives 4600·(1/2.298 + 1/1.218) ≈ 5778 K. Over the clamped range
        // the temperature runs from about 3170 K to 21700 K.
        return kelvinToRGB(temp)
    }

    /**
     * Convert color temperature (Kelvin) to RGB using a piecewise curve fit.
     */
    private fun kelvinToRGB(kelvin: Double): StarColor {
        // The fit works in hundreds of kelvin. The range above gives about 31.7 to 217, so every
        // ln and pow argument stays positive.
        val temp = kelvin / 100.0

        val r: Double
        val g: Double
        val b: Double

        if (temp <= 66.0) {
            r = 255.0
            g = 99.4708025861 * ln(temp) - 161.1195681661
            // At 1900 K or below the fit has no blue, and the cutoff also keeps ln(temp - 10)
            // above its steep low end.
            b = if (temp <= 19.0) 0.0 else 138.5177312231 * ln(temp - 10.0) - 305.0447927307
        } else {
            r = 329.698727446 * (temp - 60.0).pow(-0.1332047592)
            g = 288.1221695283 * (temp - 60.0).pow(-0.0755148492)
            b = 255.0
        }

        // The fitted curves can fall below 0 or rise above 255, so each channel is clamped to [0,
        // 1] after scaling.
        return StarColor(
            r = (r / 255.0).toFloat().coerceIn(0f, 1f),
            g = (g / 255.0).toFloat().coerceIn(0f, 1f),
            b = (b / 255.0).toFloat().coerceIn(0f, 1f)
        )
    }

    // ===== ANGULAR DISTANCE =====

    /**
     * Compute angular distance between two alt/az positions.
     * Uses the atan2 form of the great-circle distance for spherical coordinates.
     */
    fun angularDistance(
        alt1: Double, az1: Double,
        alt2: Double, az2: Double
    ): Double {
        // Altitude stands in for latitude and azimuth for longitude. The atan2 form stays accurate
        // near 0° and 180°, where acos of a cosine loses precision.
        val lat1 = alt1 * DEG_TO_RAD
        val lat2 = alt2 * DEG_TO_RAD
        val dLon = (az2 - az1) * DEG_TO_RAD

        val y = sqrt(
            (cos(lat2) * sin(dLon)).pow(2.0) +
            (cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)).pow(2.0)
        )
        // y is a square root and is never negative, so the result is in [0°, 180°].
        val x = sin(lat1) * sin(lat2) + cos(lat1) * cos(lat2) * cos(dLon)
        return atan2(y, x) * RAD_TO_DEG
    }
}
