package info.garteria.app2.ui.skyview

/**
 * Stateless helpers for chart analysis from longitudes in degrees; sign indices count from Aries =
 * 0, so index = floor(lon / 30).
 */
object OfflineEphemeris {

    // ------------------------------------------------------------------
    // Vimshottari Dasha — 9 planet lords, total cycle = 120 years
    // ------------------------------------------------------------------

    private val DASHA_SEQUENCE = listOf(
        "Sun" to 6.0, "Moon" to 10.0, "Mars" to 7.0,
        "Mercury" to 17.0, "Jupiter" to 16.0, "Venus" to 20.0,
        "Saturn" to 19.0, "Mercury_North" to 7.0, "Ketu" to 17.0
    )

    // ------------------------------------------------------------------
    // Shadbala — simplified strength classification
    // ------------------------------------------------------------------

    // Naisargika Bala (natural strength ranking, 0-1 scale)
    private val NAISARGIKA_BALA = mapOf(
        "Sun" to 1.00, "Moon" to 0.86, "Venus" to 0.71, "Jupiter" to 0.57,
        "Mercury" to 0.43, "Mars" to 0.29, "Saturn" to 0.14
    )

    /**
     * Sect analysis — diurnal vs nocturnal chart.
     * In a diurnal chart the Sun is the sect luminary, Jupiter the benefic and Saturn the malefic of sect.
     * In a nocturnal chart the Moon leads, with Venus as benefic and Mars as malefic of sect.
     * Mercury's sect follows whether it is a morning or evening star.
     */
    data class SectAnalysis(
        val isDiurnal: Boolean,
        val luminary: String,   // "Sun" or "Moon"
        val benefic: String,    // "Jupiter" or "Venus"
        val malefic: String,    // "Saturn" or "Mars"
        val partialBenefic: String, // "Venus" or "Jupiter" (opposite of benefic)
        val partialMalefic: String, // "Mars" or "Saturn" (opposite of malefic)
        val mercuryNote: String,
    )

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

    data class HermeticLot(
        val name: String,
        val absLon: Double,       // ecliptic longitude
        val zodiacPos: String,    // formatted position string
        val formula: String,      // traditional formula
    )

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

    data class PlanetarySignification(
        val planet: String,
        val element: String,
        val triplicity: String,
        val sect: String,
        val nature: String,
        val body: String,
        val significations: String,
        val exaltation: String,
        val fall: String,
        val favorableSigns: String,
        val likesHouses: String,
    )

    val PLANETARY_SIGNIFICATIONS = listOf(
        PlanetarySignification("Sun", "Fire", "Leo", "Diurnal", "Benefic", "Heart",
            "Vitality, authority, father, government, kingship, soul, bone marrow",
            "Aries (19°)", "Libra (19°)",
            "Leo, Aries, Sagittarius", "10th (altius)"),
        PlanetarySignification("Moon", "Water", "Cancer", "Nocturnal", "Benefic", "Breast",
            "Mind, mother, emotions, public, travel, food, nectar, pearls",
            "Taurus (3°)", "Scorpio (3°)",
            "Cancer, Taurus, Pisces", "4th (conjunctus)"),
        PlanetarySignification("Mars", "Fire", "Leo", "Diurnal", "Malefic", "Gallbladder",
            "Energy, courage, war, blood, athletes, brothers, power, red goods",
            "Capricorn (28°)", "Cancer (28°)",
            "Aries, Scorpio, Leo", "6th (pejor)"),
        PlanetarySignification("Mercury", "Earth", "Capricorn", "Diurnal (morning) / Nocturnal (evening)", "Producer (contextual)", "Nervous system",
            "Intellect, commerce, writing, speech, arts, accounts, students",
            "Virgo (15°)", "Pisces (15°)",
            "Gemini, Virgo, Libra", "10th (albus)"),
        PlanetarySignification("Jupiter", "Air", "Sagittarius", "Diurnal", "Benefic", "Liver",
            "Expansion, long journeys, law, church, fortune, optimism",
            "Cancer (15°)", "Capricorn (15°)",
            "Sagittarius, Pisces, Cancer", "9th (summus bonum)"),
        PlanetarySignification("Venus", "Earth", "Taurus", "Nocturnal", "Benefic", "Reproductive",
            "Love, pleasure, marriage, music, arts, wealth, false imagination",
            "Pisces (27°)", "Virgo (27°)",
            "Libra, Taurus, Pisces", "8th (latitudo)"),
        PlanetarySignification("Saturn", "Air", "Aquarius", "Nocturnal", "Malefic", "Skeleton",
            "Discipline, limitation, old age, death, obstacles, hard labor, time",
            "Libra (21°)", "Aries (21°)",
            "Capricorn, Aquarius", "12th (profundum)"),
        PlanetarySignification("Rahu (Nodd)", "—", "—", "Diurnal", "Malefic", "Mind",
            "Insatiable desire, obsession, foreign, machines, drugs, unconventional",
            "Aries (0°)", "Libra (0°)",
            "Gemini, Virgo", "11th (intermedium)"),
        PlanetarySignification("Ketu (Nodd)*", "—", "—", "Nocturnal", "Malefic", "Mind",
            "Detachment, spirituality, liberation, mysteries, healing (Jyotish)",
            "Pisces/Aries (0°)", "Virgo/Libra (0°)",
            "Scorpio, Pisces", "3rd (aquosum)"),
    )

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

    private val SIGN_NAMES = arrayOf("Aries","Taurus","Gemini","Cancer","Leo","Virgo","Libra","Scorpio","Sagittarius","Capricorn","Aquarius","Pisces")
    /**
     * These are 27 spans of 13⅓°, with bounds rounded to three decimals. Each span's end equals
     * the next span's start, so lookups leave no gaps.
     */
    private val NAKSHATRAS = listOf(
        NakshatraInfo("Ashwini","Ketu",0.0,13.333),NakshatraInfo("Bharani","Venus",13.333,26.667),
        NakshatraInfo("Krittika","Sun",26.667,40.0),NakshatraInfo("Rohini","Moon",40.0,53.333),
        NakshatraInfo("Mrigashirsha","Mars",53.333,66.667),NakshatraInfo("Ardra","Rahu",66.667,80.0),
        NakshatraInfo("Punarvasu","Jupiter",80.0,93.333),NakshatraInfo("Pushya","Saturn",93.333,106.667),
        NakshatraInfo("Ashlesha","Mercury",106.667,120.0),NakshatraInfo("Magha","Ketu",120.0,133.333),
        NakshatraInfo("Purva Phalguni","Venus",133.333,146.667),NakshatraInfo("Uttara Phalguni","Sun",146.667,160.0),
        NakshatraInfo("Hasta","Moon",160.0,173.333),NakshatraInfo("Chitra","Mars",173.333,186.667),
        NakshatraInfo("Swati","Rahu",186.667,200.0),NakshatraInfo("Vishakha","Jupiter",200.0,213.333),
        NakshatraInfo("Anuradha","Saturn",213.333,226.667),NakshatraInfo("Jyeshtha","Mercury",226.667,240.0),
        NakshatraInfo("Mula","Ketu",240.0,253.333),NakshatraInfo("Purva Ashadha","Venus",253.333,266.667),
        NakshatraInfo("Uttara Ashadha","Sun",266.667,280.0),NakshatraInfo("Shravana","Moon",280.0,293.333),
        NakshatraInfo("Dhanishta","Mars",293.333,306.667),NakshatraInfo("Shatabhisha","Rahu",306.667,320.0),
        NakshatraInfo("Purva Bhadrapada","Jupiter",320.0,333.333),NakshatraInfo("Uttara Bhadrapada","Saturn",333.333,346.667),
        NakshatraInfo("Revati","Mercury",346.667,360.0))

    /**
     * Keys must match SIGN_NAMES spelling exactly, since lookups use SIGN_NAMES[index].
     */
    private val DOMICILE_RULERS = mapOf(
        "Aries" to "Mars", "Taurus" to "Venus", "Gemini" to "Mercury",
        "Cancer" to "Moon", "Leo" to "Sun", "Virgo" to "Mercury",
        "Libra" to "Venus", "Scorpio" to "Mars", "Sagittarius" to "Jupiter",
        "Capricorn" to "Saturn", "Aquarius" to "Saturn", "Pisces" to "Jupiter")

    private val EXALTATION = mapOf(
        "Sun" to Pair("Aries", 19), "Moon" to Pair("Taurus", 3),
        "Mars" to Pair("Capricorn", 28), "Mercury" to Pair("Virgo", 15),
        "Jupiter" to Pair("Cancer", 15), "Venus" to Pair("Pisces", 27),
        "Saturn" to Pair("Libra", 21))

    private val FALL_SIGNS = mapOf(
        "Sun" to "Libra", "Moon" to "Scorpio", "Mars" to "Cancer",
        "Mercury" to "Pisces", "Jupiter" to "Capricorn", "Venus" to "Virgo",
        "Saturn" to "Aries")

    data class NakshatraInfo(
        val name: String, val rulingPlanet: String,
        val startDeg: Double, val endDeg: Double,
    )
}
