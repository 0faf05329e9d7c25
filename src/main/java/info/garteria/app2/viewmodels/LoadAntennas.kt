/*
 * Stores the fetched antenna list in the view-model state.
 */
package info.garteria.app2.viewmodels

/** Fetch antenna list */
internal suspend fun RadioViewModel.loadAntennas() {
    // On failure the old list stays.
    repository.getAntennas().onSuccess { antennas ->
        _state.value = _state.value.copy(antennas = antennas)
    }
}
