/*
 * Fetches a device's stats with a limit of 20 and stores them as the selected device's stats.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.RadioDevice

/** Load stats of the device */
internal suspend fun RadioViewModel.loadDeviceStats(device: RadioDevice) {
    // On failure the earlier stats stay.
    repository.getDeviceStats(device.id, limit = 20).onSuccess { stats ->
        _state.value = _state.value.copy(selectedDeviceStats = stats)
    }
}
