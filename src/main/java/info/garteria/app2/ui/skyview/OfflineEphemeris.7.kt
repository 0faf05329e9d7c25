package info.garteria.app2.ui.skyview

/**
 * Holds only nested data classes, whose equality compares every constructor field.
 */
class OfflineEphemeris {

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

    data class PlanetarySignification(
        val planet: String,
        val nature: String,
        val sect: String,
        val gender: String,
        val element: String,
        val houseJoy: Int,
        val significations: List<String>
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

}
