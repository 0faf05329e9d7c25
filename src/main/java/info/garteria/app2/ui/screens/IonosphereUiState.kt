/*
 * Immutable snapshot of the ionosphere screen: loading and error fields plus lists of conditions,
 * soundings, solar, alert, forecast and log records, all empty by default. Every property is
 * read-only, so a change needs a new instance, for example through the data class copy function.
 */
package info.garteria.app2.ui.screens

import info.garteria.app2.data.model.IonosphereConditions
import info.garteria.app2.data.model.IonosphereSounding
import info.garteria.app2.data.model.IonosphereTransmissionLog
import info.garteria.app2.data.model.PropagationForecast
import info.garteria.app2.data.model.SolarActivity
import info.garteria.app2.data.model.SpaceWeatherAlert

/**
 * Forecasts have their own loading flag, separate from isLoading; a null selectedRegion means no
 * region is set.
 */
data class IonosphereUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val conditions: List<IonosphereConditions> = emptyList(),
    val soundings: List<IonosphereSounding> = emptyList(),
    val solarActivity: List<SolarActivity> = emptyList(),
    val spaceWeatherAlerts: List<SpaceWeatherAlert> = emptyList(),
    val propagationForecasts: List<PropagationForecast> = emptyList(),
    val transmissionLog: List<IonosphereTransmissionLog> = emptyList(),
    val selectedRegion: String? = null,
    val isPropagationLoading: Boolean = false
)
