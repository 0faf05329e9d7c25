/*
 * Holds everything a weather screen can show in one immutable value: loading and error status,
 * current conditions, forecasts, alerts, locations, imagery, history, stations, local captures and
 * readings, devices, predictions and the display unit. Every field has a default, so a no-argument
 * instance is an empty starting state.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.AiPrediction
import info.garteria.app2.data.model.CaptureDetail
import info.garteria.app2.data.model.DisplayUnit
import info.garteria.app2.data.model.GoesCapture
import info.garteria.app2.data.model.IotDevice
import info.garteria.app2.data.model.LocalCapture
import info.garteria.app2.data.model.LocalDailySummary
import info.garteria.app2.data.model.LocalObservation
import info.garteria.app2.data.model.LocalStation
import info.garteria.app2.data.model.PredictedPass
import info.garteria.app2.data.model.UserWeatherLocation
import info.garteria.app2.data.model.WeatherAlert
import info.garteria.app2.data.model.WeatherForecast
import info.garteria.app2.data.model.WeatherHistoryDaily
import info.garteria.app2.data.model.WeatherObservation
import info.garteria.app2.data.model.WeatherRadarData
import info.garteria.app2.data.model.WeatherSatelliteImage
import info.garteria.app2.data.model.WeatherStation

/**
 * As a data class, it is changed through copy() naming only the altered fields, and equality
 * compares every field. Collections default to empty lists, not null, so absent data needs no null
 * check. Selections, error and sharedLocationName stay null until set. Loading is tracked by three
 * separate flags, so isLocalLoading can change without touching isLoading or isRefreshing.
 */
data class WeatherUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val error: String? = null,
    val currentObservation: WeatherObservation? = null,
    val hourlyForecasts: List<WeatherForecast> = emptyList(),
    val dailyForecasts: List<WeatherForecast> = emptyList(),
    val weatherAlerts: List<WeatherAlert> = emptyList(),
    val savedLocations: List<UserWeatherLocation> = emptyList(),
    val selectedLocation: UserWeatherLocation? = null,
    val satelliteImages: List<WeatherSatelliteImage> = emptyList(),
    val radarData: List<WeatherRadarData> = emptyList(),
    val historyData: List<WeatherHistoryDaily> = emptyList(),
    val nearbyStations: List<WeatherStation> = emptyList(),
    val selectedStation: WeatherStation? = null,
    val displayUnit: DisplayUnit = DisplayUnit.IMPERIAL,
    val localStations: List<LocalStation> = emptyList(),
    val selectedLocalStation: LocalStation? = null,
    val localCaptures: List<LocalCapture> = emptyList(),
    val selectedCaptureDetail: CaptureDetail? = null,
    val predictedPasses: List<PredictedPass> = emptyList(),
    val localObservations: List<LocalObservation> = emptyList(),
    val localDailySummary: List<LocalDailySummary> = emptyList(),
    val iotDevices: List<IotDevice> = emptyList(),
    val goesCaptures: List<GoesCapture> = emptyList(),
    val aiPredictions: List<AiPrediction> = emptyList(),
    val isLocalLoading: Boolean = false,
    val sharedLocationName: String? = null
)
