/*
 * Replaces the schedules in state with the fetched list; on failure the old list stays.
 */
package info.garteria.app2.viewmodels

suspend fun DroneViewModel.loadSchedules() {
    repository.getSchedules().onSuccess { schedules ->
        _state.value = _state.value.copy(schedules = schedules)
    }
}
