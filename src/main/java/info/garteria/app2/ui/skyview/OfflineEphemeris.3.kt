package info.garteria.app2.ui.skyview

import kotlin.math.abs

object OfflineEphemeris {

    // ── Zodiac sign names and symbols ────────────────────────────────────────
    val SIGN_NAMES = arrayOf(
        "Aries", "Taurus", "Gemini", "Cancer",
        "Leo", "Virgo", "Libra", "Scorpio",
        "Sagittarius", "Capricorn", "Aquarius", "Pisces"
    )
    /**
     * Same order as SIGN_NAMES; both arrays are read with the same sign index.
     */
    val SIGN_SYMBOLS = arrayOf("♈", "♉", "♊", "♋", "♌", "♍", "♎", "♏", "♐", "♑", "♒", "♓")

    /**
     * Sun, Moon and any other name not listed here fall back to a 5.0° orb in computeAspects.
     */
    private val PLANET_ORBS = mapOf(
        "Mercury" to 8.0, "Venus" to 8.0, "Mars" to 8.0,
        "Jupiter" to 10.0, "Saturn" to 10.0, "Uranus" to 4.0,
        "Neptune" to 4.0, "Pluto" to 4.0
    )

    private val MAJOR_ASPECTS = arrayOf(
        Triple("Conjunction", "☌", 0.0), Triple("Sextile", "⚹", 60.0),
        Triple("Square", "□", 90.0), Triple("Trine", "△", 120.0),
        Triple("Opposition", "☍", 180.0)
    )

    // Planets that appear retrograde in the sky (excludes Sun/Moon)
    private val RETROGRADE_CAPABLE = setOf(
        "Mercury", "Venus", "Mars", "Jupiter", "Saturn",
        "Uranus", "Neptune", "Pluto"
    )

    // ── Traditional planetary dignities ───────────────────────────────────────

    /**
     * Domicile rulers — planets "at home" in a sign.
     */
    private val DOMICILE_RULERS = mapOf(
        "Aries" to "Mars", "Taurus" to "Venus", "Gemini" to "Mercury",
        "Cancer" to "Moon", "Leo" to "Sun", "Virgo" to "Mercury",
        "Libra" to "Venus", "Scorpio" to "Mars", "Sagittarius" to "Jupiter",
        "Capricorn" to "Saturn", "Aquarius" to "Saturn", "Pisces" to "Jupiter"
    )

    /**
     * Exaltations — planets in the sign where they express their
     * highest, purest potential. Each has a specific degree of
     * maximum exaltation.
     */
    private val EXALTATION = mapOf(
        "Sun" to ("Aries" to 19),
        "Moon" to ("Taurus" to 3),
        "Mercury" to ("Virgo" to 15),
        "Venus" to ("Pisces" to 27),
        "Mars" to ("Capricorn" to 28),
        "Jupiter" to ("Cancer" to 15),
        "Saturn" to ("Libra" to 21)
    )

    /** Detriment — planets in the sign opposite their domicile. */
    private val DETRIMENT_SIGNS = mapOf(
        "Sun" to "Aquarius", "Moon" to "Capricorn", "Mercury" to listOf("Sagittarius", "Pisces"),
        "Venus" to "Aries", "Mars" to "Libra", "Jupiter" to "Gemini", "Saturn" to "Cancer"
    )

    /** Fall — planets in the sign opposite their exaltation. */
    private val FALL_SIGNS = mapOf(
        "Sun" to "Libra", "Moon" to "Scorpio", "Mercury" to "Pisces",
        "Venus" to "Virgo", "Mars" to "Cancer", "Jupiter" to "Capricorn", "Saturn" to "Aries"
    )

    /** Triplicity rulers (day/night for each element) */
    private val TRIPLICITY_DAY = mapOf(
        "Fire" to "Sun", "Earth" to "Venus", "Air" to "Saturn", "Water" to "Mars"
    )
    /**
     * Keyed by the element names used in SIGN_ELEMENTS.
     */
    private val TRIPLICITY_NIGHT = mapOf(
        "Fire" to "Jupiter", "Earth" to "Moon", "Air" to "Mercury", "Water" to "Venus"
    )

    /** Egyptian terms for each sign — (ruler, end degree) */
    private val EGYPTIAN_TERMS = mapOf(
        "Aries" to listOf("Jupiter" to 6, "Venus" to 12, "Mercury" to 20, "Mars" to 25, "Saturn" to 30),
        "Taurus" to listOf("Venus" to 8, "Mercury" to 15, "Jupiter" to 22, "Mars" to 27, "Saturn" to 30),
        "Gemini" to listOf("Mercury" to 6, "Jupiter" to 12, "Venus" to 17, "Saturn" to 24, "Mars" to 30),
        "Cancer" to listOf("Mars" to 7, "Venus" to 13, "Mercury" to 19, "Jupiter" to 26, "Saturn" to 30),
        "Leo" to listOf("Jupiter" to 6, "Venus" to 11, "Saturn" to 18, "Mercury" to 24, "Mars" to 30),
        "Virgo" to listOf("Mercury" to 7, "Venus" to 17, "Jupiter" to 21, "Mars" to 28, "Saturn" to 30),
        "Libra" to listOf("Saturn" to 6, "Mercury" to 14, "Jupiter" to 21, "Venus" to 28, "Mars" to 30),
        "Scorpio" to listOf("Mars" to 7, "Venus" to 11, "Mercury" to 19, "Jupiter" to 24, "Saturn" to 30),
        "Sagittarius" to listOf("Jupiter" to 12, "Venus" to 17, "Mercury" to 21, "Saturn" to 26, "Mars" to 30),
        "Capricorn" to listOf("Mercury" to 7, "Jupiter" to 14, "Venus" to 22, "Saturn" to 26, "Mars" to 30),
        "Aquarius" to listOf("Mercury" to 7, "Venus" to 14, "Jupiter" to 20, "Mars" to 26, "Saturn" to 30),
        "Pisces" to listOf("Venus" to 12, "Jupiter" to 16, "Mars" to 19, "Mercury" to 28, "Saturn" to 30)
    )

    /** Decan (face) rulers */
    private val FACE_RULERS = mapOf(
        "Aries" to listOf("Mars", "Sun", "Jupiter"),
        "Taurus" to listOf("Venus", "Mercury", "Saturn"),
        "Gemini" to listOf("Mercury", "Moon", "Venus"),
        "Cancer" to listOf("Moon", "Mars", "Jupiter"),
        "Leo" to listOf("Saturn", "Jupiter", "Mars"),
        "Virgo" to listOf("Sun", "Venus", "Mercury"),
        "Libra" to listOf("Moon", "Saturn", "Jupiter"),
        "Scorpio" to listOf("Mars", "Mercury", "Sun"),
        "Sagittarius" to listOf("Jupiter", "Venus", "Saturn"),
        "Capricorn" to listOf("Mercury", "Jupiter", "Venus"),
        "Aquarius" to listOf("Saturn", "Mercury", "Moon"),
        "Pisces" to listOf("Venus", "Moon", "Mars")
    )

    /** Element mapping for signs */
    private val SIGN_ELEMENTS = mapOf(
        "Aries" to "Fire", "Leo" to "Fire", "Sagittarius" to "Fire",
        "Taurus" to "Earth", "Virgo" to "Earth", "Capricorn" to "Earth",
        "Gemini" to "Air", "Libra" to "Air", "Aquarius" to "Air",
        "Cancer" to "Water", "Scorpio" to "Water", "Pisces" to "Water"
    )

  
    // ── Enoch sacred calendar reference ──────────────────────────────────────
    // Enoch begins at the vernal equinox (~March 20).
    // The year is exactly 364 days = 4 quarters × 91 days.
    // Each quarter: 3 months of exactly 30 days each = 90 days + 1 intercalary day.

    private val ENOCH_MONTH_NAMES = listOf(
        "First Month", "Second Month", "Third Month",
        "Fourth Month", "Fifth Month", "Sixth Month",
        "Seventh Month", "Eighth Month", "Ninth Month",
        "Tenth Month", "Eleventh Month", "Twelfth Month"
    )

    /**
     * Indexed by the 0–3 season computed in enochDate.
     */
    private val ENOCH_SEASONS = listOf(
        "First Season (Spring Equinox)",
        "Second Season (Summer Solstice)",
        "Third Season (Fall Equinox)",
        "Fourth Season (Winter Solstice)"
    )

    // ── Nakshatras — 27 lunar mansions, 13°20′ each ──────────────────────────
    val NAKSHATRAS = listOf(
        NakshatraInfo("Ashwini", 0.0, 13.333, "Ketu", "Beginnings, healing, swift action"),
        NakshatraInfo("Bharani", 13.333, 26.667, "Venus", "Transformation, discipline"),
        NakshatraInfo("Krittika", 26.667, 40.0, "Sun", "Purification, cutting away, determination"),
        NakshatraInfo("Rohini", 40.0, 53.333, "Moon", "Growth, culture, stability"),
        NakshatraInfo("Mrigashira", 53.333, 66.667, "Mars", "Searching, gentle travel"),
        NakshatraInfo("Ardra", 66.667, 80.0, "Rahu", "Disruption, storm clearing"),
        NakshatraInfo("Punarvasu", 80.0, 93.333, "Jupiter", "Renewal, restoration"),
        NakshatraInfo("Pushya", 93.333, 106.667, "Saturn", "Nourishment, protection"),
        NakshatraInfo("Ashlesha", 106.667, 120.0, "Mercury", "Kundalini, mystical wisdom"),
        NakshatraInfo("Magha", 120.0, 133.333, "Ketu", "Ancestral power, royal dignity"),
        NakshatraInfo("Purva Phalguni", 133.333, 146.667, "Venus", "Pleasure, creative power"),
        NakshatraInfo("Uttara Phalguni", 146.667, 160.0, "Sun", "Patronage, contracts, fulfillment"),
        NakshatraInfo("Hasta", 160.0, 173.333, "Moon", "Skill, manifestation"),
        NakshatraInfo("Chitra", 173.333, 186.667, "Mars", "Brilliance, design"),
        NakshatraInfo("Swati", 186.667, 200.0, "Rahu", "Independence, dispersal"),
        NakshatraInfo("Vishakha", 200.0, 213.333, "Jupiter", "Determination, victory"),
        NakshatraInfo("Anuradha", 213.333, 226.667, "Saturn", "Devotion, friendship"),
        NakshatraInfo("Jyeshtha", 226.667, 240.0, "Mercury", "Seniority, protection"),
        NakshatraInfo("Mula", 240.0, 253.333, "Ketu", "Root cause, foundation"),
        NakshatraInfo("Purva Ashadha", 253.333, 266.667, "Venus", "Invincibility, purification"),
        NakshatraInfo("Uttara Ashadha", 266.667, 280.0, "Sun", "Universal victory, lasting achievement"),
        NakshatraInfo("Shravana", 280.0, 293.333, "Moon", "Learning, listening"),
        NakshatraInfo("Dhanishta", 293.333, 306.667, "Mars", "Abundance, rhythm"),
        NakshatraInfo("Shatabhisha", 306.667, 320.0, "Rahu", "Healing, secrecy"),
        NakshatraInfo("Purva Bhadrapada", 320.0, 333.333, "Jupiter", "Transformation, intensity"),
        NakshatraInfo("Uttara Bhadrapada", 333.333, 346.667, "Saturn", "Depth, wisdom, patience"),
        NakshatraInfo("Revati", 346.667, 360.0, "Mercury", "Completion, journeys, nourishment")
    )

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
                            if (lon1 > lon2) relativeSpeed < 0 else relativeSpeed > 0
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
        val maxRadius = 12450.0
        // The height is 6216 at radius 0 and 0 at 12450, and goes negative beyond that. For
        // example, radius 6225 (t = 0.5) gives 4662.
        val t = radiusMiles / maxRadius
        return 6216.0 * (1.0 - t * t)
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
            sunGate   = gate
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
                planetName = name,
                sectStatus = status,
                isUnderBeams = isUnderBeams,
                isCombust = isCombust,
                isCazimi = isCazimi,
                isOriental = isOriental,
                isOccidental = isOccidental,
                phase = phase,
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

}
