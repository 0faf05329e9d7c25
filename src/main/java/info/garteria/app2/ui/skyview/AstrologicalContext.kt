package info.garteria.app2.ui.skyview

import info.garteria.app2.ui.skyview.OfflineEphemeris.AspectData
import info.garteria.app2.ui.skyview.OfflineEphemeris.DignityInfo
import info.garteria.app2.ui.skyview.OfflineEphemeris.EnochDate
import info.garteria.app2.ui.skyview.OfflineEphemeris.JyotishAspect
import info.garteria.app2.ui.skyview.OfflineEphemeris.NakshatraPosition
import info.garteria.app2.ui.skyview.OfflineEphemeris.PlanetaryCondition
import info.garteria.app2.ui.skyview.OfflineEphemeris.SectAnalysis
import info.garteria.app2.ui.skyview.OfflineEphemeris.ShadbalaResult
import info.garteria.app2.ui.skyview.OfflineEphemeris.WholeSignAspect
import info.garteria.app2.ui.skyview.OfflineEphemeris.YogaResult
import info.garteria.app2.ui.skyview.OfflineEphemeris.ZodiacPosition

/**
 * Full astrological context of a chart.
 */
data class AstrologicalContext(
    val sunZodiac: ZodiacPosition,
    val moonZodiac: ZodiacPosition,
    val planetZodiacs: Map<String, ZodiacPosition>,
    val aspects: List<AspectData>,
    val retrogradeStatus: Map<String, Boolean>,
    val dignities: Map<String, DignityInfo>,
    val isDayChart: Boolean,
    val sunCircuitRadius: Double,
    val sunDomeHeight: Double,
    val currentEnochGate: Pair<String, String>,
    // Sidereal (Vedic)
    val ayanamsaValue: Double,
    val siderealSunZodiac: ZodiacPosition,
    val siderealMoonZodiac: ZodiacPosition,
    val siderealPlanetZodiacs: Map<String, ZodiacPosition>, // Map of PlanetName -> SiderealPosition
    val moonNakshatra: String,
    val moonNakshatraPada: Int,
    // Advanced: planetary conditions, sect, whole-sign aspects
    val planetaryConditions: Map<String, PlanetaryCondition> = emptyMap(),
    val sectAnalysis: SectAnalysis? = null,
    val wholeSignAspects: List<WholeSignAspect> = emptyList(),
    // Sidereal (Vedic/Jyotish)
    val siderealDignities: Map<String, DignityInfo> = emptyMap(),
    val siderealAspects: List<AspectData> = emptyList(),
    // Vedic additions
    val allNakshatras: List<NakshatraPosition> = emptyList(),
    val yogas: List<YogaResult> = emptyList(),
    val shadbala: Map<String, ShadbalaResult> = emptyMap(),
    val jyotishDrishti: List<JyotishAspect> = emptyList(),
    val enochDate: EnochDate? = null
)
