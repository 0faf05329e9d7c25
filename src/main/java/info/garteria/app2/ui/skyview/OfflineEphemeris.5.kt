package info.garteria.app2.ui.skyview

object OfflineEphemeris {
    // Assigned in the object's initializer.
    private val SIGN_NAMES: Array<String>
    private val NAKSHATRAS: List<NakshatraInfo>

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

    data class DashaPeriod(
        val level: String,
        val planet: String,
        val startDays: Double,
        val endDays: Double,
        val years: Double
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
}
