/*
 * Replaces the device list in the view-model state after a successful fetch.
 */
package info.garteria.app2.viewmodels

/** Fetch device list */
internal suspend fun RadioViewModel.loadDevices() {
    repository.getDevices().onSuccess { devices ->
        _state.value = _state.value.copy(devices = devices)
    }
}
