package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.DroneBridgeStatus
import info.garteria.app2.util.GamepadManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives the [DroneBridgeStatus] stream. On success it writes the status
 * fields onto [DroneUiState]; on failure it surfaces the error and marks the
 * link offline.
 */
internal class DroneStatusCollector(
    private val model: DroneViewModel,
) : FlowCollector<Result<DroneBridgeStatus>> {
    override suspend fun emit(value: Result<DroneBridgeStatus>) {
        // A success clears any earlier offline error and overwrites every status field from the
        // new reading.
        value.onSuccess { s ->
            model._state.value = model._state.value.copy(
                error = null,
                connected = s.connected,
                droneState = s.droneState,
                patrolState = s.patrolState,
                battery = s.battery,
                flyingState = s.flyingState,
                gps = s.gps,
                attitude = s.attitude,
                altitude = s.altitude,
                speed = s.speed,
                wifiRssi = s.wifiRssi,
                weather = s.weather,
                weatherStale = s.weatherStale,
                geofence = s.geofence,
            )
            // The manager maps button A to takeoff or land by the flight state it was last told.
            GamepadManager.setFlyingState(s.flyingState in listOf("flying", "hovering"))
        }
        // On failure only error and connected change, so the other fields keep their last
        // received values while offline.
        value.onFailure { e ->
            model._state.value = model._state.value.copy(
                error = "Bridge offline: ${e.message}",
                connected = false,
            )
        }
    }
}
