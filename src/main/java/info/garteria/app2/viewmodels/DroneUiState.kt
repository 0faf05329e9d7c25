/*
 * Holds the whole drone screen state as one immutable value: connection and patrol status, live
 * telemetry, loaded lists such as units, alerts, flights, routes and schedules, tab and dialog
 * flags, telemetry history and gamepad status.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.DroneAlert
import info.garteria.app2.data.model.DroneAttitude
import info.garteria.app2.data.model.DroneFlight
import info.garteria.app2.data.model.DroneGeofence
import info.garteria.app2.data.model.DroneGps
import info.garteria.app2.data.model.DroneLiveVideo
import info.garteria.app2.data.model.DronePatrolRoute
import info.garteria.app2.data.model.DroneSchedule
import info.garteria.app2.data.model.DroneSpeed
import info.garteria.app2.data.model.DroneTelemetry
import info.garteria.app2.data.model.DroneUnit
import info.garteria.app2.data.model.DroneWeather

/**
 * Because this is a data class with only val fields, each change is made through copy(), and two
 * states with equal fields compare equal. The defaults describe a disconnected, landed drone with
 * zero battery and no data loaded. The types do not tie showFpv to fpvStreamUrl or
 * showFlightVideoDialog to flightVideoUrl, so a flag can be true while its URL is null.
 */
data class DroneUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    // Connection
    val connected: Boolean = false,
    val droneState: String = "disconnected",
    val patrolState: String = "idle",
    // Telemetry
    val battery: Int = 0,
    val flyingState: String = "landed",
    val gps: DroneGps? = null,
    val attitude: DroneAttitude? = null,
    val altitude: Double = 0.0,
    val speed: DroneSpeed? = null,
    val wifiRssi: Int = 0,
    val weather: DroneWeather? = null,
    val weatherStale: Boolean = false,
    // Data
    val geofence: DroneGeofence? = null,
    val units: List<DroneUnit> = emptyList(),
    val alerts: List<DroneAlert> = emptyList(),
    val flights: List<DroneFlight> = emptyList(),
    val routes: List<DronePatrolRoute> = emptyList(),
    val liveVideo: DroneLiveVideo? = null,
    val schedules: List<DroneSchedule> = emptyList(),
    // UI state
    val selectedTab: DroneTab = DroneTab.MAP,
    val commandInProgress: String? = null,
    val lastCommandResult: String? = null,
    val showFpv: Boolean = false,
    val fpvStreamUrl: String? = null,
    val showCreateRouteDialog: Boolean = false,
    val showCreateScheduleDialog: Boolean = false,
    val showCreateUnitDialog: Boolean = false,
    val showGotoDialog: Boolean = false,
    val showFlightVideoDialog: Boolean = false,
    val flightVideoUrl: String? = null,
    // Telemetry history
    val telemetryHistory: List<DroneTelemetry> = emptyList(),
    val showTelemetryHistory: Boolean = false,
    // Gamepad
    val gamepadConnected: Boolean = false,
    val gamepadName: String = ""
)
