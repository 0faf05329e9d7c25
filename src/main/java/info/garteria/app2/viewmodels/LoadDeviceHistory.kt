/*
 * Fetches a device's connection history with a limit of 20 and stores it as the selected device's
 * history.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.RadioDevice

/** Load connection history of the device */
internal suspend fun RadioViewModel.loadDeviceHistory(device: RadioDevice) {
    // A failed fetch leaves the previous history in place.
    repository.getConnectionHistory(device.id, limit = 20).onSuccess { history ->
        _state.value = _state.value.copy(selectedDeviceHistory = history)
    }
}
