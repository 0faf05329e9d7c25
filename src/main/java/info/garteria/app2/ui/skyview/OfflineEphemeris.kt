package info.garteria.app2.ui.skyview

/**
 * Pure-Kotlin offline planetary position calculator based on Keplerian
 * orbital elements.
 */
object OfflineEphemeris {

    // ── Orbital elements per planet (J2000.0 epoch) ────────────────────────
    // Each element is given with its rate per Julian century.
    private data class OrbitalElements(
        val l0: Double,   // mean longitude at epoch (deg)
        val n: Double,    // mean longitude rate (deg per Julian century)
        val a: Double,    // semi-major axis (AU)
        val aDot: Double, // semi-major axis rate
        val e: Double,    // eccentricity
        val eDot: Double, // eccentricity rate
        val i: Double,    // inclination (deg)
        val iDot: Double,
        val omega: Double,  // longitude of ascending node at J2000
        val omegaDot: Double,
        val w: Double,    // longitude of perihelion at J2000
        val wDot: Double,
        val b: Double,
        val extra: Double
    )

    /**
     * Each angle is its J2000.0 value plus its rate times the Julian centuries since that epoch.
     * For Mercury at 0.01 centuries: 252.2509 + 149472.6746 × 0.01 = 1746.9776, which is 306.9776
     * degrees after reducing modulo 360. Keys are planet names shared with the other tables. There
     * is no entry for Sun or Moon, and Earth is kept apart in EARTH_ELEMENTS.
     */
    private val PLANET_ELEMENTS = mapOf(
        "Mercury" to OrbitalElements(
            l0 = 252.2509, n = 149472.6746, a = 0.3871,
            aDot = 0.0, e = 0.20563, eDot = 0.000002,
            i = 7.005, iDot = -0.006,
            omega = 48.331, omegaDot = -0.1254,
            w = 77.456, wDot = 0.1588,
            b = -0.42, extra = 3.8
        ),
        "Venus" to OrbitalElements(
            l0 = 181.9798, n = 58517.8157, a = 0.72333,
            aDot = 0.0, e = 0.00677, eDot = -0.000004,
            i = 3.3947, iDot = -0.0008,
            omega = 76.680, omegaDot = -0.2780,
            w = 131.564, wDot = 0.0048,
            b = -4.4, extra = 0.09
        ),
        "Mars" to OrbitalElements(
            l0 = 355.4330, n = 19140.2993, a = 1.52368,
            aDot = 0.0, e = 0.09340, eDot = 0.00009,
            i = 1.8497, iDot = -0.0013,
            omega = 49.559, omegaDot = -0.2950,
            w = 336.060, wDot = 0.4439,
            b = -1.52, extra = 1.6
        ),
        "Jupiter" to OrbitalElements(
            l0 = 34.3515, n = 3034.9057, a = 5.20260,
            aDot = 0.0, e = 0.04849, eDot = 0.000163,
            i = 1.3033, iDot = -0.0019,
            omega = 100.464, omegaDot = 0.1768,
            w = 14.331, wDot = 0.2155,
            b = -9.4, extra = 0.5
        ),
        "Saturn" to OrbitalElements(
            l0 = 50.0774, n = 1222.1138, a = 9.55490,
            aDot = 0.0, e = 0.05551, eDot = -0.000346,
            i = 2.4889, iDot = 0.0025,
            omega = 113.665, omegaDot = -0.2524,
            w = 93.057, wDot = 0.5765,
            b = -8.88, extra = 4.4
        ),
        "Uranus" to OrbitalElements(
            l0 = 314.0550, n = 428.4677, a = 19.21840,
            aDot = 0.0, e = 0.04630, eDot = -0.000003,
            i = 0.7732, iDot = 0.0001,
            omega = 74.006, omegaDot = 0.0521,
            w = 173.005, wDot = 0.0174,
            b = -7.19, extra = 0.002
        ),
        "Neptune" to OrbitalElements(
            l0 = 304.3487, n = 218.4862, a = 30.11040,
            aDot = 0.0, e = 0.00899, eDot = 0.000001,
            i = 1.7700, iDot = -0.0093,
            omega = 131.784, omegaDot = -0.0061,
            w = 48.120, wDot = 0.0060,
            b = -6.87, extra = 0.001
        )
    )

    // Earth elements for geocentric conversion
    private val EARTH_ELEMENTS = OrbitalElements(
        l0 = 100.4664, n = 35999.3729, a = 1.00000,
        aDot = 0.0, e = 0.01671, eDot = -0.00004,
        i = 0.0, iDot = 0.0,
        omega = 0.0, omegaDot = 0.0,
        w = 102.937, wDot = 0.3225,
        b = 0.0, extra = 0.0
    )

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
    data class NakshatraInfo(
        val id: Int, val name: String, val start: Double, val end: Double,
        val lord: String, val deity: String, val nature: String, val spanDays: Double
    )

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

    // ── Planetary symbols ─────────────────────────────────────────────────
    private val PLANET_SYMBOLS = mapOf(
        "Sun" to "☉", "Moon" to "☽", "Mercury" to "☿",
        "Venus" to "♀", "Mars" to "♂", "Jupiter" to "♃", "Saturn" to "♄",
        "Uranus" to "♅", "Neptune" to "♆"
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

}
