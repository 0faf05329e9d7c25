/*
 * Replaces the alerts in state with up to 50 fetched ones; on failure the old list stays.
 */
package info.garteria.app2.viewmodels

suspend fun DroneViewModel.loadAlerts() {
    repository.getAlerts(unacked = false, limit = 50).onSuccess { alerts ->
        _state.value = _state.value.copy(alerts = alerts)
    }
}
