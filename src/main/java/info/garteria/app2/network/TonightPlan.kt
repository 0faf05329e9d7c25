/*
 * Gathers everything computed for one night of observing: sun and twilight times, moon phase,
 * illumination and rise and set times, plus lists of recommended objects, visible planets,
 * satellite passes and events.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.AstronomicalEvent
import info.garteria.app2.data.model.CelestialObject
import info.garteria.app2.data.model.MoonPhase
import info.garteria.app2.data.model.Planet
import info.garteria.app2.data.model.SatellitePass

/**
 * Immutable holder whose moon rise and set may be null while every other time is required.
 */
data class TonightPlan(
    val sunset: Long,
    val astronomicalTwilightEnd: Long,
    val astronomicalTwilightStart: Long,
    val sunrise: Long,
    val moonPhase: MoonPhase,
    val moonIllumination: Double,
    val moonRise: Long?,
    val moonSet: Long?,
    val bestObjects: List<CelestialObject>,
    val visiblePlanets: List<Planet>,
    val satellitePasses: List<SatellitePass>,
    val events: List<AstronomicalEvent>
)
