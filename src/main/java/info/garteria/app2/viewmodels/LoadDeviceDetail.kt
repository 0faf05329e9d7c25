package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.RadioDevice

/**
 * Load full device detail for the selected device.
 */
internal suspend fun RadioViewModel.loadDeviceDetail(device: RadioDevice) {
    // State gets the fetched object, not the passed device; failure keeps the previous selection.
    repository.getDevice(device.id).onSuccess { full ->
        _state.value = _state.value.copy(selectedDevice = full)
    }
}
