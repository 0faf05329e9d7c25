package info.garteria.app2.ui.skyview

/**
 * Nested data classes are not inner, so they can be created without an OfflineEphemeris instance.
 */
class OfflineEphemeris {

    // Value types that describe ephemeris results: shadbala strengths, solar position,
    // star colour, whole-sign aspects, yoga results and zodiac positions.
    data class SolarPosition(val raDeg: Double, val decDeg: Double, val eclipticLonDeg: Double, val distanceAu: Double)

    /**
     * Nothing here derives sign, degree or minute from absoluteDegree, so whoever builds this must
     * keep them consistent.
     */
    data class ZodiacPosition(val signIndex: Int, val signName: String, val signSymbol: String, val degreeInSign: Int, val minuteInDegree: Int, val absoluteDegree: Double)
    data class ShadbalaResult(val planet: String, val sthanaBala: Double, val kalaBala: Double, val naisargikaBala: Double, val drigBala: Double, val totalPartial: Double, val label: String)
    data class WholeSignAspect(val planet1: String, val planet2: String, val aspectName: String, val sign1: String, val sign2: String, val isOvercoming: Boolean, val isHurlingRays: Boolean)
    /**
     * Generated equality compares involvedPlanets element by element in order.
     */
    data class YogaResult(val name: String, val type: String, val involvedPlanets: List<String>, val isAuspicious: Boolean, val description: String)
    data class StarColor(val r: Float, val g: Float, val b: Float)
}
