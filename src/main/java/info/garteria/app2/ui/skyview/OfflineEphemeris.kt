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
 * Pure-Kotlin offline planetary position calculator based on Keplerian
 * orbital elements.
 */
object OfflineEphemeris {

    // ── Signs / aspects ────────────────────────────────────────────────────
    private val SIGN_NAMES = arrayOf(
        "Aries","Taurus","Gemini","Cancer","Leo","Virgo",
        "Libra","Scorpio","Sagittarius","Capricorn","Aquarius","Pisces"
    )
    /**
     * Index-aligned with SIGN_NAMES, one sign per 30 degrees. A longitude of 123.4 degrees gives
     * index 4, which is Leo and ♌.
     */
    private val SIGN_SYMBOLS = arrayOf("♈","♉","♊","♋","♌","♍","♎","♏","♐","♑","♒","♓")
    /**
     * Keyed by the same planet names as PLANET_SYMBOLS. Sun and Moon have orbs even though
     * PLANET_ELEMENTS has no entry for them.
     */
    private val PLANET_ORBS = mapOf(
        "Sun" to 15.0, "Moon" to 12.0, "Mercury" to 7.0, "Venus" to 7.0,
        "Mars" to 8.0, "Jupiter" to 9.0, "Saturn" to 7.0, "Uranus" to 5.0, "Neptune" to 5.0
    )
    /**
     * Each Triple holds a name, a glyph and the exact angle in degrees. The angles run only from 0
     * to 180, so a separation must be folded into that range before comparison: 300 degrees apart
     * counts as 60.
     */
    private val MAJOR_ASPECTS = arrayOf(
        Triple("Conjunction","☌",0.0), Triple("Sextile","⚹",60.0),
        Triple("Square","□",90.0), Triple("Trine","△",120.0), Triple("Opposition","☍",180.0)
    )
    /**
     * Sun and Moon are left out of this set.
     */
    private val RETROGRADE_CAPABLE = setOf(
        "Mercury","Venus","Mars","Jupiter","Saturn","Uranus","Neptune"
    )

    // ── Dignities ──────────────────────────────────────────────────────────
    private val DOMICILE_RULERS = mapOf(
        "Aries" to "Mars", "Taurus" to "Venus", "Gemini" to "Mercury",
        "Cancer" to "Moon", "Leo" to "Sun", "Virgo" to "Mercury",
        "Libra" to "Venus", "Scorpio" to "Mars", "Sagittarius" to "Jupiter",
        "Capricorn" to "Saturn", "Aquarius" to "Saturn", "Pisces" to "Jupiter"
    )
    /**
     * Each pair holds a sign name and a whole degree within that sign. Only the seven classical
     * planets appear.
     */
    private val EXALTATION = mapOf(
        "Sun" to Pair("Aries", 19), "Moon" to Pair("Taurus", 3),
        "Mercury" to Pair("Virgo", 15), "Venus" to Pair("Pisces", 27),
        "Mars" to Pair("Capricorn", 28), "Jupiter" to Pair("Cancer", 15),
        "Saturn" to Pair("Libra", 21)
    )
    /**
     * Each value is either one sign name (Sun, Moon) or a list of two (the other planets), so the
     * map's value type is inferred as Any. A reader has to handle both shapes. Every detriment
     * sign is opposite a sign that DOMICILE_RULERS assigns to the same planet, for example Saturn
     * rules Capricorn and Aquarius and is in detriment in Cancer and Leo.
     */
    private val DETRIMENT_SIGNS = mapOf(
        "Sun" to "Aquarius", "Moon" to "Capricorn",
        "Mercury" to listOf("Sagittarius","Pisces"),
        "Venus" to listOf("Aries","Scorpio"),
        "Mars" to listOf("Taurus","Libra"),
        "Jupiter" to listOf("Gemini","Virgo"),
        "Saturn" to listOf("Cancer","Leo")
    )
    /**
     * Each fall sign is the sign opposite the planet's EXALTATION sign, for example Sun is exalted
     * in Aries and falls in Libra. The two maps must stay paired.
     */
    private val FALL_SIGNS = mapOf(
        "Sun" to "Libra", "Moon" to "Scorpio", "Mercury" to "Pisces",
        "Venus" to "Virgo", "Mars" to "Cancer", "Jupiter" to "Capricorn",
        "Saturn" to "Aries"
    )

    // ── Essential Dignity tables ───────────────────────────────────────────
    // Triplicity rulers by day and by night per element group
    private val TRIPLICITY_DAY = mapOf(
        "FIRE" to "Sun", "EARTH" to "Venus", "AIR" to "Saturn", "WATER" to "Venus"
    )
    /**
     * Keyed by the same element names as TRIPLICITY_DAY. Both maps need all four keys, or a lookup
     * for some signs returns null.
     */
    private val TRIPLICITY_NIGHT = mapOf(
        "FIRE" to "Jupiter", "EARTH" to "Moon", "AIR" to "Mercury", "WATER" to "Mars"
    )
    // Egyptian terms (bounds) per sign — each list has 5 entries: (ruler, upper boundary degree)
    private val EGYPTIAN_TERMS: Map<String, List<Pair<String, Int>>> = mapOf(
        "Aries"     to listOf("Jupiter" to 6, "Venus" to 12, "Mercury" to 20, "Mars" to 25, "Saturn" to 30),
        "Taurus"    to listOf("Venus" to 8, "Mercury" to 14, "Jupiter" to 22, "Saturn" to 27, "Mars" to 30),
        "Gemini"    to listOf("Mercury" to 6, "Jupiter" to 12, "Venus" to 17, "Mars" to 24, "Saturn" to 30),
        "Cancer"    to listOf("Mars" to 7, "Venus" to 13, "Mercury" to 19, "Jupiter" to 26, "Saturn" to 30),
        "Leo"       to listOf("Jupiter" to 6, "Venus" to 11, "Saturn" to 18, "Mercury" to 24, "Mars" to 30),
        "Virgo"     to listOf("Mercury" to 7, "Venus" to 17, "Jupiter" to 21, "Mars" to 28, "Saturn" to 30),
        "Libra"     to listOf("Saturn" to 6, "Mercury" to 14, "Jupiter" to 21, "Venus" to 28, "Mars" to 30),
        "Scorpio"   to listOf("Mars" to 7, "Venus" to 11, "Mercury" to 19, "Jupiter" to 24, "Saturn" to 30),
        "Sagittarius" to listOf("Jupiter" to 12, "Venus" to 17, "Mercury" to 21, "Saturn" to 26, "Mars" to 30),
        "Capricorn" to listOf("Mercury" to 7, "Jupiter" to 14, "Venus" to 22, "Saturn" to 26, "Mars" to 30),
        "Aquarius"  to listOf("Mercury" to 7, "Venus" to 13, "Jupiter" to 20, "Mars" to 25, "Saturn" to 30),
        "Pisces"    to listOf("Venus" to 12, "Jupiter" to 16, "Mercury" to 19, "Mars" to 28, "Saturn" to 30)
    )
    // Decans (faces) per sign — 3 rulers for degrees 0–9, 10–19, 20–29
    private val FACE_RULERS: Map<String, List<String>> = mapOf(
        "Aries"       to listOf("Mars", "Sun", "Venus"),
        "Taurus"      to listOf("Mercury", "Moon", "Saturn"),
        "Gemini"      to listOf("Jupiter", "Mars", "Sun"),
        "Cancer"      to listOf("Venus", "Mercury", "Moon"),
        "Leo"         to listOf("Saturn", "Jupiter", "Mars"),
        "Virgo"       to listOf("Sun", "Venus", "Mercury"),
        "Libra"       to listOf("Moon", "Saturn", "Jupiter"),
        "Scorpio"     to listOf("Mars", "Sun", "Venus"),
        "Sagittarius" to listOf("Mercury", "Moon", "Saturn"),
        "Capricorn"   to listOf("Jupiter", "Mars", "Sun"),
        "Aquarius"    to listOf("Venus", "Mercury", "Moon"),
        "Pisces"      to listOf("Saturn", "Jupiter", "Mars")
    )
    /**
     * The values cycle FIRE, EARTH, AIR, WATER every four signs. They are exactly the keys of
     * TRIPLICITY_DAY and TRIPLICITY_NIGHT, so a sign reaches its triplicity ruler through its
     * element.
     */
    private val SIGN_ELEMENTS = mapOf(
        "Aries" to "FIRE", "Taurus" to "EARTH", "Gemini" to "AIR",
        "Cancer" to "WATER", "Leo" to "FIRE", "Virgo" to "EARTH",
        "Libra" to "AIR", "Scorpio" to "WATER", "Sagittarius" to "FIRE",
        "Capricorn" to "EARTH", "Aquarius" to "AIR", "Pisces" to "WATER"
    )

    /**
     * Twelve entries, so any index into this list must stay within 0..11.
     */
    private val ENOCH_MONTH_NAMES = listOf(
        "Nisan","Iyyar","Sivan","Tammuz","Av","Elul",
        "Tishrei","Cheshvan","Kislev","Tevet","Shevat","Adar"
    )
    /**
     * Four entries, so any index into this list must stay within 0..3.
     */
    private val ENOCH_SEASONS = listOf("Spring","Summer","Autumn","Winter")

    // ── Nakshatras ────────────────────────────────────────────────────────

    /**
     * Each of the 27 entries spans 360/27 = 13.333 degrees, and each start repeats the previous
     * end, so a longitude on a shared boundary fits two entries. The bounds are rounded to three
     * decimals, and the last entry ends at exactly 360.0. Lords repeat the nine-lord order of
     * DASHA_SEQUENCE three times. Each entry's spanDays equals the years its lord has in
     * DASHA_SEQUENCE, for example Venus 20.0 and Rahu 18.0, so the two tables must be edited
     * together.
     */
    private val NAKSHATRAS = listOf(
        NakshatraInfo(1,  "Ashwini",            0.0,     13.333, "Ketu",    "Ashwini Kumaras", "DEVA",     7.0),
        NakshatraInfo(2,  "Bharani",            13.333,  26.667, "Venus",   "Yama",            "MANUSHYA", 20.0),
        NakshatraInfo(3,  "Krittika",           26.667,  40.0,   "Sun",     "Agni",            "RAKSHASA", 6.0),
        NakshatraInfo(4,  "Rohini",             40.0,    53.333, "Moon",    "Brahma",          "MANUSHYA", 10.0),
        NakshatraInfo(5,  "Mrigashira",         53.333,  66.667, "Mars",    "Soma",            "DEVA",     7.0),
        NakshatraInfo(6,  "Ardra",              66.667,  80.0,   "Rahu",    "Rudra",           "MANUSHYA", 18.0),
        NakshatraInfo(7,  "Punarvasu",          80.0,    93.333, "Jupiter", "Aditi",           "DEVA",     16.0),
        NakshatraInfo(8,  "Pushya",             93.333,  106.667,"Saturn",  "Brihaspati",      "DEVA",     19.0),
        NakshatraInfo(9,  "Ashlesha",           106.667, 120.0,  "Mercury", "Nagas",           "RAKSHASA", 17.0),
        NakshatraInfo(10, "Magha",              120.0,   133.333,"Ketu",    "Pitris",          "RAKSHASA", 7.0),
        NakshatraInfo(11, "Purva Phalguni",     133.333, 146.667,"Venus",   "Bhaga",           "MANUSHYA", 20.0),
        NakshatraInfo(12, "Uttara Phalguni",    146.667, 160.0,  "Sun",     "Aryaman",         "MANUSHYA", 6.0),
        NakshatraInfo(13, "Hasta",              160.0,   173.333,"Moon",    "Savitar",         "DEVA",     10.0),
        NakshatraInfo(14, "Chitra",             173.333, 186.667,"Mars",    "Tvashtar",        "RAKSHASA", 7.0),
        NakshatraInfo(15, "Swati",              186.667, 200.0,  "Rahu",    "Vayu",            "DEVA",     18.0),
        NakshatraInfo(16, "Vishakha",           200.0,   213.333,"Jupiter", "Indra-Agni",      "RAKSHASA", 16.0),
        NakshatraInfo(17, "Anuradha",           213.333, 226.667,"Saturn",  "Mitra",           "DEVA",     19.0),
        NakshatraInfo(18, "Jyeshtha",           226.667, 240.0,  "Mercury", "Indra",           "RAKSHASA", 17.0),
        NakshatraInfo(19, "Mula",               240.0,   253.333,"Ketu",    "Nirriti",         "RAKSHASA", 7.0),
        NakshatraInfo(20, "Purva Ashadha",      253.333, 266.667,"Venus",   "Apas",            "MANUSHYA", 20.0),
        NakshatraInfo(21, "Uttara Ashadha",     266.667, 280.0,  "Sun",     "Vishvedevas",     "MANUSHYA", 6.0),
        NakshatraInfo(22, "Shravana",           280.0,   293.333,"Moon",    "Vishnu",          "DEVA",     10.0),
        NakshatraInfo(23, "Dhanishta",          293.333, 306.667,"Mars",    "Vasus",           "RAKSHASA", 7.0),
        NakshatraInfo(24, "Shatabhisha",        306.667, 320.0,  "Rahu",    "Varuna",          "RAKSHASA", 18.0),
        NakshatraInfo(25, "Purva Bhadrapada",   320.0,   333.333,"Jupiter", "Aja Ekapada",     "MANUSHYA", 16.0),
        NakshatraInfo(26, "Uttara Bhadrapada",  333.333, 346.667,"Saturn",  "Ahir Budhnya",    "MANUSHYA", 19.0),
        NakshatraInfo(27, "Revati",             346.667, 360.0,  "Mercury", "Pushan",          "DEVA",     17.0),
    )

    // ── Hellenistic Testimony ─────────────────────────────────────────────

    data class PlanetarySignification(
        val planet: String,
        val nature: String,
        val sect: String,
        val gender: String,
        val triplicityElement: String,
        val dignityRank: Int,
        val domains: List<String>
    )

    /**
     * The triplicityElement strings are mixed-case and partly compound, such as "Earth/Water".
     * They do not match the upper-case element names in SIGN_ELEMENTS, so they cannot be used as
     * keys into TRIPLICITY_DAY or TRIPLICITY_NIGHT. The dignityRank values are all distinct.
     */
    private val PLANETARY_SIGNIFICATIONS: List<PlanetarySignification> = listOf(
        PlanetarySignification(
            "Sun", "Benefic (sect)", "Diurnal", "Masculine", "Fire", 9,
            listOf("Life force", "Father", "Authority", "Honor", "The king", "Gold", "Heart", "Right eye")
        ),
        PlanetarySignification(
            "Moon", "Benefic (sect)", "Nocturnal", "Feminine", "Water", 3,
            listOf("Body", "Mother", "The people", "Silver", "Travel", "Stomach", "Left eye", "Fertility")
        ),
        PlanetarySignification(
            "Mercury", "Variable", "Variable", "Variable", "Mixed", 1,
            listOf("Speech", "Writing", "Commerce", "Craft", "Intellect", "Youth", "Messengers", "Thieves")
        ),
        PlanetarySignification(
            "Venus", "Benefic", "Nocturnal", "Feminine", "Earth/Water", 5,
            listOf("Love", "Beauty", "Art", "Pleasure", "Marriage", "Women", "Copper", "Kidneys")
        ),
        PlanetarySignification(
            "Mars", "Malefic", "Nocturnal", "Masculine", "Fire", 6,
            listOf("War", "Conflict", "Courage", "Iron", "Surgery", "Brothers", "Fever", "Anger")
        ),
        PlanetarySignification(
            "Jupiter", "Benefic", "Diurnal", "Masculine", "Air/Fire", 11,
            listOf("Wisdom", "Philosophy", "Law", "Religion", "Wealth", "Tin", "Liver", "Growth")
        ),
        PlanetarySignification(
            "Saturn", "Malefic", "Diurnal", "Masculine", "Earth", 12,
            listOf("Time", "Limitation", "Old age", "Discipline", "Lead", "Bones", "Agriculture", "Death")
        )
    )

    // Vimshottari dasha order: (lord, period in years)
    private val DASHA_SEQUENCE: List<Pair<String, Double>> = listOf(
        "Ketu" to 7.0, "Venus" to 20.0, "Sun" to 6.0,
        "Moon" to 10.0, "Mars" to 7.0, "Rahu" to 18.0,
        "Jupiter" to 16.0, "Saturn" to 19.0, "Mercury" to 17.0
    )

    // Natural strength per planet
    private val NAISARGIKA_BALA: Map<String, Double> = mapOf(
        "Sun" to 1.0, "Moon" to 0.857, "Mars" to 0.286,
        "Mercury" to 0.429, "Jupiter" to 0.714, "Venus" to 0.571,
        "Saturn" to 0.143
    )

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

    private const val DEG_TO_RAD = PI / 180.0
    private const val RAD_TO_DEG = 180.0 / PI

    // ===== DATA CLASSES =====

    data class SolarPosition(
        val raDeg: Double,              // Right ascension (degrees)
        val decDeg: Double,             // Declination (degrees)
        val eclipticLonDeg: Double,     // Ecliptic longitude λ (degrees)
        val distanceAu: Double          // Distance from Earth (AU)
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
            illumination = illuminationPct.coerceIn(0.0, 100.0),
            phaseAngleDeg = phaseAngleRad * RAD_TO_DEG,
            ageDays = ageOfPhaseDay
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
                       elem.magSlope * (phaseAngleRad * RAD_TO_DEG)

            results.add(
                PlanetaryPosition(
                    name = name,
                    raDeg = normalizeDeg(ra),
                    decDeg = dec,
                    magnitude = magV,
                    distanceAu = geoDist,
                    distanceSunAu = pR,
                    elongationDeg = elongation,
                    illumination = illumination.coerceIn(0.0, 100.0),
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

    // ── Traditional planetary dignities ───────────────────────────────────────

    // ── Enoch sacred calendar reference ──────────────────────────────────────
    // Enoch begins at the vernal equinox (~March 20).
    // The year is exactly 364 days = 4 quarters × 91 days.
    // Each quarter: 3 months of exactly 30 days each = 90 days + 1 intercalary day.

    val PLANET_SYMBOLS = mapOf(
        "Sun" to "☉", "Moon" to "☽", "Mercury" to "☿", "Venus" to "♀",
        "Mars" to "♂", "Jupiter" to "♃", "Saturn" to "♄", "Uranus" to "♅",
        "Neptune" to "♆", "Pluto" to "♇"
    )

    /**
     * Convert an ecliptic longitude to a zodiac sign position, optionally
     * shifted by an ayanamsa for the sidereal zodiac.
     */
    fun eclipticLonToZodiac(eclipticLonDeg: Double, ayanamsa: Double = 0.0): ZodiacPosition {
        val adjusted = normalizeDeg(eclipticLonDeg - ayanamsa)
        // Indexes SIGN_NAMES and SIGN_SYMBOLS, so it is clamped to 0–11 in case adjusted reaches
        // exactly 360.0. For example, longitude 100.5 with ayanamsa 24 gives adjusted 76.5, which
        // is sign 2 (Gemini) at 16°30′.
        val signIndex = (adjusted / 30.0).toInt().coerceIn(0, 11)
        val degInSign = adjusted % 30.0
        val wholeDeg = degInSign.toInt()
        // Minutes are truncated, not rounded. The clamp keeps floating-point residue from
        // producing 60.
        val minutes = ((degInSign - wholeDeg) * 60.0).toInt().coerceIn(0, 59)
        return ZodiacPosition(signIndex, SIGN_NAMES[signIndex], SIGN_SYMBOLS[signIndex], wholeDeg, minutes, adjusted)
    }

    // ── Aspects ──────────────────────────────────────────────────────────────

    /**
     * Compute all major aspects between the given planets.
     * Also determines if the aspect is applying or separating
     * based on planet daily speeds (positive speed = eastward).
     */
    fun computeAspects(
        positions: Map<String, Double>,
        speeds: Map<String, Double>? = null
    ): List<AspectData> {
        val result = mutableListOf<AspectData>()
        val names = positions.keys.toList()
        for (i in names.indices) {
            // Starting at i + 1 visits each unordered pair once and never pairs a planet with
            // itself.
            for (j in i + 1 until names.size) {
                val p1 = names[i]; val p2 = names[j]
                val lon1 = positions[p1] ?: continue
                val lon2 = positions[p2] ?: continue
                // The difference is folded onto the shorter arc, 0–180°, so it can be compared
                // with the aspect angles. For example, 350° and 10° give 340°, which becomes 20°.
                var diff = abs(lon1 - lon2)
                if (diff > 180.0) diff = 360.0 - diff
                val orb1 = PLANET_ORBS[p1] ?: 5.0
                val orb2 = PLANET_ORBS[p2] ?: 5.0
                // The orb allowed for a pair is the mean of both planets' orbs. For example,
                // Jupiter (10) with Moon (default 5) allows 7.5°.
                val maxOrb = (orb1 + orb2) / 2.0
                // The aspect angles are at least 30° apart and no pair orb exceeds 10°, so a pair
                // can match at most one aspect.
                for ((aspectName, symbol, exactAngle) in MAJOR_ASPECTS) {
                    val orbOff = abs(diff - exactAngle)
                    if (orbOff <= maxOrb) {
                        // Without speeds every aspect is reported as separating (false). A planet
                        // missing from speeds counts as stationary.
                        val isApplying = if (speeds != null) {
                            val speed1 = speeds[p1] ?: 0.0
                            val speed2 = speeds[p2] ?: 0.0
                            val relativeSpeed = speed1 - speed2
                            var signedDiff = normalizeDeg(lon1 - lon2)
                            if (signedDiff > 180.0) signedDiff -= 360.0
                            val sepRate = if (signedDiff < 0) -relativeSpeed else relativeSpeed
                            if (diff < exactAngle) sepRate > 0 else sepRate < 0
                        } else false
                        // Strength falls linearly from 1.0 for an exact aspect to 0.0 at the orb
                        // limit. For example, 2° off with an 8° orb gives 0.75.
                        result.add(AspectData(p1, p2, aspectName, symbol, exactAngle, diff, orbOff, isApplying, (1.0 - orbOff / maxOrb).coerceIn(0.0, 1.0)))
                    }
                }
            }
        }
        return result.sortedBy { it.orb }
    }

    // ── Retrograde detection ──────────────────────────────────────────────────

    /**
     * Detect retrograde planets for a given date.
     *
     * Algorithm: a planet is retrograde when its ecliptic longitude
     * decreased over the interval [jd-0.5, jd+0.5] (i.e., it is moving
     * backward / westward relative to the fixed stars).
     *
     * Only the 8 true planets are checked (Sun and Moon are never
     * retrograde in the classical sense).
     *
     * @param jd Julian date at midnight (or any representative time for the day)
     * @return Map from planet name → true if retrograde on this day
     */
    fun computeRetrogradeStatus(jd: Double): Map<String, Boolean> {
        // Samples half a day on each side of jd, giving a one-day window centred on it.
        val posYesterday = planetPositions(jd - 0.5)
        val posTomorrow  = planetPositions(jd + 0.5)
        val result = mutableMapOf<String, Boolean>()
        for (pos in posYesterday) {
            // Sun and Moon are skipped, so they are absent from the result rather than mapped to
            // false.
            if (pos.name !in RETROGRADE_CAPABLE) continue
            val next = posTomorrow.firstOrNull { it.name == pos.name } ?: continue
            // The delta is wrapped into −180..180 so that crossing 0° counts as forward motion.
            // For example, 359.8° to 0.3° is +0.5, not −359.5.
            var delta = next.eclipticLonDeg - pos.eclipticLonDeg
            if (delta > 180.0) delta -= 360.0
            if (delta < -180.0) delta += 360.0
            result[pos.name] = delta < 0.0   // total longitude decreased → retrograde
        }
        return result
    }

    // ── Planetary dignities ───────────────────────────────────────────────────

    /**
     * Evaluate the traditional dignities a planet receives at a given sign + degree.
     *
     * Returns a list of dignity names ("Domicile", "Exaltation", "Detriment", "Fall",
     * "Triplicity", "Terms", "Face") that apply.
     */
    fun computeDignity(planet: String, signName: String, degreeInSign: Int, isDaySect: Boolean): DignityInfo {
        val dignities = mutableListOf<String>()

        // Domicile / Exaltation / Detriment / Fall
        if (DOMICILE_RULERS[signName] == planet) dignities.add("Domicile")
        if (EXALTATION[planet]?.first == signName) dignities.add("Exaltation")
        // DETRIMENT_SIGNS holds either a single sign or a list (Mercury), so the value is matched
        // by type.
        if (DETRIMENT_SIGNS[planet].let { d ->
                when (d) {
                    is String -> d == signName
                    is List<*> -> d.contains(signName)
                    else -> false
                }
            }) dignities.add("Detriment")
        if (FALL_SIGNS[planet] == signName) dignities.add("Fall")

        // Triplicity
        val element = SIGN_ELEMENTS[signName]
        // A sign name outside SIGN_ELEMENTS earns no triplicity.
        if (element != null) {
            val triplicityMap = if (isDaySect) TRIPLICITY_DAY else TRIPLICITY_NIGHT
            if (triplicityMap[element] == planet) dignities.add("Triplicity")
        }

        // Terms (Egyptian)
        val terms = EGYPTIAN_TERMS[signName]
        // Term entries hold cumulative end degrees. A degree belongs to the first term whose end
        // exceeds it: Aries 14 falls in Mercury's term (12 ≤ 14 < 20). Degrees of 30 or more, or
        // below 0, match no term.
        if (terms != null) {
            var accumulated = 0
            for ((lord, degRange) in terms) {
                if (degreeInSign >= accumulated && degreeInSign < degRange) {
                    if (lord == planet) dignities.add("Terms")
                    break
                }
                accumulated = degRange
            }
        }

        // Face (decan) — each sign divided into 3 decans of 10° each
        val decanIdx = (degreeInSign / 10).coerceIn(0, 2)
        if (FACE_RULERS[signName]?.get(decanIdx) == planet) dignities.add("Face")

        return DignityInfo(planet, dignities)
    }

    fun domeCircuitRadius(solarDeclinationDeg: Double): Double {
        // Linear in declination: 4500 at 0°, 3000 at +23.44° and 6000 at −23.44°.
        val seasonFraction = solarDeclinationDeg / 23.44
        return 4500.0 - (seasonFraction * 1500.0)
    }

    fun domeHeightAtRadius(radiusMiles: Double): Double {
        val maxRadius = SkyProjection.DOME_BASE_RADIUS
        // The height is 6216 at radius 0 and 0 at 12450, and goes negative beyond that. For
        // example, radius 6225 (t = 0.5) gives 4662.
        val t = radiusMiles / maxRadius
        return SkyProjection.DOME_APEX_HEIGHT * (1.0 - t * t)
    }

    fun currentEnochGate(dayOfYear: Int): Pair<String, String> {
        // The ranges nest, so the narrowest must be tested first. Day 200 falls in every range and
        // must yield gate 1. Days ≤ 30 or ≥ 355 give gate 6.
        val gate = when {
            dayOfYear > 150 && dayOfYear < 235 -> 1
            dayOfYear > 120 && dayOfYear < 265 -> 2
            dayOfYear > 90 && dayOfYear < 295 -> 3
            dayOfYear > 60 && dayOfYear < 325 -> 4
            dayOfYear > 30 && dayOfYear < 355 -> 5
            else -> 6
        }
        return Pair(
            "East Gate $gate",
            "West Gate $gate"
        )
    }

    /**
     * Compute the Enoch calendar date from a Gregorian day-of-year.
     *
     * The Enoch year begins at the spring equinox (default DOY 80, ~March 20).
     * Structure: 4 seasons × 3 months × 30 days + 4 intercalary days = 364 days.
     *
     * @param gregorianDayOfYear  Gregorian day-of-year (1–365/366)
     * @param springEquinoxDOY    Gregorian DOY of the Enoch New Year (default 80)
     */
    fun enochDate(gregorianDayOfYear: Int, springEquinoxDOY: Int = 80): EnochDate {
        // Shift so that spring equinox = day 1
        val enochDOY = ((gregorianDayOfYear - springEquinoxDOY + 365) % 365) + 1  // 1-365
        // 364-day year: clamp to 364 (365th Gregorian day = intercalary)
        val doy = enochDOY.coerceIn(1, 364)

        // Each season spans 91 days (0–90). The 91st day lands in the third month as day 31. For
        // example, doy 91 is month 3, day 31, and doy 92 is month 4, day 1.
        val season     = (doy - 1) / 91          // 0–3
        val dayInSeason = (doy - 1) % 91          // 0–90
        val monthInSea  = when {
            dayInSeason < 30 -> 0
            dayInSeason < 60 -> 1
            else             -> 2
        }
        val dayOfMonth  = when (monthInSea) {
            0    -> dayInSeason + 1
            1    -> dayInSeason - 30 + 1
            else -> dayInSeason - 60 + 1
        }
        // Ranges 1–12 and is used minus one to index ENOCH_MONTH_NAMES.
        val monthNumber = season * 3 + monthInSea + 1   // 1–12

        // The first matching branch wins. The gate runs 4, 3, 2 up to 1 by doy 182, then back
        // through 2, 3 to 4 for the rest of the year.
        val gate = when {
            doy <= 45                -> 4   // intercalary / winter gate
            doy <= 91                -> 3
            doy <= 136               -> 2
            doy <= 182               -> 1
            doy <= 228               -> 2
            doy <= 273               -> 3
            doy <= 319               -> 4
            else                     -> 4
        }

        return EnochDate(
            month     = monthNumber,
            day       = dayOfMonth,
            monthName = ENOCH_MONTH_NAMES[monthNumber - 1],
            season    = ENOCH_SEASONS[season],
            dayOfYear = doy,
            gate      = gate
        )
    }

    // ── Lahiri Ayanamsa ───────────────────────────────────────────────────────

    /**
     * Lahiri (Chitrapaksa) Ayanamsa — the sidereal zodiac offset.
     * Linear approximation: ~23.853° at J2000, precessing ~0.01397°/year.
     */
    fun lahiriAyanamsa(jd: Double): Double {
        val T = julianCenturies(jd)
        // Multiplying by 100 turns centuries into years for the per-year rate. For example, T =
        // 0.24 gives 23.853 + 0.335 ≈ 24.188°.
        return 23.853 + 100.0 * T * 0.01397
    }

    // ── Nakshatra by longitude ────────────────────────────────────────────────

    /**
     * Find the nakshatra and its pada (quarter, 1–4) for a sidereal longitude.
     */
    fun findNakshatra(siderealLonDeg: Double): Pair<String, Int> {
        val lon = normalizeDeg(siderealLonDeg)
        // If no interval contains lon, the last nakshatra (Revati) is used.
        val nk = NAKSHATRAS.firstOrNull { lon >= it.startDeg && lon < it.endDeg }
            ?: NAKSHATRAS.last()
        // A pada is one quarter of a 13.333° nakshatra. The clamp keeps the pada in 1–4 at segment
        // ends. For example, 20° lies in Bharani: (20 − 13.333) / 3.333 ≈ 2.0, giving pada 3.
        val padaSize = 3.333   // 3.333° per pada
        val pada = ((lon - nk.startDeg) / padaSize).toInt().coerceIn(0, 3) + 1
        return Pair(nk.name, pada)
    }

    // ── Planetary Condition Detection ─────────────────────────────────────────

    // ═══════════════════════════════════════════════════════════════════════════
    //  Sun-relative condition of the five traditional planets, plus sect
    //  status, besiegement, bonification and maltreatment.
    // ═══════════════════════════════════════════════════════════════════════════

    fun computePlanetaryConditions(
        eclipticLons: Map<String, Double>,
        isDayChart: Boolean
    ): Map<String, PlanetaryCondition> {
        // Without a Sun longitude nothing is computed, not even the sect analysis.
        val sunLon = eclipticLons["Sun"] ?: return emptyMap()
        val sect = computeSectAnalysis(isDayChart, eclipticLons)
        val result = mutableMapOf<String, PlanetaryCondition>()

        val traditionalPlanets = listOf("Mercury", "Venus", "Mars", "Jupiter", "Saturn")
        for (name in traditionalPlanets) {
            val lon = eclipticLons[name] ?: continue

            // Condition proximity checks — cazimi → combust → under beams → clear
            val sepToSun = angularSeparation(lon, sunLon)
            var isCazimi = false
            var isCombust = false
            var isUnderBeams = false

            // The else-chain makes cazimi, combust and under-beams mutually exclusive, tested from
            // the tightest distance outward.
            if (sepToSun <= 17.0 / 60.0) {      // 17′ ≈ half of Sun's diameter
                isCazimi = true
            } else if (sepToSun <= 8.0) {
                isCombust = true
            } else if (sepToSun <= 15.0) {
                isUnderBeams = true
            }

            // Oriental / Occidental — the direction the planet lies from the Sun
            val signedDiff = normalizeDeg(lon - sunLon)
            // Measured eastward from the Sun. At exactly 0° or 180° the planet is neither oriental
            // nor occidental.
            val isOriental = signedDiff > 180.0
            val isOccidental = signedDiff > 0.0 && signedDiff < 180.0

            // Phasis — only when neither cazimi nor combust
            var phase: String? = null
            // The window is 15–20° inclusive. At exactly 15° the planet is both under the beams
            // and given a phase.
            if (!isCazimi && !isCombust && sepToSun >= 15.0 && sepToSun <= 20.0) {
                phase = if (isOriental) "Morning rising" else "Evening setting"
            }

            // Besiegement — Mars and Saturn both within 10° but located on
            // opposite sides of the planet (the malefics bracket it).
            val isBesieged = checkBesiegement(name, eclipticLons)
            val isBonified = checkBonification(name, eclipticLons)
            val isMaltreated = checkMaltreatment(name, eclipticLons)

            // Sect status
            val status = when {
                // The first match wins. Mercury gets mercurySect only when it matched none of the
                // four sect roles.
                name == sect.sectBenefic -> "Sect benefic"
                name == sect.contraSectBenefic -> "Contra-sect benefic"
                name == sect.sectMalefic -> "Sect malefic (less harmful)"
                name == sect.contraSectMalefic -> "Contra-sect malefic (most harmful)"
                name == "Mercury" -> sect.mercurySect
                else -> "Neutral"
            }

            result[name] = PlanetaryCondition(
                planet = name,
                sectStatus = status,
                isUnderBeams = isUnderBeams,
                isCombust = isCombust,
                isCazimi = isCazimi,
                isOriental = isOriental,
                isOccidental = isOccidental,
                phasis = phase,
                isBesieged = isBesieged,
                isBonified = isBonified,
                isMaltreated = isMaltreated
            )
        }
        return result
    }

    // ── Angular separation helper ─────────────────────────────────────────────

    fun angularSeparation(lon1: Double, lon2: Double): Double {
        // Both inputs are normalized before subtracting, and the result is folded to 0–180°.
        val diff = abs(normalizeDeg(lon1) - normalizeDeg(lon2))
        return if (diff > 180.0) 360.0 - diff else diff
    }

    /**
     * A planet is besieged when both traditional malefics (excluding the
     * planet itself) are within 10° of it, with at least one above and
     * one below (i.e., the malefics surround it east and west).
     */
    private fun checkBesiegement(planet: String, lons: Map<String, Double>): Boolean {
        val pLon = lons[planet] ?: return false
        val malefics = listOf("Mars", "Saturn").filter { it != planet }
        // Filtering removes the planet itself, so for Mars or Saturn only one malefic remains and
        // the result is always false.
        if (malefics.size < 2) return false   // safety — planet is Mars or Saturn
        val m1 = lons[malefics[0]] ?: return false
        val m2 = lons[malefics[1]] ?: return false

        // Check malefics are within 10° of the planet
        val m1close = angularSeparation(pLon, m1) < 10.0
        val m2close = angularSeparation(pLon, m2) < 10.0

        // Planet must be between the two malefics (surrounding it is
        // the "being hemmed in" meaning). We check if the planet lies
        // within the arc from m1 to m2 (shorter way around) AND both
        // malefics are within the 10° zone.
        val pNorm = normalizeDeg(pLon)
        val m1Norm = normalizeDeg(m1)
        val m2Norm = normalizeDeg(m2)
        // Tests whether the planet lies strictly inside the eastward arc from m1 to m2, and only
        // when that arc is under 180°. For example, m1 = 100, m2 = 110 and p = 105 give arc1 = 5 <
        // arc2 = 10.
        val arc1 = normalizeDeg(pNorm - m1Norm)   // positive: east of m1
        val arc2 = normalizeDeg(m2Norm - m1Norm)  // arc from m1 to m2
        val betweenEnds = (arc1 > 0.0 && arc1 < arc2 && arc2 < 180.0)

        // Also check the reverse: planet lies within the arc from m2 to m1
        val arc3 = normalizeDeg(m2Norm - pNorm)
        val arc4 = normalizeDeg(m1Norm - m2Norm)
        val betweenEnds2 = (arc3 > 0.0 && arc3 < arc4 && arc4 < 180.0)

        return (betweenEnds || betweenEnds2) && m1close && m2close
    }

    /** A planet is bonified when a traditional benefic is within 10°. */
    private fun checkBonification(planet: String, lons: Map<String, Double>): Boolean {
        val pLon = lons[planet] ?: return false
        // A benefic is not counted against itself, so Venus checks only Jupiter and Jupiter only
        // Venus.
        val benefics = listOf("Jupiter", "Venus").filter { it != planet }
        return benefics.any { b ->
            val bLon = lons[b] ?: return@any false
            angularSeparation(pLon, bLon) < 10.0
        }
    }

    /** A planet is maltreated when a traditional malefic is within 10°. */
    private fun checkMaltreatment(planet: String, lons: Map<String, Double>): Boolean {
        val pLon = lons[planet] ?: return false
        // A malefic is not counted against itself, so Mars checks only Saturn and Saturn only
        // Mars.
        val malefics = listOf("Mars", "Saturn").filter { it != planet }
        return malefics.any { m ->
            val mLon = lons[m] ?: return@any false
            angularSeparation(pLon, mLon) < 10.0
        }
    }

    /**
     * Stateless helpers for chart analysis from longitudes in degrees; sign indices count from Aries =
     * 0, so index = floor(lon / 30).
     */

    // ------------------------------------------------------------------
    // Vimshottari Dasha — 9 planet lords, total cycle = 120 years
    // ------------------------------------------------------------------

    // ------------------------------------------------------------------
    // Shadbala — simplified strength classification
    // ------------------------------------------------------------------

    /**
     * Sect analysis — diurnal vs nocturnal chart.
     * In a diurnal chart the Sun is the sect luminary, Jupiter the benefic and Saturn the malefic of sect.
     * In a nocturnal chart the Moon leads, with Venus as benefic and Mars as malefic of sect.
     * Mercury's sect follows whether it is a morning or evening star.
     */

    fun computeSectAnalysis(
        isDayChart: Boolean,
        eclipticLons: Map<String, Double>? = null
    ): SectAnalysis {
        val mercuryNote = if (eclipticLons != null) {
            val sunLon = eclipticLons["Sun"] ?: 0.0
            val mercLon = eclipticLons["Mercury"] ?: 0.0
            // A missing Sun or Mercury is read as 0°. Example: Sun 100°, Mercury 80° gives -20°,
            // which normalizes to 340°, so Mercury is a morning star. A difference of exactly 0°
            // or 180° counts as evening.
            val diff = normalizeDeg(mercLon - sunLon)
            // Mercury is diurnal (morning star) when it trails the Sun in longitude,
            // i.e. mercLon - sunLon normalizes to more than 180°; otherwise it is
            // an evening star and nocturnal.
            if (diff > 180.0) "Diurnal (morning star)" else "Nocturnal (evening star)"
        } else "Undetermined"

        // The partial benefic and partial malefic are the out-of-sect pair, i.e. the other chart's
        // benefic and malefic swapped in.
        return if (isDayChart) {
            SectAnalysis(true, "Sun", "Jupiter", "Saturn", "Venus", "Mars", mercuryNote)
        } else {
            SectAnalysis(false, "Moon", "Venus", "Mars", "Jupiter", "Saturn", mercuryNote)
        }
    }

    /**
     * Whole Sign Aspects — aspects counted by sign difference, not exact degrees.
     * Conjunction, sextile, square, trine and opposition are recognised.
     */
    data class WholeSignAspect(
        val planet1: String,
        val planet2: String,
        val aspectName: String,
        val sign1: String,
        val sign2: String,
        val isOvercoming: Boolean,   // planet2 in the 10th sign from planet1
        val isHurlingRays: Boolean,  // planet2 two to four signs ahead of planet1
    )

    fun computeWholeSignAspects(positions: Map<String, Double>): List<WholeSignAspect> {
        val results = mutableListOf<WholeSignAspect>()
        val names = positions.keys.toList()

        for (i in names.indices) {
            // Each unordered pair is visited once, in key-iteration order. Overcoming and hurling
            // rays are therefore judged only from planet1 toward planet2.
            for (j in i + 1 until names.size) {
                val p1 = names[i]; val p2 = names[j]
                val lon1 = positions[p1] ?: continue
                val lon2 = positions[p2] ?: continue
                // The clamp keeps the index within SIGN_NAMES whatever normalizeDeg yields at the
                // 360° boundary. Example: 95° gives index 3, Cancer.
                val sign1Idx = (normalizeDeg(lon1) / 30.0).toInt().coerceIn(0, 11)
                val sign2Idx = (normalizeDeg(lon2) / 30.0).toInt().coerceIn(0, 11)
                // Adding 12 keeps the remainder non-negative. Example: sign1 = 10, sign2 = 1 gives
                // (1 − 10 + 12) % 12 = 3, a square.
                val signDiff = (sign2Idx - sign1Idx + 12) % 12 // 0-11 range

                // Sign differences of 1, 5, 7 and 11 have no aspect, and the pair is skipped.
                val aspect = when (signDiff) {
                    0  -> "Conjunction"
                    2, 10 -> "Sextile"
                    3, 9  -> "Square"
                    4, 8  -> "Trine"      // Benefic aspect
                    6  -> "Opposition"
                    else -> null
                } ?: continue

                // Overcoming: planet2 is nine signs ahead of planet1
                val isOvercoming = signDiff == 9
                // Hurling rays: planet2 is two to four signs ahead of planet1
                val isHurlingRays = signDiff in 2..4

                results.add(WholeSignAspect(
                    planet1 = p1, planet2 = p2, aspectName = aspect,
                    sign1 = SIGN_NAMES[sign1Idx], sign2 = SIGN_NAMES[sign2Idx],
                    isOvercoming = isOvercoming, isHurlingRays = isHurlingRays,
                ))
            }
        }
        return results
    }

    // ------------------------------------------------------------------
    // Hermetic Lots — traditional Lots of Fortune, Necessity, Spirit
    // ------------------------------------------------------------------

    fun computeHermeticLots(
        ascendantLon: Double,
        sunLon: Double,
        moonLon: Double,
        lons: Map<String, Double>,  // must include Venus, Mars, Jupiter, Saturn, Mercury
        isDayChart: Boolean,
        ayanamsa: Double = 0.0,
    ): List<HermeticLot> {
        /**
         * All five of these must be present or the result is empty, even though Fortune and Spirit
         * would not need them.
         */
        val venusLon = lons["Venus"] ?: return emptyList()
        val marsLon = lons["Mars"] ?: return emptyList()
        val jupLon = lons["Jupiter"] ?: return emptyList()
        val satLon = lons["Saturn"] ?: return emptyList()
        val mercLon = lons["Mercury"] ?: return emptyList()

        /**
         * A night chart swaps the added and subtracted bodies of every lot, and its formula text
         * is marked "(night)".
         */
        return if (isDayChart) {
            listOf(
                hermeticLot(ayanamsa, "Lot of Fortune", ascendantLon, moonLon, sunLon, "Asc + Moon - Sun"),
                hermeticLot(ayanamsa, "Lot of Spirit", ascendantLon, sunLon, moonLon, "Asc + Sun - Moon"),
                hermeticLot(ayanamsa, "Lot of Eros", ascendantLon, venusLon, marsLon, "Asc + Venus - Mars"),
                hermeticLot(ayanamsa, "Lot of Necessity", ascendantLon, marsLon, venusLon, "Asc + Mars - Venus"),
                hermeticLot(ayanamsa, "Lot of Courage", ascendantLon, marsLon, mercLon, "Asc + Mars - Mercury"),
                hermeticLot(ayanamsa, "Lot of Victory", ascendantLon, jupLon, marsLon, "Asc + Jupiter - Mars"),
                hermeticLot(ayanamsa, "Lot of Nemesis", ascendantLon, satLon, marsLon, "Asc + Saturn - Mars"),
            )
        } else {
            listOf(
                hermeticLot(ayanamsa, "Lot of Fortune", ascendantLon, sunLon, moonLon, "Asc + Sun - Moon (night)"),
                hermeticLot(ayanamsa, "Lot of Spirit", ascendantLon, moonLon, sunLon, "Asc + Moon - Sun (night)"),
                hermeticLot(ayanamsa, "Lot of Eros", ascendantLon, marsLon, venusLon, "Asc + Mars - Venus (night)"),
                hermeticLot(ayanamsa, "Lot of Necessity", ascendantLon, venusLon, marsLon, "Asc + Venus - Mars (night)"),
                hermeticLot(ayanamsa, "Lot of Courage", ascendantLon, mercLon, marsLon, "Asc + Mercury - Mars (night)"),
                hermeticLot(ayanamsa, "Lot of Victory", ascendantLon, marsLon, jupLon, "Asc + Mars - Jupiter (night)"),
                hermeticLot(ayanamsa, "Lot of Nemesis", ascendantLon, marsLon, satLon, "Asc + Mars - Saturn (night)"),
            )
        }
    }

    private fun hermeticLot(
        ayanamsa: Double, name: String, ascendantLon: Double,
        plusLon: Double, minusLon: Double, formula: String,
    ): HermeticLot {
        // The result wraps into range. Example: Asc 10°, Moon 100°, Sun 200° gives −90°, which
        // becomes Fortune at 270°.
        val lon = normalizeDeg(ascendantLon + plusLon - minusLon)
        // The ayanamsa only changes the formatted zodiac text; absLon stays the unadjusted sum.
        return HermeticLot(name, lon, eclipticLonToZodiac(lon, ayanamsa), formula)
    }

    // ------------------------------------------------------------------
    // Planetary Significations — quick-reference cards
    // ------------------------------------------------------------------

    // ------------------------------------------------------------------
    // Vimshottari Dasha calculation
    // ------------------------------------------------------------------

    data class DashaPeriod(
        val level: String,         // "Mahadasha" or "Antardasha"
        val lordPlanet: String,
        val startDay: Double,
        val endDay: Double,
        val durationYears: Double,
    )

    /**
     * Compute Vimshottari Dasha at birth from Moon's sidereal longitude.
     * The birth Dasha lord is determined by the nakshatra ruler at Moon's position.
     * Returns two full cycles of Mahadashas, each followed by its Antardashas (sub-periods),
     * with days counted from birth.
     */
    fun computeVimshottariDasha(moonSiderealLon: Double): List<DashaPeriod> {
        // Each span is half-open [startDeg, endDeg), so a boundary such as 40.0 belongs to Rohini,
        // not Krittika. Anything not matched, including exactly 360 or a negative value, falls
        // back to Revati, so callers should pass a longitude already in [0, 360).
        val nk = NAKSHATRAS.firstOrNull { moonSiderealLon >= it.startDeg && moonSiderealLon < it.endDeg }
            ?: NAKSHATRAS.last()

        val startIndex = DASHA_SEQUENCE.indexOfFirst { it.first == nk.rulingPlanet }
        // When the nakshatra ruler has no entry in DASHA_SEQUENCE, no periods are returned at all.
        if (startIndex < 0) return emptyList()

        val posInNk = moonSiderealLon - nk.startDeg
        val nkSpan = nk.endDeg - nk.startDeg
        // Example: Moon at 45° is in Rohini (40 to 53.333), so fractionElapsed = 5 / 13.333 =
        // 0.375.
        val fractionElapsed = posInNk / nkSpan

        val periods = mutableListOf<DashaPeriod>()
        var currentDay = 0.0

        // Build 2 full cycles from birth
        for (cycle in 0..1) {
            for (i in DASHA_SEQUENCE.indices) {
                val idx = (startIndex + i) % DASHA_SEQUENCE.size
                val (planet, baseYears) = DASHA_SEQUENCE[idx]
                // Only the very first Mahadasha is shortened. It covers the unelapsed share of its
                // lord's years, so in the Rohini example the Moon period is 10 × 0.625 = 6.25
                // years. Every later period uses its full base years.
                val durationYears: Double = if (cycle == 0 && i == 0) {
                    baseYears * (1.0 - fractionElapsed) // partial for first
                } else {
                    baseYears
                }
                // Years become days with a 365.25-day year, so the 6.25-year example spans
                // 2282.8125 days.
                val durationDays = durationYears * 365.25
                val mahaStart = currentDay
                val mahaEnd = currentDay + durationDays

                // Each Mahadasha is added before its nine Antardashas, so the list interleaves
                // levels. Two cycles give 18 Mahadashas and 180 entries in total.
                periods.add(DashaPeriod("Mahadasha", planet, mahaStart, mahaEnd, durationYears))

                // Antardasha: sub-periods using all 9 planets starting from this one
                var antarStart = mahaStart
                for (j in DASHA_SEQUENCE.indices) {
                    val antarIdx = (idx + j) % DASHA_SEQUENCE.size
                    val (antarPlanet, antarBaseYears) = DASHA_SEQUENCE[antarIdx]
                    // Sub-periods scale from this Mahadasha's actual duration, including the
                    // shortened first one. In the example the Moon-Moon Antardasha is 6.25 × 10 /
                    // 120 ≈ 0.52 years.
                    val antarFraction = durationYears * (antarBaseYears / 120.0)
                    val antarDays = antarFraction * 365.25
                    val antarEnd = antarStart + antarDays
                    periods.add(DashaPeriod("Antardasha", antarPlanet, antarStart, antarEnd, antarFraction))
                    // Sub-periods are chained end to start. They begin at the Mahadasha start and
                    // run in sequence order from its own lord.
                    antarStart = antarEnd
                }

                // The next Mahadasha starts exactly where this one ends. Start and end days
                // therefore accumulate from birth (day 0) with no gaps.
                currentDay = mahaEnd
            }
        }

        return periods
    }

    // ------------------------------------------------------------------
    // Yoga Detection — traditional planetary combinations
    // ------------------------------------------------------------------

    data class YogaResult(
        val name: String,
        val category: String,        // e.g. "Raja", "Dhana"
        val planets: List<String>,
        val isActive: Boolean,
        val condition: String,       // human explanation
    )

    /**
     * Detect traditional yogas from sidereal planetary longitudes.
     * Yogas checked: Gajakesari, Chandra-Mangala, Budha-Aditya,
     * Parivartana, Neechabhanga Raja Yoga.
     */
    fun detectYogas(siderealLons: Map<String, Double>): List<YogaResult> {
        val yogas = mutableListOf<YogaResult>()
        /**
         * Without the Sun or Moon no yogas are checked and the list is empty. The other planets
         * only disable the yogas that need them.
         */
        val sun = siderealLons["Sun"] ?: return yogas
        val moon = siderealLons["Moon"] ?: return yogas
        val jup = siderealLons["Jupiter"]
        val mars = siderealLons["Mars"]
        val merc = siderealLons["Mercury"]
        val venus = siderealLons["Venus"]
        val sat = siderealLons["Saturn"]

        // --- Gajakesari Yoga (Raja): Jupiter in kendra from Moon ---
        if (jup != null) {
            val moonSign = (normalizeDeg(moon) / 30.0).toInt()
            val jupSign = (normalizeDeg(jup) / 30.0).toInt()
            val signDiff = (jupSign - moonSign + 12) % 12
            // Kendra means the same sign or the 4th, 7th or 10th from it, i.e. a sign difference
            // of 0, 3, 6 or 9.
            if (signDiff in listOf(0, 3, 6, 9)) {
                yogas.add(YogaResult(
                    "Gajakesari Yoga", "Raja", listOf("Moon", "Jupiter"), true,
                    "Jupiter in kendra from Moon. Confers wisdom, fame, and lasting fortune."
                ))
            }
        }

        // --- Chandra-Mangala Yoga (Dhana): Moon-Mars conjunction ---
        if (mars != null && angularSeparation(moon, mars) < 12.0) {
            yogas.add(YogaResult(
                "Chandra-Mangala Yoga", "Dhana", listOf("Moon", "Mars"), true,
                "Moon conjunct Mars. Confers wealth through enterprise and courage."
            ))
        }

        // --- Budha-Aditya Yoga (Raja): Sun-Mercury in same sign ---
        if (merc != null) {
            val sunSign = (normalizeDeg(sun) / 30.0).toInt()
            val mercSign = (normalizeDeg(merc) / 30.0).toInt()
            // Sharing a sign is not enough. Mercury must also be more than 3° from the Sun, which
            // the condition text treats as not combust.
            if (sunSign == mercSign && angularSeparation(sun, merc) > 3.0) {
                yogas.add(YogaResult(
                    "Budha-Aditya Yoga", "Raja", listOf("Sun", "Mercury"), true,
                    "Sun and Mercury in same sign (Mercury not combust). Intelligence, eloquence, and skill in arts."
                ))
            }
        }

        // --- Parivartana Yoga (Raja): Mutual exchange of signs ---
        val planetOccupant = mutableMapOf<String, Int>()
        for ((p, lon) in siderealLons) {
            // Only the seven classical planets take part in sign exchange and in the debilitation
            // check below. Other keys are ignored.
            if (p in listOf("Sun", "Moon", "Mercury", "Venus", "Mars", "Jupiter", "Saturn")) {
                planetOccupant[p] = ((normalizeDeg(lon) / 30.0).toInt()).coerceIn(0, 11)
            }
        }
        for (p1 in planetOccupant.keys) {
            for (p2 in planetOccupant.keys) {
                // Name ordering visits each pair once, so the output lists the alphabetically
                // earlier planet first.
                if (p1 >= p2) continue
                val s1 = planetOccupant[p1] ?: continue
                val s2 = planetOccupant[p2] ?: continue
                val dom1 = DOMICILE_RULERS[SIGN_NAMES[s1]]
                val dom2 = DOMICILE_RULERS[SIGN_NAMES[s2]]
                if (dom1 == p2 && dom2 == p1) {
                    yogas.add(YogaResult(
                        "Parivartana Yoga", "Raja", listOf(p1, p2), true,
                        "$p1 in ${SIGN_NAMES[s1]} (ruled by $p2) and $p2 in ${SIGN_NAMES[s2]} (ruled by $p1). Mutual exchange strengthens both planets."
                    ))
                }
            }
        }

        // --- Neechabhanga Raja Yoga: debilitated planet + dispositor in kendra ---
        val debilitated = mapOf(
            "Sun" to 6, "Moon" to 7, "Mercury" to 11, "Venus" to 5,
            "Mars" to 3, "Jupiter" to 9, "Saturn" to 0
        )
        /**
         * Fall indices follow SIGN_NAMES order: Sun 6 is Libra, Saturn 0 is Aries. They match
         * FALL_SIGNS.
         */
        for ((planet, fallSign) in debilitated) {
            val planetSign = planetOccupant[planet] ?: continue
            if (planetSign != fallSign) continue
            val dispositor = DOMICILE_RULERS[SIGN_NAMES[fallSign]] ?: continue
            // The dispositor counts only if its own longitude was supplied. Otherwise this planet
            // yields no yoga.
            val dispositorSign = planetOccupant[dispositor] ?: continue
            // Check if dispositor is in kendra from Moon
            val moonSign = (normalizeDeg(moon) / 30.0).toInt()
            // The kendra test is taken from the Moon's sign, not from the debilitated planet.
            val signDiff = (dispositorSign - moonSign + 12) % 12
            if (signDiff in listOf(0, 3, 6, 9)) {
                yogas.add(YogaResult(
                    "Neechabhanga Raja Yoga", "Raja", listOf(planet, dispositor), true,
                    "$planet debilitated in ${SIGN_NAMES[fallSign]}, but $dispositor (dispositor) is in kendra from Moon. Debilitation cancelled, great rise from humble beginnings."
                ))
            }
        }

        return yogas
    }

    // ------------------------------------------------------------------
    // Shadbala — planetary strength (simplified)
    // ------------------------------------------------------------------

    data class ShadbalaResult(
        val planet: String,
        val sthanaBala: Double,   // positional strength (0-1)
        val kalaBala: Double,     // temporal strength (0-1)
        val naisargikaBala: Double, // natural strength (0-1)
        val digBala: Double,      // aspect strength from nearby planets (0-1)
        val totalShadbala: Double, // sum (0-4)
        val classification: String, // "Strong", "Moderate", "Weak"
    )

    fun computeShadbala(
        siderealLons: Map<String, Double>,
        isDayChart: Boolean,
        jd: Double,
    ): Map<String, ShadbalaResult> {
        val results = mutableMapOf<String, ShadbalaResult>()
        val planets = listOf("Sun", "Moon", "Mercury", "Venus", "Mars", "Jupiter", "Saturn")

        for (planet in planets) {
            val lon = siderealLons[planet] ?: continue
            // Classification goes by sign alone. EXALTATION carries a degree, but only its sign is
            // read here.
            val signIdx = (normalizeDeg(lon) / 30.0).toInt().coerceIn(0, 11)
            val signName = SIGN_NAMES[signIdx]
            val degInSign = normalizeDeg(lon) % 30.0

            // Sthana Bala: own sign, exaltation, fall
            val sthanaBala = when {
                // Exaltation and own sign both score 1.0 and are checked before fall.
                EXALTATION[planet]?.first == signName -> 1.0
                DOMICILE_RULERS[signName] == planet -> 1.0
                FALL_SIGNS[planet] == signName -> 0.1
                else -> 0.5
            }

            // Kala Bala: day/night strength
            val kalaBala = when (planet) {
                "Sun", "Jupiter", "Saturn" -> if (isDayChart) 0.8 else 0.4
                "Moon", "Venus", "Mars" -> if (!isDayChart) 0.8 else 0.4
                "Mercury" -> 0.6
                else -> 0.5
            }

            // Naisargika Bala: natural strength
            val naisargikaBala = NAISARGIKA_BALA[planet] ?: 0.5

            // Drig Bala: close benefics (Jupiter, Venus) add, other close planets subtract
            var drigBala = 0.5
            for (other in planets) {
                if (other == planet) continue
                val otherLon = siderealLons[other] ?: continue
                if (angularSeparation(lon, otherLon) < 15.0) {
                    // Each planet within 15° adjusts the score once: Jupiter or Venus add 0.15,
                    // and any other planet takes off 0.1. Example: Mars near both Jupiter and
                    // Saturn gives 0.5 + 0.15 − 0.1 = 0.55.
                    drigBala += if (other in listOf("Jupiter", "Venus")) 0.15 else -0.1
                }
            }
            // The clamp keeps this term in [0, 1], so many close planets cannot push the total
            // below zero or above 4.
            drigBala = drigBala.coerceIn(0.0, 1.0)

            // Example: the Sun alone in Aries in a day chart scores 1.0 + 0.8 + 1.0 + 0.5 = 3.3,
            // which is Strong.
            val total = sthanaBala + kalaBala + naisargikaBala + drigBala
            val classification = when {
                total >= 2.8 -> "Strong"
                total >= 2.0 -> "Moderate"
                else -> "Weak"
            }

            results[planet] = ShadbalaResult(
                planet, sthanaBala, kalaBala, naisargikaBala, drigBala, total, classification
            )
        }

        return results
    }

    /**
     * Compute nakshatra position for each planet from its sidereal longitude.
     */
    fun computeAllNakshatras(siderealLons: Map<String, Double>): List<NakshatraPosition> {
        // Returns one position per map entry, in the map's iteration order. An empty map gives an
        // empty list.
        return siderealLons.map { (name, lon) ->
            val normLon = normalizeDeg(lon)
            // If no range contains normLon, the last nakshatra is used, so every planet still gets
            // a result.
            val nk = NAKSHATRAS.firstOrNull { normLon >= it.startDeg && normLon < it.endDeg }
                ?: NAKSHATRAS.last()
            val padaDeg = 3.333  // each of the 4 padas spans 3.333°
            // Pada is the 1-based quarter of the nakshatra. For example, an offset of 7.0° gives
            // 7.0 / 3.333 = 2.1, so index 2 and pada 3. The clamp keeps offsets at or past 13.332°
            // in pada 4.
            val pada = ((normLon - nk.startDeg) / padaDeg).toInt().coerceIn(0, 3) + 1
            NakshatraPosition(name, nk.name, pada, nk.rulingPlanet, nk.deity)
        }
    }

    // ======================== JYOTISH DRISHTI (SIDEREAL ASPECTS) ========================

    /**
     * Jyotish uses sign-based aspects — not degree-based like Western astrology.
     *
     * All planets aspect the 7th sign (direct opposition by sign position).
     * Saturn additionally aspects the 3rd and 10th signs (special aspects).
     * Mars additionally aspects the 4th and 8th signs.
     * Jupiter additionally aspects the 5th and 9th signs.
     */
    fun computeJyotishDrishti(siderealLons: Map<String, Double>): List<JyotishAspect> {
        val results = mutableListOf<JyotishAspect>()
        // Keys outside these seven are ignored and are never aspect targets either.
        val planets = siderealLons.keys.filter { it in listOf("Sun","Moon","Mercury","Venus","Mars","Jupiter","Saturn") }

        for (planet in planets) {
            val lon = siderealLons[planet] ?: continue
            // Uses 30° signs, so 95° gives index 3. The clamp keeps the index within SIGN_NAMES.
            val fromSignIdx = (normalizeDeg(lon) / 30.0).toInt().coerceIn(0, 11)
            val fromSign = SIGN_NAMES[fromSignIdx]

            // 7th aspect — every planet (inclusive counting: 7th sign from = +6 offset)
            val seventhOffset = 6
            // The index wraps past the last sign, so sign 8 gives (8 + 6) % 12 = 2.
            val seventhSignIdx = (fromSignIdx + seventhOffset) % 12
            for (target in planets) {
                if (target == planet) continue
                val tLon = siderealLons[target] ?: continue
                val tSignIdx = (normalizeDeg(tLon) / 30.0).toInt().coerceIn(0, 11)
                if (tSignIdx == seventhSignIdx)
                    results.add(JyotishAspect(planet, target, "7th", fromSign, SIGN_NAMES[tSignIdx]))
            }

            // Special aspects (planet-specific, in addition to 7th)
            val specials: List<Pair<Int, String>> = when (planet) {
                "Saturn" -> listOf(2 to "3rd (Saturn)", 9 to "10th (Saturn)")
                "Mars" -> listOf(3 to "4th (Mars)", 7 to "8th (Mars)")
                "Jupiter" -> listOf(4 to "5th (Jupiter)", 8 to "9th (Jupiter)")
                else -> emptyList()
            }
            for ((offset, label) in specials) {
                // offset is 0-based: 1st house = 0, 3rd house = 2, etc.
                val specialSignIdx = (fromSignIdx + offset) % 12
                for (target in planets) {
                    if (target == planet) continue
                    val tLon = siderealLons[target] ?: continue
                    val tSignIdx = (normalizeDeg(tLon) / 30.0).toInt().coerceIn(0, 11)
                    if (tSignIdx == specialSignIdx)
                        results.add(JyotishAspect(planet, target, label, fromSign, SIGN_NAMES[tSignIdx]))
                }
            }
        }
        // Each direction of a mutual aspect is listed as its own entry. The list is empty when no
        // target falls in an aspected sign.
        return results
    }

    data class AspectData(
        val planet1: String,
        val planet2: String,
        val aspectName: String,
        val aspectSymbol: String,
        val exactAngle: Double,
        val actualSeparation: Double,
        val orb: Double,
        val isApplying: Boolean,
        val strength: Double
    )

    data class DignityInfo(
        val planet: String,
        val dignities: List<String>
    )

    data class EnochDate(
        val month: Int,
        val day: Int,
        val monthName: String,
        val season: String,
        val dayOfYear: Int,
        val gate: Int
    )

    data class HermeticLot(
        val name: String,
        val longitude: Double,
        val zodiacPosition: ZodiacPosition,
        val formula: String
    )

    data class NakshatraInfo(
        val id: Int,
        val name: String,
        val startDeg: Double,
        val endDeg: Double,
        val rulingPlanet: String,
        val deity: String,
        val gana: String,
        val dashaYears: Double
    )

    data class LunarPosition(
        val raDeg: Double,
        val decDeg: Double,
        val eclipticLonDeg: Double,
        val eclipticLatDeg: Double,
        val distanceKm: Double,
        val illumination: Double,
        val phaseAngleDeg: Double,
        val ageDays: Double
    )

    /**
     * Nothing here checks the range of pada, so any Int the caller passes is kept as is.
     */
    data class NakshatraPosition(
        val planet: String,
        val nakshatra: String,
        val pada: Int,
        val ruler: String,
        val deity: String
    )

    /**
     * Two aspects are equal only when all five strings match exactly, case included, so the same
     * pair given in reverse order counts as a different aspect.
     */
    data class JyotishAspect(val planet: String, val targetPlanet: String, val aspectType: String, val signFrom: String, val signTo: String)

    /**
     * Holds only nested data classes, whose equality compares every constructor field.
     */

    /**
     * Ecliptic coordinates default to 0.0, so a position built without them reads as longitude and
     * latitude zero, which cannot be told apart from a real value at 0°.
     */
    data class PlanetaryPosition(
        val name: String,
        val raDeg: Double, // Right Ascension in degrees
        val decDeg: Double, // Declination in degrees
        val magnitude: Double, // Apparent visual magnitude
        val distanceAu: Double, // Distance from Earth in Astronomical Units
        val distanceSunAu: Double, // Distance from Sun in Astronomical Units
        val elongationDeg: Double, // Elongation from the Sun in degrees
        val illumination: Double, // Illuminated fraction of the planet

        val eclipticLonDeg: Double = 0.0, // Ecliptic Longitude in degrees
        val eclipticLatDeg: Double = 0.0, // Ecliptic Latitude in degrees
    )

    /**
     * Only phasis may be null; every flag is a plain Boolean, so each one must be decided when the
     * object is built.
     */
    data class PlanetaryCondition(
        val planet: String,
        val sectStatus: String,
        val isUnderBeams: Boolean,
        val isCombust: Boolean,
        val isCazimi: Boolean,
        val isOriental: Boolean,
        val isOccidental: Boolean,
        val phasis: String?,
        val isBesieged: Boolean,
        val isBonified: Boolean,
        val isMaltreated: Boolean
    )

    data class SectAnalysis(
        val isDayChart: Boolean,
        val sectLight: String,
        val sectBenefic: String,
        val sectMalefic: String,
        val contraSectBenefic: String,
        val contraSectMalefic: String,
        val mercurySect: String
    )

    /**
     * Nested data classes are not inner, so they can be created without an OfflineEphemeris instance.
     */

    // Value types that describe ephemeris results: shadbala strengths, solar position,
    // star colour, whole-sign aspects, yoga results and zodiac positions.

    /**
     * Nothing here derives sign, degree or minute from absoluteDegree, so whoever builds this must
     * keep them consistent.
     */
    data class ZodiacPosition(val signIndex: Int, val signName: String, val signSymbol: String, val degreeInSign: Int, val minuteInDegree: Int, val absoluteDegree: Double)

}
