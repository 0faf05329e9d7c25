/*
 * Replaces the units in state with the fetched list; on failure the old list stays.
 */
package info.garteria.app2.viewmodels

suspend fun DroneViewModel.loadUnits() {
    repository.getUnits().onSuccess { units ->
        _state.value = _state.value.copy(units = units)
    }
}
