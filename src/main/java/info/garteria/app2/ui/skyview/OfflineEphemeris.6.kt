package info.garteria.app2.ui.skyview

object OfflineEphemeris {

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

    // Orbital elements given as base values with their rates, plus magnitude parameters.
    private data class OrbitalElements(
        val L0: Double,
        val Lrate: Double,
        val a0: Double,
        val aRate: Double,
        val e0: Double,
        val eRate: Double,
        val i0: Double,
        val iRate: Double,
        val om0: Double,
        val omRate: Double,
        val lp0: Double,
        val lpRate: Double,
        val magV0: Double,
        val magSlope: Double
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
}
