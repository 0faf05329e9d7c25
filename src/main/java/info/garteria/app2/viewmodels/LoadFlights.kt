/*
 * Replaces the flights in state with up to 20 fetched ones; on failure the old list stays.
 */
package info.garteria.app2.viewmodels

suspend fun DroneViewModel.loadFlights() {
    repository.getFlights(limit = 20).onSuccess { flights ->
        _state.value = _state.value.copy(flights = flights)
    }
}
